/*
 * Robolectric tests of the home screen and of HomeViewModel, run against a rate server that the
 * base class starts and stops. The screen tests launch the activity, wait until a view's text
 * meets a condition, and then check the labels, the error view and the pair saved in shared
 * preferences. The later tests build HomeViewModel directly and drive its LiveData with no screen.
 * One of them uses a repository subclass whose answers the test releases by hand.
 */
package greenbits.currencyconverter.ui.home

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.currency.CurrencyRepository
import app.currency.RecentConversionStore
import app.ui.home.HomeViewModel
import greenbits.currencyconverter.AppTestBase
import greenbits.currencyconverter.R
import greenbits.currencyconverter.conf.CurrencyConverterApplication
import java.io.IOException
import kotlinx.coroutines.CompletableDeferred
import model.Currency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import result.ConversionResult

class HomeTest : AppTestBase() {
    /**
     * Opens the preferences file that holds the saved pairs. As a getter it is looked up on each
     * use, so it reads the application of the test that is running.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("currency_converter", Context.MODE_PRIVATE)

    @Test
    fun firstStartShowsTheDefaultPairAndItsRate() {
        val activity = launch()
        // The rate label fills once the first rate has loaded, so the assertions below wait for
        // it.
        settle { activity.text(R.id.rate).isNotEmpty() }
        assertEquals("USD", activity.text(R.id.from_currency))
        assertEquals("EUR", activity.text(R.id.to_currency))
        assertEquals("1 USD = 0.78 EUR", activity.text(R.id.rate))
    }

    @Test
    fun typedAmountIsConvertedAndAnEmptyFieldCountsAsZero() {
        val activity = launch()
        settle { activity.text(R.id.rate).isNotEmpty() }
        val amount = activity.findViewById<EditText>(R.id.from_currency_value)
        amount.setText("12.8")
        // The shown figures fit a USD to EUR rate near 0.78125: 12.8 × 0.78125 = 10.0, shown with
        // two decimals. The same rate gives 7.81 for 10 in the next test, and its inverse, 1.28,
        // is the EUR to USD rate.
        assertEquals("10.00", activity.text(R.id.to_currency_value))
        // Clearing the field yields 0.00, not an empty result or an error.
        amount.setText("")
        assertEquals("0.00", activity.text(R.id.to_currency_value))
        // A lone decimal point is not a number, yet it is treated as zero too.
        amount.setText(".")
        assertEquals("0.00", activity.text(R.id.to_currency_value))
    }

    @Test
    fun serviceDownShowsTheErrorAndUpAgainTheNewPairsRate() {
        val activity = launch()
        activity.findViewById<EditText>(R.id.from_currency_value).setText("10")
        // Waiting for 7.81 (10 × 0.78125, rounded) confirms that a rate has loaded before the
        // server goes down.
        settle { activity.text(R.id.to_currency_value) == "7.81" }
        // With the server stopped, the rate request started by the next swap fails.
        server!!.stop(0)
        activity.findViewById<View>(R.id.swap_currencies).performClick()
        settle { activity.shown(R.id.error) }
        assertEquals(activity.getString(R.string.error_getting_conversion_rate), activity.text(R.id.error))
        // On failure the converted amount and the rate are both cleared, rather than left at the
        // old pair's values.
        assertEquals("", activity.text(R.id.to_currency_value))
        assertEquals("", activity.text(R.id.rate))

        startServer()
        // The failed swap still changed the pair to EUR to USD. This second swap returns it to USD
        // to EUR, which is why the rate read is USD's.
        activity.findViewById<View>(R.id.swap_currencies).performClick()
        settle { activity.text(R.id.rate).isNotEmpty() }
        assertEquals("1 USD = 0.78 EUR", activity.text(R.id.rate))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error).visibility)
    }

    @Test
    fun swapReversesThePairAndLoadsItsRate() {
        val activity = launch()
        settle { activity.text(R.id.rate).isNotEmpty() }
        activity.findViewById<View>(R.id.swap_currencies).performClick()
        settle { activity.text(R.id.rate).startsWith("1 EUR") }
        assertEquals("EUR", activity.text(R.id.from_currency))
        assertEquals("USD", activity.text(R.id.to_currency))
        assertEquals("1 EUR = 1.28 USD", activity.text(R.id.rate))
    }

    @Test
    fun eachPairIsSavedAndTheNextStartShowsIt() {
        val activity = launch()
        settle { activity.text(R.id.rate).isNotEmpty() }
        activity.findViewById<View>(R.id.swap_currencies).performClick()
        // This is checked right after the click with no wait, so the pair is saved at swap time.
        // The set then holds only the swapped pair, not the default pair shown at launch.
        assertEquals(setOf("0_EUR_USD"), prefs.getStringSet("recent_conversions", null))

        // A second launch reads the saved pair back, so it opens on EUR to USD instead of the
        // default.
        val next = launch()
        settle { next.text(R.id.rate).isNotEmpty() }
        assertEquals("EUR", next.text(R.id.from_currency))
        assertEquals("1 EUR = 1.28 USD", next.text(R.id.rate))
    }

    @Test
    fun aSavedCodeThatCurrenciesLackFallsBackToTheDefaultPair() {
        // commit() writes synchronously, so the pair is in place before the launch reads it.
        prefs.edit().putStringSet("recent_conversions", setOf("0_GBP_JPY")).commit()
        val known = launch()
        settle { known.text(R.id.rate).isNotEmpty() }
        assertEquals("1 GBP = 200.00 JPY", known.text(R.id.rate))

        // The view model is built directly here, so its first selection can be read without
        // launching a screen.
        prefs.edit().putStringSet("recent_conversions", setOf("0_XXX_JPY")).commit()
        val app = RuntimeEnvironment.getApplication() as CurrencyConverterApplication
        val viewModel = HomeViewModel(app.exchangeRepository, RecentConversionStore(prefs))
        // One unknown code drops the whole saved pair: the selection goes back to USD to EUR, not
        // to XXX to JPY or USD to JPY.
        assertEquals("USD" to "EUR", viewModel.selectedCurrencies.value!!.let { it.first.code to it.second.code })
    }

    @Test
    fun aFailedRatePassesThroughTheConversion() {
        val app = RuntimeEnvironment.getApplication() as CurrencyConverterApplication
        val viewModel = HomeViewModel(app.exchangeRepository, app.statsRepository)
        val failure = ConversionResult.ConversionFailure(IOException("down"))
        viewModel.amount.value = 5.0
        // Setting conversionResult by hand bypasses any rate request, so
        // recalculateConvertedAmount works only on the values given here.
        viewModel.conversionResult.value = failure
        viewModel.recalculateConvertedAmount()
        // assertSame shows that the failure object itself is passed on, not a copy or a zero
        // amount.
        assertSame(failure, viewModel.convertedResult.value)

        viewModel.conversionResult.value = ConversionResult.ConversionSuccess(1.5)
        viewModel.recalculateConvertedAmount()
        // A success is scaled by the amount: 1.5 × 5.0 = 7.5.
        assertEquals(ConversionResult.ConversionSuccess(7.5), viewModel.convertedResult.value)
    }

    @Test
    fun aSlowerRateForAnEarlierPairIsDropped() {
        val app = RuntimeEnvironment.getApplication() as CurrencyConverterApplication
        val answers = mapOf("USD" to CompletableDeferred<Double>(), "EUR" to CompletableDeferred())
        // Each convertCurrency call suspends on the deferred for its from code. The test therefore
        // decides when, and in what order, the two answers arrive.
        val repository = object : CurrencyRepository(app.assets, app.exchangeRepository.currencyConverterService) {
            override suspend fun convertCurrency(from: Currency, to: Currency) =
                ConversionResult.ConversionSuccess(answers.getValue(from.code).await())
        }
        val viewModel = HomeViewModel(repository, app.statsRepository)
        // observeForever registers an observer with no lifecycle, so conversionResult stays active
        // for the whole test.
        viewModel.conversionResult.observeForever {}
        // Switching to EUR to USD while the default USD to EUR request still waits leaves two
        // requests outstanding, one on each deferred.
        viewModel.selectedCurrencies.value = Currency.DEFAULT_TO to Currency.DEFAULT_FROM
        // The newer pair's answer is released first and the older one after it. If the last answer
        // to arrive simply won, the result would be 0.78.
        answers.getValue("EUR").complete(1.28)
        answers.getValue("USD").complete(0.78)
        // Runs the tasks queued on the main looper, so the work resumed by both deferreds has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the current pair's rate is kept, and the later 0.78 for USD to EUR is discarded.
        assertEquals(ConversionResult.ConversionSuccess(1.28), viewModel.conversionResult.value)
    }
}
