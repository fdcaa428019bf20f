/*
 * Delivers the outcome of a font load to a text view holder's font state, substituting the
 * fallback typeface when retrieval fails.
 */
package app.typography;

import android.graphics.Typeface;

import app.textlayout.FontState;
import app.textlayout.TextViewHolder;

public final class TypefaceResultCallback extends FontRetrievalCallback
{
    public final Typeface fallbackTypeface;
    public final FontTarget target;
    /**
     * Once set, applyTypeface ignores every further result.
     */
    public boolean cancelled;

    public TypefaceResultCallback(FontTarget font_target, Typeface fallback_typeface)
    {
        fallbackTypeface = fallback_typeface;
        target = font_target;
    }

    public final void applyTypeface(Typeface typeface)
    {
        if (cancelled)
            return;

        FontState font_state;
        TypefaceResultCallback oldCallback;
        boolean updateRequired;

        // The target must be a TextViewHolder; any other FontTarget throws ClassCastException
        // here.
        font_state = ((TextViewHolder)target).fontState;
        oldCallback = font_state.pendingCallback;

        // Cancels whatever callback the state has pending; if that is this object, any later
        // result it receives is ignored.
        if (oldCallback != null)
            oldCallback.cancelled = true;

        // Reference comparison, so applyState runs only when a different typeface instance
        // arrives.
        if (font_state.typeface != typeface)
        {
            updateRequired = true;
            font_state.typeface = typeface;
        }
        else
            updateRequired = false;

        if (updateRequired)
            font_state.applyState();
    }

    @Override
    public void onFontRetrievalFailed(int reason)
    {
        applyTypeface(fallbackTypeface);
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously)
    {
        applyTypeface(typeface);
    }

    // Implemented by the holder whose font state receives the typeface.
    public interface FontTarget {}

}
