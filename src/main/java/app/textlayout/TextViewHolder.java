package app.textlayout;

import android.widget.TextView;

import app.typography.TypefaceResultCallback;

/**
 * A text view as the target of a TypefaceResultCallback.
 */
public class TextViewHolder implements TypefaceResultCallback.FontTarget {
    public final FontState fontState;

    public TextViewHolder(TextView textView) {
        fontState = new FontState(textView);
    }
}
