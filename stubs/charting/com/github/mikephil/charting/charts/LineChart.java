// Stand-in for the MPAndroidChart library: only the members this app calls, written for it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.*;
import com.github.mikephil.charting.data.*;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import java.util.List;

/** Draws the first data set as a line, optionally filled, with a vertical touch highlight. */
public class LineChart extends View implements LineDataProvider {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(), right = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float minOffset = 15f;
    /**
     * These flags are only stored, and the touch handling below never drags or zooms, whereas the
     * library's chart pans and zooms on these gestures.
     */
    private boolean drag = true, scale = true, doubleTap = true;
    private OnChartValueSelectedListener listener;
    private LineData data;
    private Highlight highlight;

    public LineChart(Context c) { this(c, null); }
    public LineChart(Context c, AttributeSet a) {
        super(c, a);
        dp = c.getResources().getDisplayMetrics().density;
        paint.setTextSize(10f * dp);
    }

    public void setMinOffset(float v) { minOffset = v; }
    public void setDragEnabled(boolean b) { drag = b; }
    public boolean isDragEnabled() { return drag; }
    public void setScaleEnabled(boolean b) { scale = b; }
    public void setDoubleTapToZoomEnabled(boolean b) { doubleTap = b; }
    public boolean isDoubleTapToZoomEnabled() { return doubleTap; }
    /**
     * The description and the legend are returned for setup but never drawn, unlike the library,
     * which draws both.
     */
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return left; }
    public YAxis getAxisRight() { return right; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public LineData getData() { return data; }
    public void setData(LineData d) { data = d; highlight = null; notifyDataSetChanged(); }

    /** Fits the axes that have no bounds set to the data's y range. */
    public void notifyDataSetChanged() {
        // The axes get exactly the data's y range, without the library's default extra space above
        // and below it.
        float lo = data == null ? 0f : data.getYMin(), hi = data == null ? 0f : data.getYMax();
        left.calculate(lo, hi);
        right.calculate(lo, hi);
    }

    private LineDataSet firstSet() {
        LineDataSet s = data == null ? null : (LineDataSet) data.getDataSetByIndex(0);
        return s == null || s.getValues().isEmpty() ? null : s;
    }

    private YAxis yAxis() { return right.isEnabled() ? right : left; }
    private boolean rightLabels() { return right.isEnabled() && right.isDrawLabelsEnabled(); }

    private RectF plotArea() {
        float o = minOffset * dp, r = o;
        if (rightLabels()) r += 4f * dp + Math.max(paint.measureText("" + right.getAxisMinimum()),
                paint.measureText("" + right.getAxisMaximum()));
        return new RectF(o, o, getWidth() - r, getHeight() - o);
    }

    private static float px(LineDataSet s, RectF a, float x) {
        float range = s.getXMax() - s.getXMin();
        return a.left + (range == 0f ? 0.5f : (x - s.getXMin()) / range) * a.width();
    }

    private float py(RectF a, float y) {
        float min = yAxis().getAxisMinimum(), range = yAxis().getAxisMaximum() - min;
        return a.bottom - (range == 0f ? 0.5f : (y - min) / range) * a.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No x axis, no grid lines and no left-axis labels are drawn, and data sets after the
        // first are ignored. The library draws all of these.
        LineDataSet s = firstSet();
        if (s == null) return;
        RectF a = plotArea();
        List<Entry> es = s.getValues();
        Path line = new Path();
        for (Entry e : es) {
            if (line.isEmpty()) line.moveTo(px(s, a, e.getX()), py(a, e.getY()));
            else line.lineTo(px(s, a, e.getX()), py(a, e.getY()));
        }
        int color = s.getColors().isEmpty() ? Color.BLACK : s.getColors().get(0);
        paint.setStyle(Paint.Style.FILL);
        if (s.isDrawFilledEnabled()) {
            float fy = py(a, s.getFillFormatter() == null ? yAxis().getAxisMinimum()
                    : s.getFillFormatter().getFillLinePosition(s, this));
            float x0 = px(s, a, es.get(0).getX()), x1 = px(s, a, es.get(es.size() - 1).getX());
            Path fill = new Path(line);
            fill.lineTo(x1, fy);
            fill.lineTo(x0, fy);
            fill.close();
            Drawable d = s.getFillDrawable();
            if (d == null) {
                paint.setColor(color);
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            } else {
                canvas.save();
                canvas.clipPath(fill);
                d.setBounds((int) x0, (int) a.top, (int) x1 + 1, (int) Math.max(a.bottom, fy) + 1);
                d.draw(canvas);
                canvas.restore();
            }
        }
        if (rightLabels()) {
            paint.setColor(right.getTextColor());
            float x = a.right + 4f * dp;
            canvas.drawText("" + right.getAxisMaximum(), x, a.top + paint.getTextSize(), paint);
            canvas.drawText("" + right.getAxisMinimum(), x, a.bottom, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(s.getLineWidth() * dp);
        canvas.drawPath(line, paint);
        if (highlight != null && s.isVerticalHighlightIndicatorEnabled()) {
            float x = px(s, a, highlight.getX());
            paint.setColor(s.getHighLightColor());
            paint.setStrokeWidth(s.getHighlightLineWidth() * dp);
            canvas.drawLine(x, a.top, x, a.bottom, paint);
        }
    }

    /** Press or move highlights the entry nearest in x; release or cancel clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LineDataSet s = firstSet();
        if (s == null) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            RectF a = plotArea();
            float f = a.width() > 0f ? (ev.getX() - a.left) / a.width() : 0f;
            float x = s.getXMin() + f * (s.getXMax() - s.getXMin());
            Entry best = null;
            for (Entry e : s.getValues())
                if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
            highlight = new Highlight(best.getX(), best.getY(), 0);
            if (listener != null) listener.onValueSelected(best, highlight);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The highlight is dropped without calling onNothingSelected, which the library calls
            // when its highlight is cleared.
            highlight = null;
        }
        invalidate();
        return true;
    }
}
