// Stand-in for the MPAndroidChart library: only the members this app calls, written for it.
package com.github.mikephil.charting.interfaces.datasets;

/** A line data set; LineDataSet is the only kind. */
public interface ILineDataSet {}
