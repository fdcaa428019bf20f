/*
 * Loads the currency list from the bundled currencies.json asset and wraps the conversion
 * service's rate lookups in result types. The list is parsed once, on first access of the lazy
 * currencies field, and then reused by loadRates and findCurrency. loadRates switches to the IO
 * dispatcher to trigger that first parse. The two rate methods pass their arguments to
 * ConversionUseCase and turn any Exception into a failure value instead of letting it propagate.
 */
package app.currency

import android.content.res.AssetManager
import app.conversion.ConversionUseCase
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Currency
import model.TimePeriod
import result.ConversionResult
import java.time.LocalDate

open class CurrencyRepository(
    val assets: AssetManager,
    val currencyConverterService: ConversionUseCase
) {
    companion object {
        @JvmField
        val mapper = ObjectMapper()
    }

    suspend fun loadRates(): List<Currency> {
        return withContext(Dispatchers.IO) {
            currencies.value
        }
    }

    /**
     * PUBLICATION mode lets several threads run this parse at once if they race, and all of them
     * then use the first stored list. Each element of the "results" array becomes one Currency;
     * currencySymbol may be absent and becomes null, while id and currencyName are read without a
     * null check.
     */
    val currencies: Lazy<List<Currency>> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        buildList {
            assets.open("currencies.json").use { stream ->
                val node = mapper.readTree(stream)

                for(currencyNode in node["results"].elements()) {
                    val currency = Currency(
                        id = currencyNode["id"].asText(),
                        currencySymbol = currencyNode["currencySymbol"]?.asText(),
                        currencyName = currencyNode["currencyName"].asText(),
                        alpha2CountryCode = null,
                    )

                    add(currency)
                }
            }

            sortWith(ConversionComparator<Currency>());
        }
    }

    /**
     * Reads currencies.value on the caller's dispatcher, so if this runs before loadRates the file
     * is parsed on the calling thread. Matching is an exact, case-sensitive comparison on id, and
     * the first match wins.
     */
    suspend fun findCurrency(name: String): Currency? {
        return currencies.value.find { it.id == name }
    }

    open suspend fun convertCurrency(from: Currency, to: Currency): ConversionResult<Double>
            = try { ConversionResult.ConversionSuccess(currencyConverterService.fetchRate(from, to)) }
            catch(e: Exception) { ConversionResult.ConversionFailure(e) }

    open suspend fun getHistoricalRates(from: Currency, to: Currency, period: TimePeriod): Result<List<Pair<LocalDate, Double>>> {
        val toDate = LocalDate.now();
        // The year case subtracts 365 days rather than one calendar year, so a window that crosses
        // a leap day covers one day less than a year.
        val fromDate: LocalDate = when (period) {
            TimePeriod.TIME_PERIOD_WEEK -> toDate.minusWeeks(1L)
            TimePeriod.TIME_PERIOD_MONTH -> toDate.minusMonths(1L)
            TimePeriod.TIME_PERIOD_QUARTER -> toDate.minusMonths(3L)
            TimePeriod.TIME_PERIOD_YEAR -> toDate.minusDays(365L)
        }

        return try {
            val rates = currencyConverterService.fetchRatesBetween(from, to, fromDate, toDate);
            Result.success(rates)
        } catch(e: Exception) {
            Result.failure(e)
        }
    }
}
