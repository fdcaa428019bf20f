/*
 * One class serves several home-screen callbacks. As a LiveData Observer, onChanged picks a branch
 * by the kind number given at construction: kinds 0 to 4 each have their own branch, and any other
 * kind falls to the converted-amount branch. As a ChipGroup listener, it maps the checked chip to
 * a TimePeriod. As a fill formatter, it anchors the chart's fill; updateChart creates a kind 7
 * instance for that role.
 */
package app.ui.home

import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.View
import androidx.appcompat.widget.ThemeUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import result.ConversionResult
import model.Currency
import model.TimePeriod
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.chip.ChipGroup
import greenbits.currencyconverter.R
import greenbits.currencyconverter.ui.home.HomeFragment
import java.time.LocalDate

class HomeFragmentListener(
    private val fragment: HomeFragment,
    private val kind: Int
) : Observer<Any?>, IFillFormatter, ChipGroup.OnCheckedChangeListener {

    /**
     * The fill under the line reaches down to the left axis minimum, not to zero.
     */
    override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
        return fragment.chart.getAxisLeft().getAxisMinimum();
    }

    /**
     * Kind 6: the chips of rate_period stand in TimePeriod's order; no chip checked leaves the period.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        // indexOfChild gives -1 when findViewById finds no view for checkedId.
        val index = group.indexOfChild(group.findViewById(checkedId))
        if (index >= 0) fragment.viewModel.selectedPeriod.value = TimePeriod.values()[index]
    }

    override fun onChanged(any: Any?) {
        when (kind) {
            0 -> {
                // A null pair blanks both currency labels.
                val pair = any as Pair<Currency, Currency>?
                if (pair != null) {
                    fragment.fromCurrencyView.text = pair.first.code
                    fragment.toCurrencyView.text = pair.second.code
                } else {
                    fragment.fromCurrencyView.text = ""
                    fragment.toCurrencyView.text = ""
                }
            }
            1 -> {
                // Kinds 1 and 2 replace one side of the selected pair and keep the other. While no
                // pair is set, copy is skipped and null is written back.
                val selectedCurrencies = fragment.viewModel.selectedCurrencies
                selectedCurrencies.value = selectedCurrencies.value?.copy(first = any as Currency)
            }
            2 -> {
                val selectedCurrencies = fragment.viewModel.selectedCurrencies
                selectedCurrencies.value = selectedCurrencies.value?.copy(second = any as Currency)
            }
            3 -> {
                val conversionResult = any as ConversionResult<Double>
                fragment.updateRateText(conversionResult, false)
            }
            4 -> {
                updateChart(any as List<Pair<LocalDate, Double>>)
            }
            else -> {
                // Shows the amount to two decimals in the default locale, e.g. 3.14159 gives
                // "3.14". A failure clears it and shows the error text, and a null value changes
                // nothing.
                val conversionResult2 = any as ConversionResult<Double>?
                if (conversionResult2 is ConversionResult.ConversionSuccess) {
                    fragment.toCurrencyValueView.text =
                        String.format("%.2f", conversionResult2.value)
                    fragment.errorView.setVisibility(View.GONE)
                } else if (conversionResult2 is ConversionResult.ConversionFailure) {
                    fragment.toCurrencyValueView.text = ""
                    fragment.errorView.setVisibility(View.VISIBLE)
                    fragment.errorView.setText(fragment.getString(R.string.error_getting_conversion_rate))
                }
            }
        }
    }
    /**
     * Each rate becomes an Entry with x as its epoch day, e.g. 1970-01-11 gives 10f, and y as the
     * rate in Float.
     */
    fun updateChart(rates: List<Pair<LocalDate, Double>>) {
        val chart = fragment.chart
        val entries = ArrayList<Entry>(rates.size)
        // minY starts at Float.MAX_VALUE and maxY at Float.MIN_VALUE, the smallest positive float,
        // so the first positive rate replaces both.
        var minY: Float = java.lang.Float.MAX_VALUE
        var maxY: Float = java.lang.Float.MIN_VALUE
        for (rate in rates) {
            val date = rate.first
            val value = rate.second.toFloat()
            if (value < minY) minY = value
            if (value > maxY) maxY = value
            entries.add(
                Entry(
                    date.toEpochDay().toFloat(),
                    value
                )
            )
        }
        // The right axis is fitted to the data range, e.g. rates 1.05 to 1.12 give bounds 1.05 and
        // 1.12.
        // An empty list has no range and keeps the bounds the axis had.
        val rightAxis: YAxis = chart.getAxisRight()
        if (rates.isNotEmpty()) {
          rightAxis.setAxisMinimum(minY)
          rightAxis.setAxisMaximum(maxY)
        }

        val lineDataSet: LineDataSet
        val data: LineData? = chart.getData()
        // An existing first data set is reused by swapping its entries, so the styling set when it
        // was created stays. The set, the data and the chart are then notified in that order.
        if (data != null && data.getDataSetCount() > 0) {
            lineDataSet = data.getDataSetByIndex(0) as LineDataSet
            lineDataSet.setValues(entries)
            lineDataSet.notifyDataSetChanged()
            data.notifyDataChanged()
            chart.notifyDataSetChanged()
        } else {
            // First call: build and style the set once. The fill formatter is a new kind 7
            // listener, so the chart asks its getFillLinePosition for the fill edge.
            lineDataSet = LineDataSet(entries, null)
              lineDataSet.setDrawValues(false)
              lineDataSet.setDrawIcons(false)
              lineDataSet.setLineWidth(2f)
              lineDataSet.setDrawCircles(false)
              lineDataSet.setFormLineWidth(1f)
              lineDataSet.setFormLineDashEffect(DashPathEffect(floatArrayOf(10.0F, 5.0F), 0f))
              lineDataSet.setFormSize(15.0f)
              lineDataSet.setValueTextSize(9f)
              lineDataSet.setHighLightColor(ThemeUtils.getThemeAttrColor(fragment.requireContext(), R.attr.colorSecondary))
              lineDataSet.setHighlightLineWidth(1f)
              lineDataSet.setDrawHorizontalHighlightIndicator(false)
              lineDataSet.setDrawFilled(true)
              lineDataSet.setFillFormatter(HomeFragmentListener(this.fragment, 7))
            val lineData = LineData(listOf<ILineDataSet>(lineDataSet))
            chart.setData(lineData)
        }

        chart.invalidate()
        // Direction compares the last rate with the first: e.g. 1.05 → 1.12 is rising (green), and
        // 1.12 → 1.05 is falling (red). Equal ends and an empty list count as rising.
        var ratesIncreasing = true
        if (rates.isNotEmpty()) {
            val endRate = rates[rates.size - 1].second
            val startRate = rates.first().second
            ratesIncreasing = endRate >= startRate
        }
        val fromColor = if (ratesIncreasing) "#3fb180" else "#d27474"
        val fillColor = Color.parseColor(fromColor)
        // The colour list is emptied and given one entry, so the whole line takes the single
        // direction colour.
        if (lineDataSet.getColors() == null) {
            lineDataSet.setColors(ArrayList<Int>())
        }
        lineDataSet.getColors().clear()
        lineDataSet.getColors().add(fillColor)
        // The fade drawable under the line follows the same rising or falling choice.
        lineDataSet.setFillDrawable(
            ContextCompat.getDrawable(
                fragment.requireContext(),
                if (ratesIncreasing) R.drawable.fade_green else R.drawable.fade_red
            )
        )
    }

}
