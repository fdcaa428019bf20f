/*
 * Handles the three home screen buttons that act on the chosen currency pair, which the view model
 * holds as (from, to). Kind 0 swaps the pair. Kind 1 opens the currency selection screen for the
 * to currency, and any other kind opens it for the from currency. Both opening branches go to the
 * same destination and differ only in the currency code and the selection type argument they pass.
 */
package app.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.core.os.BundleKt;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import greenbits.currencyconverter.R;
import greenbits.currencyconverter.ui.home.HomeFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import model.Currency;
import model.CurrencyCode;

public final class HomeFragmentClickListener implements View.OnClickListener {
    /**
     * 0 swaps the pair, 1 picks the to currency, and every other value picks the from currency.
     */
    public final int kind;
    public final HomeFragment fragment;

    public HomeFragmentClickListener(HomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment fragment;
        switch (this.kind) {
        case 0:
            // swaps the selected "from" and "to" currencies
            fragment = this.fragment;
            int defaultIndex = HomeFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            HomeViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The selection must already be set; if it is null, checkNotNull throws instead of
            // swapping.
            Object obj = viewModel.selectedCurrencies.getValue();
            Intrinsics.checkNotNull(obj);
            Pair<Currency, Currency> pair = (Pair<Currency, Currency>) obj;
            HomeViewModel viewModel2 = fragment.viewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // setValue notifies the selection's observers with the swapped pair; for example (USD,
            // EUR) becomes (EUR, USD).
            viewModel2.selectedCurrencies.setValue(new Pair<>(pair.getSecond(), pair.getFirst()));
            return;
        case 1:
            fragment = this.fragment;
            int defaultIndex2 = HomeFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            HomeViewModel viewModel3 = fragment.viewModel;
            if (viewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            Pair<Currency, Currency> selection = viewModel3.selectedCurrencies.getValue();
            // With no selection yet the to currency is null, and the click does nothing.
            Currency to = selection == null ? null : selection.getSecond();
            if (to != null) {
                // Both bundle keys come from string resources, so the receiving screen has to read
                // them with the same resource strings; the value under the selection type key is
                // the literal "to".
                Bundle bundle = BundleKt.bundleOf(new Pair(fragment.getString(R.string.selected_currency_id), new CurrencyCode(to.code)), new Pair(fragment.getString(R.string.selection_type), "to"));
                NavController navController3 = NavHostFragment.findNavController(fragment);
                Intrinsics.checkNotNullExpressionValue(navController3, "NavHostFragment.findNavController(this)");
                // Navigation goes through the NavController of the enclosing navigation host, with
                // no extra options.
                navController3.navigate(R.id.navigation_currency_selection, bundle, null);
                return;
            }
            return;
        default:
            fragment = this.fragment;
            int defaultIndex3 = HomeFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(fragment, "this$0");
            HomeViewModel viewModel4 = fragment.viewModel;
            if (viewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            Pair<Currency, Currency> selection2 = viewModel4.selectedCurrencies.getValue();
            // Works like the to branch, but uses the first currency of the pair and the type
            // "from"; a missing selection again skips navigation.
            Currency from = selection2 == null ? null : selection2.getFirst();
            if (from != null) {
                Bundle bundle2 = BundleKt.bundleOf(new Pair(fragment.getString(R.string.selected_currency_id), new CurrencyCode(from.code)), new Pair(fragment.getString(R.string.selection_type), "from"));
                NavController navController4 = NavHostFragment.findNavController(fragment);
                Intrinsics.checkNotNullExpressionValue(navController4, "NavHostFragment.findNavController(this)");
                navController4.navigate(R.id.navigation_currency_selection, bundle2, null);
                return;
            }
            return;
        }
    }
}
