package app.ui.home

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the amount field's text to the handler after each change.
 */
class CurrencyValueTextWatcher(private val handler: AmountTextChangedHandler) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        handler.invoke(s)
    }
}
