/*
 * Backs the currency selection screen. It holds the loaded currencies and a search query and
 * derives the filtered list items from both. Loading starts once in init through loadCurrencies on
 * viewModelScope. The Factory passes in the repository and the selected currency id.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.currency.CurrencyRepository
import model.Currency
import greenbits.currencyconverter.ui.home.currencyselection.view.CurrencySelectionFragment.CurrencyItem
import kotlinx.coroutines.launch

class CurrencySelectionViewModel(
    val exchangeRepository: CurrencyRepository,
    val selectedCurrencyId: String,
) : ViewModel() {
    val currencies = MutableLiveData<List<Currency>>()
    val searchQuery = MutableLiveData("")

    /**
     * The currencies whose code or name holds the query, ignoring case; all for an empty query.
     */
    val currencyItems: LiveData<List<CurrencyItem>> = MediatorLiveData<List<CurrencyItem>>().apply {
        // One observer serves both sources, so a change to either rebuilds the whole list from the
        // latest values of both. A null value counts as empty, so the list stays empty until
        // currencies arrive. For example, the query "dollar" keeps "United States Dollar" by its
        // name.
        val filter = Observer<Any?> {
            val query = searchQuery.value.orEmpty()
            value = currencies.value.orEmpty()
                .filter { it.code.contains(query, true) || it.name.contains(query, true) }
                .map { CurrencyItem(it) }
        }
        addSource(currencies, filter)
        addSource(searchQuery, filter)
    }

    init {
        // Launched on viewModelScope, so the load is cancelled when the model is cleared.
        viewModelScope.launch { loadCurrencies(this@CurrencySelectionViewModel) }
    }

    class Factory(
        private val repository: CurrencyRepository,
        private val selectedCurrencyId: String,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // The cast is unchecked: whatever modelClass is asked for, a
            // CurrencySelectionViewModel comes back.
            return CurrencySelectionViewModel(repository, selectedCurrencyId) as T
        }
    }
}
