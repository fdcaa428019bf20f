// Stand-in for the MPAndroidChart library: only the members this app calls, written for it.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {}
