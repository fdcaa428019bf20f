// Stand-in for the MPAndroidChart library: only the members this app calls, written for it.
package com.github.mikephil.charting.data;

import android.graphics.*;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.*;

public class LineDataSet implements ILineDataSet {
    private List<Entry> values;
    private List<Integer> colors = new ArrayList<>();
    private float xMin, xMax, yMin, yMax, lineWidth = 2.5f, highlightWidth = 0.5f;
    private int highlightColor = Color.rgb(255, 187, 115);
    private boolean filled, vHighlight = true;
    private IFillFormatter fillFormatter;
    private Drawable fillDrawable;
    // Stored only: this chart draws no values, icons, circles, legend form or horizontal highlight.
    private boolean drawValues = true, drawIcons = true, drawCircles = true, hHighlight = true;
    private float formLineWidth, formSize, valueTextSize;
    private DashPathEffect formDash;

    /**
     * The label is discarded, whereas the library keeps it for the legend.
     */
    public LineDataSet(List<Entry> values, String label) {
        colors.add(Color.rgb(140, 234, 255));
        setValues(values);
    }

    public void setValues(List<Entry> v) { values = v != null ? v : new ArrayList<Entry>(); notifyDataSetChanged(); }
    public List<Entry> getValues() { return values; }

    /** Recomputes the entries' x and y range (all 0 when there are none). */
    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (Entry e : values) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
        if (values.isEmpty()) xMin = xMax = yMin = yMax = 0f;
    }

    public float getXMin() { return xMin; }
    public float getXMax() { return xMax; }
    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
    /**
     * The width is stored as given, whereas the library caps it at 10 dp.
     */
    public void setLineWidth(float dp) { lineWidth = dp; }
    public float getLineWidth() { return lineWidth; }
    public void setHighLightColor(int c) { highlightColor = c; }
    public int getHighLightColor() { return highlightColor; }
    public void setHighlightLineWidth(float dp) { highlightWidth = dp; }
    public float getHighlightLineWidth() { return highlightWidth; }
    public void setDrawVerticalHighlightIndicator(boolean b) { vHighlight = b; }
    public boolean isVerticalHighlightIndicatorEnabled() { return vHighlight; }
    public void setDrawFilled(boolean b) { filled = b; }
    public boolean isDrawFilledEnabled() { return filled; }
    public void setFillFormatter(IFillFormatter f) { fillFormatter = f; }
    public IFillFormatter getFillFormatter() { return fillFormatter; }
    public void setFillDrawable(Drawable d) { fillDrawable = d; }
    public Drawable getFillDrawable() { return fillDrawable; }
    public List<Integer> getColors() { return colors; }
    public void setColors(List<Integer> c) { colors = c; }
    public void setDrawValues(boolean b) { drawValues = b; }
    public void setDrawIcons(boolean b) { drawIcons = b; }
    public void setDrawCircles(boolean b) { drawCircles = b; }
    public void setDrawHorizontalHighlightIndicator(boolean b) { hHighlight = b; }
    public void setFormLineWidth(float w) { formLineWidth = w; }
    public void setFormLineDashEffect(DashPathEffect e) { formDash = e; }
    public void setFormSize(float s) { formSize = s; }
    public void setValueTextSize(float s) { valueTextSize = s; }
}
