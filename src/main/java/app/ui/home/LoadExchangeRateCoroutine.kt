package app.ui.home

import model.Currency

suspend fun loadExchangeRate(viewModel: HomeViewModel, from: Currency, to: Currency) {
    // No try/catch here, so a failing conversion propagates to the caller.
    val rate = viewModel.exchangeRepository.convertCurrency(from, to)

    viewModel.conversionResult.i(rate)
}
