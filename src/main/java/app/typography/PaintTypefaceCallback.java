/*
 * Wraps another FontRetrievalCallback so that a loaded typeface is first set on a TextPaint
 * through the text appearance and only then passed on. A failure goes straight to the wrapped
 * callback and leaves the paint as it was.
 */
package app.typography;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Applies a loaded typeface to the paint, then tells the callback.
 */
public final class PaintTypefaceCallback extends FontRetrievalCallback {
    public final TextAppearance appearance;
    public final TextPaint paint;
    public final FontRetrievalCallback callback;

    public PaintTypefaceCallback(TextAppearance appearance, TextPaint paint, FontRetrievalCallback callback) {
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        // The paint is updated before the wrapped callback runs, so that callback already finds
        // the new typeface on the paint.
        appearance.applyTypefaceToPaint(paint, typeface);
        callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }
}
