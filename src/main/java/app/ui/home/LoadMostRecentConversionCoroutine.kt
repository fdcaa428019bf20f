/*
 * Chooses the currency pair the home screen starts with and writes it to selectedCurrencies. It
 * uses the last recorded conversion, looking up both of its currency codes again in the exchange
 * repository. It falls back to the default pair when there is no history, when either code is not
 * found, or when a lookup throws. The wrapper class runs this function as a launchable coroutine
 * block.
 */
package app.ui.home

import model.Currency
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun loadMostRecentConversion(viewModel: HomeViewModel) {
    val latestConversion = viewModel.statsRepository.conversions.lastOrNull()

    if (latestConversion == null) {
        viewModel.selectedCurrencies.value = Pair(Currency.DEFAULT_FROM, Currency.DEFAULT_TO)
        return
    }

    try {
        val latestFrom = viewModel.exchangeRepository.findCurrency(latestConversion.first.code)
        val latestTo = viewModel.exchangeRepository.findCurrency(latestConversion.second.code)

        if (latestFrom == null || latestTo == null) {
            viewModel.selectedCurrencies.value = Pair(Currency.DEFAULT_FROM, Currency.DEFAULT_TO)
            return
        }

        viewModel.selectedCurrencies.value = Pair(latestFrom, latestTo)
    } catch (_: Exception) {
        viewModel.selectedCurrencies.value = Pair(Currency.DEFAULT_FROM, Currency.DEFAULT_TO)
    }
}

/**
 * [loadMostRecentConversion] as the block that HomeViewModel launches.
 */
class LoadMostRecentConversionCoroutine(
    private val viewModel: HomeViewModel,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadMostRecentConversion(viewModel)
}
