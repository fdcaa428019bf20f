/*
 * Reacts to changes in the home view model's data, with kind choosing which reaction runs. A
 * change of the selected pair reloads the exchange rate in the view model's coroutine scope and
 * records the pair as the recent conversion. A change of the amount or of the conversion result
 * recomputes the converted amount. In the last two kinds, a change of currencies or of the time
 * period reloads the historical chart data.
 */
package app.ui.home;

import android.content.SharedPreferences;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import app.currency.RecentConversionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import model.Currency;
import model.CurrencyCode;
import model.TimePeriod;

import result.ConversionResult;

public final class HomeObserver implements Observer {
    /**
     * 0 takes the selected pair, 1 an amount, 2 a conversion result, 3 a currency pair, and any
     * other value a time period; each casts the new value to that type.
     */
    public final int kind;
    public final HomeViewModel viewModel;

    public HomeObserver(HomeViewModel homeViewModel, int kind) {
        this.kind = kind;
        this.viewModel = homeViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeViewModel homeViewModel;
        switch (this.kind) {
        case 0:
            homeViewModel = this.viewModel;
            Pair<Currency, Currency> pair = (Pair<Currency, Currency>) obj;
            Intrinsics.checkNotNullParameter(homeViewModel, "this$0");
            // A null pair does nothing: no load and no recording.
            if (pair != null) {
                Pair<Currency, Currency> selected = homeViewModel.selectedCurrencies.getValue();
                if (selected != null) {
                    // The rate is loaded for the value read back from selectedCurrencies, not for
                    // the argument. launch returns at once, and the load runs in the view model's
                    // scope, so it is cancelled with the view model.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(homeViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadExchangeRateCoroutine(homeViewModel, selected.getFirst(), selected.getSecond(), null));
                }
                RecentConversionStore recentConversionStore = homeViewModel.statsRepository;
                String str = pair.getFirst().code;
                String str2 = pair.getSecond().code;
                Objects.requireNonNull(recentConversionStore);
                Intrinsics.checkNotNullParameter(str, "from");
                Intrinsics.checkNotNullParameter(str2, "to");
                ArrayList<Pair<CurrencyCode, CurrencyCode>> arrayList = new ArrayList<>(recentConversionStore.conversions);
                // drops earlier entries for the same two currencies, in either direction
                CollectionsKt.removeAll(arrayList, conversion -> Intrinsics.areEqual(conversion.getFirst().value, str) && Intrinsics.areEqual(conversion.getSecond().value, str2)
                        || Intrinsics.areEqual(conversion.getFirst().value, str2) && Intrinsics.areEqual(conversion.getSecond().value, str));
                arrayList.add(new Pair<>(new CurrencyCode(str), new CurrencyCode(str2)));
                // Only the last entry is kept, so the store ends up holding just this pair; for
                // example a stored (USD, EUR) followed by a new (EUR, USD) leaves [(EUR, USD)].
                List<Pair<CurrencyCode, CurrencyCode>> recent = CollectionsKt.takeLast(arrayList, 1);
                recentConversionStore.conversions = recent;
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(recent, 10));
                int index = 0;
                for (Pair<CurrencyCode, CurrencyCode> recentPair : recent) {
                    int nextIndex = index + 1;
                    // The index turns negative only if the count overflows an int, which throws.
                    if (index >= 0) {
                        // Each saved string is the position, the from code and the to code joined
                        // by underscores, such as "0_EUR_USD"; the leading position keeps an order
                        // that the Set would otherwise lose.
                        arrayList2.add(index + "_" + recentPair.getFirst().value + "_" + recentPair.getSecond().value);
                        index = nextIndex;
                    } else {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                }
                Set<String> savedConversions = CollectionsKt.toSet(arrayList2);
                SharedPreferences sharedPreferences = recentConversionStore.prefs;
                // apply updates the preferences in memory at once and writes to disk in the
                // background, replacing the whole saved set.
                sharedPreferences.edit().putStringSet("recent_conversions", savedConversions).apply();
                return;
            }
            return;
        case 1:
            homeViewModel = this.viewModel;
            Double amount = (Double) obj;
            Intrinsics.checkNotNullParameter(homeViewModel, "this$0");
            // The new amount is not passed on, because recalculateConvertedAmount takes no
            // argument.
            homeViewModel.recalculateConvertedAmount();
            return;
        case 2:
            homeViewModel = this.viewModel;
            ConversionResult conversionResult = (ConversionResult) obj;
            Intrinsics.checkNotNullParameter(homeViewModel, "this$0");
            homeViewModel.recalculateConvertedAmount();
            return;
        case 3:
            homeViewModel = this.viewModel;
            Pair currencies = (Pair) obj;
            Intrinsics.checkNotNullParameter(homeViewModel, "this$0");
            homeViewModel.loadHistoricalData();
            return;
        default:
            homeViewModel = this.viewModel;
            TimePeriod timePeriod = (TimePeriod) obj;
            Intrinsics.checkNotNullParameter(homeViewModel, "this$0");
            homeViewModel.loadHistoricalData();
            return;
        }
    }
}
