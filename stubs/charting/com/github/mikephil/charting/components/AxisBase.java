// Stand-in for the MPAndroidChart library: only the members this app calls, written for it.
package com.github.mikephil.charting.components;

public class AxisBase extends ComponentBase {
    private boolean gridLines = true, axisLine = true, labels = true, fixedMin, fixedMax;
    private float min, max;

    public void setDrawGridLines(boolean b) { gridLines = b; }
    public void setDrawAxisLine(boolean b) { axisLine = b; }
    public void setDrawLabels(boolean b) { labels = b; }
    public boolean isDrawLabelsEnabled() { return labels; }
    public void setAxisMinimum(float v) { fixedMin = true; min = v; }
    public void setAxisMaximum(float v) { fixedMax = true; max = v; }
    public float getAxisMinimum() { return min; }
    public float getAxisMaximum() { return max; }

    /** Called by the chart with the data's y range; bounds set by the app are kept. */
    public void calculate(float dataMin, float dataMax) {
        if (!fixedMin) min = dataMin;
        if (!fixedMax) max = dataMax;
    }
}
