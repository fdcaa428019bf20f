package app.ui.home

import model.Currency
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun loadExchangeRate(viewModel: HomeViewModel, from: Currency, to: Currency) {
    // No try/catch here, so a failing conversion propagates to the caller.
    val rate = viewModel.exchangeRepository.convertCurrency(from, to)

    // A slower answer for a pair that is no longer selected is dropped.
    if (viewModel.selectedCurrencies.value == Pair(from, to)) viewModel.conversionResult.value = rate
}

/**
 * [loadExchangeRate] as the block that HomeObserver launches.
 */
class LoadExchangeRateCoroutine(
    private val viewModel: HomeViewModel,
    private val from: Currency,
    private val to: Currency,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadExchangeRate(viewModel, from, to)
}
