/*
 * Turns each edit of the amount text into a number stored in the view model's amount, acting as a
 * one-argument function that returns Unit.
 */
package app.ui.home;

import android.text.Editable;

import greenbits.currencyconverter.ui.home.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class AmountTextChangedHandler extends Lambda implements Function1 {
    public final HomeFragment fragment;

    public AmountTextChangedHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be an Editable; the cast and the non-null check throw on anything
        // else.
        Editable editable = (Editable) obj;
        Intrinsics.checkNotNullParameter(editable, "s");
        // Empty text, such as a cleared field, stores 0.0 rather than keeping the previous amount.
        if (editable.length() == 0) {
            HomeViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                viewModel.amount.setValue(0.0);
            } else {
                // Reached only if the fragment's view model was never assigned; this throws
                // instead of writing anything.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            HomeViewModel viewModel2 = fragment.viewModel;
            if (viewModel2 != null) {
                // Text that is no number yet, such as a lone "." or "-", counts as 0.0 too.
                Double amount = StringsKt.toDoubleOrNull(editable.toString());
                // For example "12.5" stores 12.5, while "1,5" fails to parse and stores 0.0.
                viewModel2.amount.setValue(amount != null ? amount : 0.0);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
