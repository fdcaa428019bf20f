package app.textlayout;

import android.graphics.Typeface;
import android.widget.TextView;

import app.typography.TypefaceResultCallback;

/**
 * The typeface of a text view, and the callback still loading one for it.
 */
public class FontState {
    public final TextView textView;
    public Typeface typeface;
    public TypefaceResultCallback pendingCallback;

    public FontState(TextView textView) {
        this.textView = textView;
    }

    public void applyState() {
        textView.setTypeface(typeface);
    }
}
