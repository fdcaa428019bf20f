/*
 * Shows a searchable list of currencies and marks the one currently selected. onCreateView reads
 * the selected currency code and selection type from the arguments, builds the adapter, and gets a
 * CurrencySelectionViewModel whose factory takes the application's currency repository and the
 * selected id. It then attaches a search-view observer and a list observer to the view lifecycle.
 * The lateinit fields are assigned only while the view is created (searchView by the observer), so
 * reading them earlier throws.
 */
package greenbits.currencyconverter.ui.home.currencyselection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import listeners.CurrencyClickListener
import listeners.CurrencyListObserver
import listeners.CurrencySelectionListener

import viewmodel.CurrencySelectionViewModel

import greenbits.currencyconverter.R
import greenbits.currencyconverter.conf.CurrencyConverterApplication

import model.Currency
import model.CurrencyCode

class CurrencySelectionFragment : Fragment() {

    companion object {
        /**
         * Rows count as the same item when their currency ids match, and as unchanged when the
         * CurrencyItem data classes are equal. For example, "EUR" with a renamed name keeps its
         * row but is rebound.
         */
        private val defaultDiffUtil = object : DiffUtil.ItemCallback<CurrencyItem>() {
            override fun areItemsTheSame(oldItem: CurrencyItem, newItem: CurrencyItem) = oldItem.currency.id == newItem.currency.id
            override fun areContentsTheSame(oldItem: CurrencyItem, newItem: CurrencyItem) =
                (oldItem == newItem)
        }
    }

    lateinit var viewModel: CurrencySelectionViewModel
    lateinit var selectionType: String
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: CurrencyAdapter
    lateinit var searchView: SearchView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_currency_selection, container, false)

        // Both argument keys come from string resources. A fragment created without arguments
        // fails here with IllegalStateException.
        arguments?.let { args ->
            val selectedCurrencyId = (args.getSerializable(getString(R.string.selected_currency_id)) as CurrencyCode).id
            selectionType = args.getString(getString(R.string.selection_type))!!

            recyclerView = view.findViewById(R.id.recycler_view)
            // The adapter keeps only this id, so the marked row stays the same for the adapter's
            // life.
            adapter = CurrencyAdapter(selectedCurrencyId, CurrencySelectionListener(this@CurrencySelectionFragment))
            recyclerView.adapter = adapter

            val application = requireContext().applicationContext as CurrencyConverterApplication
            val viewModelFactory = CurrencySelectionViewModel.Factory(
                application.currencyRepository.value,
                selectedCurrencyId
            )
            // The fragment's viewModelStore returns the same view model when the view is
            // recreated. The factory runs only on first creation.
            viewModel = ViewModelProvider(viewModelStore, viewModelFactory).get(CurrencySelectionViewModel::class.java)
            // Tied to the view lifecycle, so each view adds one observer, whose ON_CREATE wires the
            // search view once the view is made. That is after viewModel is
            // assigned, which the query listener writes to.
            viewLifecycleOwner.lifecycle.addObserver(SearchViewLifecycleObserver(this@CurrencySelectionFragment))

            // Bound to the view lifecycle, this observer is removed when the view is destroyed, so
            // recreated views do not stack observers.
            viewModel.currencyItems.observe(viewLifecycleOwner, CurrencyListObserver(this@CurrencySelectionFragment))
        } ?: throw IllegalStateException("Fragment $this does not have any arguments.")

        return view
    }

    class CurrencyAdapter(val selectedCurrencyId: String, val onClick: (Currency) -> Unit) :
        ListAdapter<CurrencyItem, CurrencyAdapter.CurrencyViewHolder>(defaultDiffUtil) {

        inner class CurrencyViewHolder(view : View) :
            RecyclerView.ViewHolder(view)
        {
            val id: TextView = view.findViewById(R.id.id)
            val name: TextView = view.findViewById(R.id.name)
            val selectionIndicator: View = view.findViewById(R.id.selection_indicator)

            init {
                // Each holder gets one click listener when it is created, not one per bind, and
                // that listener holds both the holder and its adapter.
                view.setOnClickListener(CurrencyClickListener(this, this@CurrencyAdapter))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CurrencyViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.currency, parent, false))

        override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
            getItem(position).currency.let { currency ->
                holder.id.text = currency.id
                holder.name.text = currency.name
                // Both branches must be set because holders are reused. With "USD" selected, only
                // the USD row shows the indicator.
                holder.selectionIndicator.visibility = if(currency.id == selectedCurrencyId) View.VISIBLE else View.GONE
            }
        }
    }

    // list item wrapping a currency
    data class CurrencyItem(val currency: Currency)
}
