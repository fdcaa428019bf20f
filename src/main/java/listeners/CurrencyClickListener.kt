package listeners

import android.view.View
import greenbits.currencyconverter.ui.home.currencyselection.view.CurrencySelectionFragment.CurrencyAdapter

/**
 * A row's click hands that row's currency to the adapter's onClick.
 */
class CurrencyClickListener(
    private val holder: CurrencyAdapter.CurrencyViewHolder,
    private val adapter: CurrencyAdapter,
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onClick(adapter.currentList[holder.bindingAdapterPosition].currency)
    }
}
