/*
 * Drives the home chart and HomeViewModel against the rate server. It checks the week chart's
 * points, axis span and trend colour, and the reload when a period chip is tapped. It checks that
 * a press shows the day's rate and date, that an identical request goes out once, and that a late
 * answer for an earlier period is dropped.
 */
package greenbits.currencyconverter.ui.home

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.currency.CurrencyRepository
import app.ui.home.HomeViewModel
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import greenbits.currencyconverter.AppTestBase
import greenbits.currencyconverter.MainActivity
import greenbits.currencyconverter.R
import greenbits.currencyconverter.conf.CurrencyConverterApplication
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.CompletableDeferred
import model.Currency
import model.TimePeriod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class ChartTest : AppTestBase() {
    private fun MainActivity.chart() = findViewById<LineChart>(R.id.chart)
    /**
     * Gives 0 while the chart has no data, so settle can poll before the first load ends.
     */
    private fun MainActivity.points() = (chart().data?.getDataSetByIndex(0) as LineDataSet?)?.values?.size ?: 0
    private fun MainActivity.line() = chart().data.getDataSetByIndex(0) as LineDataSet

    @Test
    fun weekChartHasADailyPointSpannedByTheAxisAndColouredByTheTrend() {
        val activity = launch()
        // A week from today back to today minus 7 days, both ends included, gives 8 daily points.
        settle { activity.points() == 8 }
        assertEquals(8, activity.points())
        // The rates are shown as EUR per USD: 1 / 1.28 = 0.78125 at the bottom and 1 / 1.25 = 0.8
        // at the top.
        assertEquals(0.78125f, activity.chart().axisRight.axisMinimum, 1e-6f)
        assertEquals(0.8f, activity.chart().axisRight.axisMaximum, 1e-6f)
        // The rate falls over the week, and the line is #d27474. After the swap it rises from 1.25
        // to 1.28, and the line becomes #3fb180.
        assertEquals(listOf(Color.parseColor("#d27474")), activity.line().colors)

        activity.findViewById<View>(R.id.swap_currencies).performClick()
        settle { activity.line().colors == listOf(Color.parseColor("#3fb180")) }
        assertEquals(listOf(Color.parseColor("#3fb180")), activity.line().colors)
    }

    @Test
    fun aPeriodChipReloadsTheChartForItsSpan() {
        val activity = launch()
        settle { activity.points() == 8 }
        activity.findViewById<View>(R.id.period_month).performClick()
        // Both ends are counted: a month of 30 days back gives 31 points.
        val days = today.toEpochDay() - today.minusMonths(1).toEpochDay() + 1
        settle { activity.points() == days.toInt() }
        assertEquals(days.toInt(), activity.points())
    }

    @Test
    fun pressingShowsTheDaysRateAndDateUntilTheFingerLifts() {
        val activity = launch()
        settle { activity.points() == 8 && activity.text(R.id.rate).isNotEmpty() }
        val chart = activity.chart()
        // A press at x = 1 hits the oldest point, 7 days ago, when 1 USD was 1 / 1.25 = 0.8 EUR.
        // That rate is shown with six decimals, along with its date.
        touch(chart, MotionEvent.ACTION_DOWN)
        assertEquals("1 USD = 0.800000 EUR", activity.text(R.id.rate))
        assertTrue(activity.shown(R.id.date))
        assertEquals(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(today.minusDays(7)), activity.text(R.id.date))
        assertTrue(activity.line().isVerticalHighlightIndicatorEnabled)

        touch(chart, MotionEvent.ACTION_UP)
        // When the finger lifts, the current rate comes back, 1 / 1.28, shown as 0.78, and the
        // date is hidden.
        assertEquals("1 USD = 0.78 EUR", activity.text(R.id.rate))
        assertFalse(activity.shown(R.id.date))
        assertFalse(activity.line().isVerticalHighlightIndicatorEnabled)

        // After a trip to the currency list and back, the rebuilt chart must still react to a
        // press.
        activity.findViewById<View>(R.id.to_currency).performClick()
        settle { activity.shown(R.id.recycler_view) }
        activity.onBackPressed()
        settle { activity.points() == 8 }
        touch(activity.chart(), MotionEvent.ACTION_DOWN)
        assertTrue(activity.shown(R.id.date))
    }

    private fun touch(chart: View, action: Int) {
        val time = SystemClock.uptimeMillis()
        // The event is placed at mid-height of the laid-out chart, 1 px from its left edge.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1f, chart.height / 2f, 0))
    }

    @Test
    fun theSameRequestIsMadeOnce() {
        val app = RuntimeEnvironment.getApplication() as CurrencyConverterApplication
        var requests = 0
        // This subclass counts calls and passes each one to the real repository.
        val repository = object : CurrencyRepository(app.assets, app.exchangeRepository.currencyConverterService) {
            override suspend fun getHistoricalRates(from: Currency, to: Currency, period: TimePeriod): Result<List<Pair<LocalDate, Double>>> {
                requests++
                return super.getHistoricalRates(from, to, period)
            }
        }
        val viewModel = HomeViewModel(repository, app.statsRepository)
        // Loading the same pair and period twice makes one request. Switching to a month makes a
        // second request.
        viewModel.loadHistoricalData().let { job -> settle { job.isCompleted } }
        viewModel.loadHistoricalData().let { job -> settle { job.isCompleted } }
        assertEquals(1, requests)
        viewModel.selectedPeriod.value = TimePeriod.TIME_PERIOD_MONTH
        viewModel.loadHistoricalData().let { job -> settle { job.isCompleted } }
        assertEquals(2, requests)
    }

    @Test
    fun aSlowerAnswerToAnEarlierPeriodIsDropped() {
        val app = RuntimeEnvironment.getApplication() as CurrencyConverterApplication
        // Each period's answer waits on its own deferred, so the test decides the order in which
        // the answers arrive.
        val answers = mapOf(TimePeriod.TIME_PERIOD_WEEK to CompletableDeferred<Unit>(), TimePeriod.TIME_PERIOD_MONTH to CompletableDeferred())
        val repository = object : CurrencyRepository(app.assets, app.exchangeRepository.currencyConverterService) {
            override suspend fun getHistoricalRates(from: Currency, to: Currency, period: TimePeriod): Result<List<Pair<LocalDate, Double>>> {
                answers.getValue(period).await()
                return Result.success(listOf(today to period.ordinal.toDouble()))
            }
        }
        val viewModel = HomeViewModel(repository, app.statsRepository)
        val week = viewModel.loadHistoricalData()
        viewModel.selectedPeriod.value = TimePeriod.TIME_PERIOD_MONTH
        viewModel.loadHistoricalData()
        // The month answer arrives first and the week answer after it. The week result, whose
        // value is ordinal 0, must not replace the month result, ordinal 1.
        answers.getValue(TimePeriod.TIME_PERIOD_MONTH).complete(Unit)
        answers.getValue(TimePeriod.TIME_PERIOD_WEEK).complete(Unit)
        // Waiting for the week job makes sure its late answer has had its chance to land.
        settle { week.isCompleted }
        assertEquals(listOf(today to 1.0), viewModel.historicalData.value)
    }
}
