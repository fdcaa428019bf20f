package listeners

import androidx.navigation.fragment.NavHostFragment
import model.Currency
import greenbits.currencyconverter.ui.home.currencyselection.view.CurrencySelectionFragment

/**
 * Hands the picked currency to the previous screen under the selection type ("from" or "to")
 * and goes back to it.
 */
class CurrencySelectionListener(private val fragment: CurrencySelectionFragment) : (Currency) -> Unit {
    override fun invoke(currency: Currency) {
        val navController = NavHostFragment.findNavController(fragment)
        navController.previousBackStackEntry?.savedStateHandle?.set(fragment.selectionType, currency)
        navController.popBackStack()
    }
}
