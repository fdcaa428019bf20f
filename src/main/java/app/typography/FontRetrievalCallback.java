package app.typography;

import android.graphics.Typeface;

/**
 * Told when a text appearance's font is loaded, or could not be.
 */
public abstract class FontRetrievalCallback {
    public abstract void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously);

    public abstract void onFontRetrievalFailed(int reason);
}
