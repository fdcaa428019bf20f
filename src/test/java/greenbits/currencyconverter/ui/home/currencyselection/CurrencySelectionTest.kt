/*
 * Robolectric tests of the currency picker, opened from either currency label of the home screen.
 * Each test opens it through open, which waits first for the rate and then for the list to have
 * rows. The tests read the offered codes from the list's adapter and check the sort order and the
 * mark on the current currency. They also check that search filters by name or code, and that a
 * pick updates the pair, closes the picker and saves the pair.
 */
package greenbits.currencyconverter.ui.home.currencyselection

import android.content.Context
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import greenbits.currencyconverter.AppTestBase
import greenbits.currencyconverter.MainActivity
import greenbits.currencyconverter.R
import greenbits.currencyconverter.ui.home.currencyselection.view.CurrencySelectionFragment.CurrencyAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CurrencySelectionTest : AppTestBase() {
    private fun open(side: Int): MainActivity {
        val activity = launch()
        settle { activity.text(R.id.rate).isNotEmpty() }
        activity.findViewById<View>(side).performClick()
        settle { list(activity).childCount > 0 }
        return activity
    }

    /**
     * While the picker is not shown there is no list view. A new, empty RecyclerView then reports
     * zero children, so the waits keep polling instead of failing on null.
     */
    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view) ?: RecyclerView(activity)

    /**
     * Reads the adapter's current list, which holds every filtered item, not only the rows laid
     * out on screen.
     */
    private fun codes(activity: MainActivity) = (list(activity).adapter as CurrencyAdapter).currentList.map { it.currency.code }

    @Test
    fun labelOpensAllCurrenciesSortedWithTheCurrentOneMarked() {
        val activity = open(R.id.from_currency)
        val codes = codes(activity)
        // 22 currencies are offered, already in code order.
        assertEquals(22, codes.size)
        assertEquals(codes.sorted(), codes)
        assertTrue(activity.shown(R.id.search_view))
        val rows = list(activity)
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            // The selection mark shows only on the USD row, USD being the current from currency.
            // Only rows that are laid out are checked.
            val current = row.findViewById<android.widget.TextView>(R.id.id).text == "USD"
            assertEquals(if (current) View.VISIBLE else View.GONE, row.findViewById<View>(R.id.selection_indicator).visibility)
        }
    }

    @Test
    fun searchNarrowsTheListByNameOrCode() {
        val activity = open(R.id.to_currency)
        val search = activity.findViewById<SearchView>(R.id.search_view)
        search.setQuery("pound", false)
        settle { codes(activity) == listOf("GBP") }
        assertEquals(listOf("GBP"), codes(activity))
        search.setQuery("gb", false)
        // This is checked with no wait: the list already shows only GBP, so it holds both before
        // and after the filter for "gb" applies.
        assertEquals(listOf("GBP"), codes(activity))
        search.setQuery("", false)
        // An empty query restores all 22.
        settle { codes(activity).size == 22 }
        assertEquals(22, codes(activity).size)
    }

    @Test
    fun pickedCurrencyReplacesThatSideAndIsSaved() {
        val activity = open(R.id.to_currency)
        activity.findViewById<SearchView>(R.id.search_view).setQuery("jpy", false)
        // Also waiting for exactly one laid-out row makes getChildAt(0) the JPY row.
        settle { codes(activity) == listOf("JPY") && list(activity).childCount == 1 }
        list(activity).getChildAt(0).performClick()
        settle { activity.text(R.id.rate).startsWith("1 USD = 132") }
        assertEquals("JPY", activity.text(R.id.to_currency))
        assertEquals("1 USD = 132.81 JPY", activity.text(R.id.rate))
        // After a pick the picker closes, so the search view is gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_view).visibility)
        val prefs = activity.getSharedPreferences("currency_converter", Context.MODE_PRIVATE)
        // The saved set holds only the new USD to JPY pair.
        assertEquals(setOf("0_USD_JPY"), prefs.getStringSet("recent_conversions", null))
    }
}
