/*
 * Passes every list of currency items that the observed LiveData emits to the selection fragment's
 * adapter through submitList.
 */
package listeners

import androidx.lifecycle.Observer
import greenbits.currencyconverter.ui.home.currencyselection.view.CurrencySelectionFragment
import greenbits.currencyconverter.ui.home.currencyselection.view.CurrencySelectionFragment.CurrencyItem

class CurrencyListObserver(private val fragment: CurrencySelectionFragment) : Observer<List<CurrencyItem>> {
    override fun onChanged(items: List<CurrencyItem>) {
        fragment.adapter.submitList(items)
    }
}
