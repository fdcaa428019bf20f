/*
 * Reacts to a point picked on the chart by showing that point's rate and its date in the home
 * fragment.
 */
package app.ui.home;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import greenbits.currencyconverter.ui.home.HomeFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import kotlin.jvm.internal.Intrinsics;

import result.ConversionResult;

public final class DateSelectionListener implements OnChartValueSelectedListener {
    public final DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
    public final HomeFragment fragment;

    public DateSelectionListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Intrinsics.checkNotNullParameter(e, "e");
        Intrinsics.checkNotNullParameter(h, "h");
        HomeFragment fragment = this.fragment;
        // The entry's y is a float, widened to double and wrapped as a successful result so the
        // same rate display can show it; true is passed where the touch handler passes false for
        // the current result.
        ConversionResult.ConversionSuccess<Double> conversionSuccess = new ConversionResult.ConversionSuccess<>((double) e.getY());
        int defaultIndex = HomeFragment.DEFAULT_INDEX;
        fragment.updateRateText(conversionSuccess, true);
        // the x value of an entry is an epoch day
        LocalDate date = LocalDate.ofEpochDay((long) e.getX());
        // The date uses the locale's medium style, and the cast on x drops any fraction, so 100.7
        // is read as day 100.
        this.fragment.getDateView().setText(this.formatter.format(date));
    }

    /**
     * Leaves the shown text as it is; the touch listener restores the rate when the finger lifts.
     */
    @Override
    public void onNothingSelected() {
    }
}
