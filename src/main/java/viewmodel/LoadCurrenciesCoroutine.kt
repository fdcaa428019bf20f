/*
 * Publishes the loaded rates as the currency list, or an empty list when loading throws.
 */
package viewmodel

suspend fun loadCurrencies(viewModel: CurrencySelectionViewModel) {
    val currencies = try {
        viewModel.exchangeRepository.loadRates()
    } catch (_: Exception) {
        emptyList()
    }

    viewModel.currencies.value = currencies
}
