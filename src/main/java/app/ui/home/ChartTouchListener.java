/*
 * Handles touches on the home screen's chart in one of two modes picked by kind. Kind 0 only
 * resets the rate text once a finger lifts. Any other kind also shows the chart's vertical
 * highlight line and the date view while pressed, and hides both again on release. Both modes
 * return false, so the touch is not consumed and the chart still handles it for its own value
 * selection.
 */
package app.ui.home;

import android.view.MotionEvent;
import android.view.View;

import greenbits.currencyconverter.ui.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

import result.ConversionResult;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public final class ChartTouchListener implements View.OnTouchListener {
    /**
     * 0 picks the reset-only mode; every other value picks the mode that also drives the highlight
     * line and the date view.
     */
    public final int kind;
    public final HomeFragment fragment;

    public ChartTouchListener(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        HomeFragment fragment;
        switch (this.kind) {
        case 0:
            fragment = this.fragment;
            int defaultIndex = HomeFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                HomeViewModel viewModel = fragment.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                // The stored conversion result must be set at this point; a null value makes
                // checkNotNull throw. False is passed here, where DateSelectionListener passes
                // true for a picked chart point.
                Object obj = viewModel.conversionResult.getValue();
                Intrinsics.checkNotNull(obj);
                fragment.updateRateText((ConversionResult) obj, false);
            }
            return false;
        default:
            fragment = this.fragment;
            int defaultIndex2 = HomeFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            ILineDataSet pressedDataSet = null;
            ILineDataSet releasedDataSet = null;
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                HomeViewModel viewModel2 = fragment.viewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Object obj2 = viewModel2.conversionResult.getValue();
                Intrinsics.checkNotNull(obj2);
                fragment.updateRateText((ConversionResult) obj2, false);
                LineChart chart = fragment.chart;
                if (chart == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("chart");
                    throw null;
                }
                // Only the first data set is changed; with no chart data or no first set the
                // reference stays null and the highlight step is skipped.
                LineData data = chart.getData();
                if (data != null) {
                    releasedDataSet = data.getDataSetByIndex(0);
                }
                // The cast is needed because the indicator setter belongs to LineDataSet, not to
                // the data set interface.
                LineDataSet lineDataSet = (LineDataSet) releasedDataSet;
                if (lineDataSet != null) {
                    lineDataSet.setDrawVerticalHighlightIndicator(false);
                }
                // GONE also gives up the date view's layout space, unlike INVISIBLE.
                fragment.getDateView().setVisibility(View.GONE);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                LineChart chart2 = fragment.chart;
                if (chart2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("chart");
                    throw null;
                }
                LineData data2 = chart2.getData();
                if (data2 != null) {
                    pressedDataSet = data2.getDataSetByIndex(0);
                }
                LineDataSet lineDataSet2 = (LineDataSet) pressedDataSet;
                if (lineDataSet2 != null) {
                    lineDataSet2.setDrawVerticalHighlightIndicator(true);
                }
                fragment.getDateView().setVisibility(View.VISIBLE);
            }
            return false;
        }
    }
}
