// Stand-in for the MPAndroidChart library: only the members this app calls, written for it.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> sets;
    private float yMin, yMax;

    public LineData(List<ILineDataSet> sets) { this.sets = sets; notifyDataChanged(); }
    public int getDataSetCount() { return sets.size(); }
    public ILineDataSet getDataSetByIndex(int i) { return i >= 0 && i < sets.size() ? sets.get(i) : null; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }

    /** Recomputes the y range over the sets that have entries (0 when none has). */
    public void notifyDataChanged() {
        boolean any = false;
        for (ILineDataSet i : sets) {
            LineDataSet s = (LineDataSet) i;
            if (s.getValues().isEmpty()) continue;
            yMin = any ? Math.min(yMin, s.getYMin()) : s.getYMin();
            yMax = any ? Math.max(yMax, s.getYMax()) : s.getYMax();
            any = true;
        }
        if (!any) yMin = yMax = 0f;
    }
}
