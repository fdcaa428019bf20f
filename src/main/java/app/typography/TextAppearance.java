/*
 * Reads a text appearance style into fields once, then applies its typeface, size, letter spacing,
 * colors and shadow to a TextPaint. A cached font resource is used directly. Otherwise a fallback
 * built from the family name or generic family type is applied at once, while loadFont requests
 * the font resource asynchronously and reports it through a FontRetrievalCallback. These paths
 * share the fontResolved flag, so once a typeface is settled, later calls return it without
 * loading again.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import app.styles.Styleables;

public class TextAppearance {
    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int textStyle;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final String fontFamily;
    public final int fontId;
    public final int fontFamilyType;
    public Typeface typeface;
    public float textSize;
    public boolean fontResolved = false;

    public TextAppearance(Context context, int appearance_id) {
        TypedArray a = context.obtainStyledAttributes(appearance_id, Styleables.TEXT_APPEARANCE);

        // Load the text size information.
        textSize = a.getDimension(0, 0f);
        // Load text colors.
        textColor = TextResourceUtils.getColorStateList(context, a, 3);
        TextResourceUtils.getColorStateList(context, a, 4);
        TextResourceUtils.getColorStateList(context, a, 5);

        // Load the text style information.
        textStyle = a.getInt(2, 0);
        fontFamilyType = a.getInt(1, 1);

        // Load font family attributes
        int i12 = a.hasValue(12) ? 12 : 10;
        fontId = a.getResourceId(i12, 0);
        fontFamily = a.getString(i12);
        a.getBoolean(14, false);

        shadowColor = TextResourceUtils.getColorStateList(context, a, 6);
        shadowDx = a.getFloat(7, 0f);
        shadowDy = a.getFloat(8, 0f);
        shadowRadius = a.getFloat(9, 0f);
        a.recycle();

        // Load letter spacing attributes
        a = context.obtainStyledAttributes(appearance_id, Styleables.LETTER_SPACING_APPEARANCE);
        // Recorded separately so applyTypefaceToPaint leaves the paint's spacing untouched when
        // the style sets none.
        hasLetterSpacing = a.hasValue(0);
        letterSpacing = a.getFloat(0, 0f);
        a.recycle();
    }

    public void loadFont(Context context, FontRetrievalCallback callback) {
        if (isFontResourceAvailable(context)) {
            resolveTypeface(context);
        } else {
            applyFallbackTypeface();
        }

        // With no font resource there is nothing to load asynchronously, so the fallback just set
        // is final.
        if (fontId == 0)
            fontResolved = true;

        if (fontResolved) {
            // The true flag marks that the typeface was settled synchronously; the asynchronous
            // path below passes false.
            callback.onFontRetrieved(typeface, true);
            return;
        }

        try {
            ResourcesCompat.FontCallback fontCallback = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface typeface) {
                    TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                    fontResolved = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }
            };
            if (context.isRestricted()) {
                // A restricted context is not asked to load the font; failure reason -4 is
                // delivered through the callback instead.
                fontCallback.callbackFailAsync(-4, null);
            } else {
                ResourcesCompat.getFont(context, fontId, fontCallback, null);
            }
        } catch (Resources.NotFoundException e) {
            fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public final boolean isFontResourceAvailable(Context context) {
        Typeface typeface = null;
        // True only when a nonzero font id is already in the font cache and the context is not
        // restricted; nothing is loaded here.
        if (fontId != 0) {
            if (!context.isRestricted()) {
                typeface = ResourcesCompat.getCachedFont(context, fontId);
            }
        }
        return typeface != null;
    }


    public void applyFontState(Context context, TextPaint textPaint, FontRetrievalCallback callback) {
        if (isFontResourceAvailable(context)) {
            Typeface typeface = resolveTypeface(context);
            applyTypefaceToPaint(textPaint, typeface);
        } else {
            // The fallback ensures typeface is set before applyTypefaceToPaint reads its style;
            // loadFont may later replace it through PaintTypefaceCallback.
            applyFallbackTypeface();
            applyTypefaceToPaint(textPaint, typeface);
            loadFont(context, new PaintTypefaceCallback(this, textPaint, callback));
        }
    }

    public final void applyFallbackTypeface() {
        Typeface initialTypeface;
        // An existing typeface is kept, and only a missing one is filled, first from the family
        // name and then from the generic type.
        if (typeface == null) {
            String family = fontFamily;
            if (family != null) {
                typeface = Typeface.create(family, textStyle);
            }
        }
        if (typeface == null) {
            int typefaceType = fontFamilyType;
            if (typefaceType == 1) {
                initialTypeface = Typeface.SANS_SERIF;
            } else if (typefaceType == 2) {
                initialTypeface = Typeface.SERIF;
            } else if (typefaceType != 3) {
                initialTypeface = Typeface.DEFAULT;
            } else {
                initialTypeface = Typeface.MONOSPACE;
            }
            typeface = Typeface.create(initialTypeface, textStyle);
        }
    }

    public Typeface resolveTypeface(Context context) {
        // After any resolution the stored typeface is returned without another lookup.
        if (fontResolved) {
            return typeface;
        }
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontId);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Falls back to the family or default typeface below.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamily, e);
            }
        }
        // Runs even on success but only acts when typeface is still null, so a failed or null load
        // still ends with a typeface.
        applyFallbackTypeface();
        fontResolved = true;
        return typeface;
    }


    public void applyDrawState(Context context, TextPaint textPaint, FontRetrievalCallback callback) {
        applyFontState(context, textPaint, callback);

        ColorStateList colorStateList = textColor;
        // Color is picked for the paint's current drawable state and defaults to opaque black when
        // no color list was set; a missing shadow color gives 0, which is transparent.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : 0xFF000000);
        ColorStateList colorStateList2 = shadowColor;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, colorStateList2 != null ? colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor()) : 0);
    }

    public void applyTypefaceToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Style bits the typeface lacks are simulated: for textStyle 3 (bold and italic) on a bold
        // typeface, 3 & ~1 = 2, so only the -0.25 skew is applied.
        int fakeStyle = textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((fakeStyle & 1) != 0);
        paint.setTextSkewX((fakeStyle & 2) != 0 ? -0.25f : 0f);
        paint.setTextSize(textSize);

        if (hasLetterSpacing)
            paint.setLetterSpacing(letterSpacing);

    }


}
