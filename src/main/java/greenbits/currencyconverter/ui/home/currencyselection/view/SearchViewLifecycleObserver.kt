/*
 * Links the activity's search view to the currency selection fragment for the life of the
 * fragment's view. On create it finds the search view, clears it, expands it, focuses it and sends
 * each text change to the view model's searchQuery. Start and stop show and hide it.
 */
package greenbits.currencyconverter.ui.home.currencyselection.view

import android.view.View

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import greenbits.currencyconverter.R

class SearchViewLifecycleObserver(private val fragment: CurrencySelectionFragment): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The search view lives in the activity's layout, not in the fragment's own view.
        fragment.searchView = fragment.requireActivity().findViewById(R.id.search_view)

        fragment.searchView.setQuery(
            /* query = */ "",
            /* submit = */ false
        )
        fragment.searchView.isIconified = false
        fragment.searchView.requestFocusFromTouch()

        fragment.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                fragment.viewModel.searchQuery.value = newText
                // Returning false leaves SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String) = false
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        fragment.searchView.visibility = View.VISIBLE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        fragment.searchView.visibility = View.GONE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The search view outlives this fragment's view, so it lets go of the listener that holds
        // the fragment; a new view wires it again.
        fragment.searchView.setOnQueryTextListener(null)
    }
}
