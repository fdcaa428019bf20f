/*
 * Exercises the typography helpers under Robolectric with the app theme. It reads a Material text
 * appearance and draws it onto a TextPaint. It checks when a TypefaceResultCallback applies,
 * cancels or falls back, and how colours, drawables and font-scale thresholds resolve from
 * attributes.
 */
package app.typography

import android.graphics.Typeface
import android.text.TextPaint
import android.widget.TextView
import app.textlayout.TextViewHolder
import greenbits.currencyconverter.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TypographyTest {
    /**
     * Setting the theme lets theme attributes such as colorSecondary resolve.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.Theme_CurrencyConverter) }

    @Test
    fun textAppearanceIsReadAndDrawnOntoAPaint() {
        val appearance = TextAppearance(context, com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1)
        // Body1 gives its size in sp. scaledDensity turns 16 sp into pixels, which is the unit
        // both the appearance and the paint use.
        val size = 16 * context.resources.displayMetrics.scaledDensity
        assertEquals(size, appearance.textSize, 0.01f)
        assertEquals("sans-serif", appearance.fontFamily)
        val paint = TextPaint()
        var retrieved: Typeface? = null
        // The font resolves synchronously, so onFontRetrieved runs inside applyDrawState and
        // retrieved is set before the asserts. Any failure report fails the test.
        appearance.applyDrawState(context, paint, object : FontRetrievalCallback() {
            override fun onFontRetrieved(typeface: Typeface, fontResolvedSynchronously: Boolean) {
                assertTrue(fontResolvedSynchronously)
                retrieved = typeface
            }

            override fun onFontRetrievalFailed(reason: Int) = throw AssertionError(reason)
        })
        assertNotNull(retrieved)
        assertSame(retrieved, paint.typeface)
        assertEquals(size, paint.textSize, 0.01f)
        // Body1's letter spacing, as a fraction of the text size.
        assertEquals(0.03125f, paint.letterSpacing, 1e-6f)
        assertEquals(appearance.textColor!!.defaultColor, paint.color)
    }

    @Test
    fun typefaceCallbackAppliesNewTypefacesUntilCancelled() {
        val view = TextView(context)
        val target = TextViewHolder(view)
        // Both callbacks target one holder, and older is registered as its pending callback.
        val older = TypefaceResultCallback(target, Typeface.SERIF)
        val newer = TypefaceResultCallback(target, Typeface.SERIF)
        target.fontState.pendingCallback = older

        // A result from newer cancels the pending older callback and puts Monospace on the view.
        newer.onFontRetrieved(Typeface.MONOSPACE, false)
        assertSame(Typeface.MONOSPACE, view.typeface)
        assertTrue(older.cancelled)
        view.typeface = Typeface.DEFAULT
        // A second success from the same callback leaves the view unchanged.
        newer.onFontRetrieved(Typeface.MONOSPACE, false)
        assertSame(Typeface.DEFAULT, view.typeface)
        // A failure applies the fallback typeface given at construction, Serif, even after an
        // earlier success.
        newer.onFontRetrievalFailed(1)
        assertSame(Typeface.SERIF, view.typeface)
        // A late result from the cancelled callback is ignored.
        older.onFontRetrieved(Typeface.SANS_SERIF, true)
        assertSame(Typeface.SERIF, view.typeface)
    }

    @Test
    fun resourcesAreResolvedFromAttributesAndFontScalesTold() {
        val array = context.obtainStyledAttributes(intArrayOf(com.google.android.material.R.attr.colorSecondary, android.R.attr.windowBackground))
        assertEquals(context.getColor(R.color.secondary), TextResourceUtils.getColorStateList(context, array, 0).defaultColor)
        assertNotNull(TextResourceUtils.getDrawable(context, array, 1))
        array.recycle()

        // A scale of 1.3 counts as large but not extra large, and 2 counts as extra large.
        RuntimeEnvironment.setFontScale(1.3f)
        assertTrue(TextResourceUtils.isFontScaleLarge(context))
        assertFalse(TextResourceUtils.isFontScaleExtraLarge(context))
        RuntimeEnvironment.setFontScale(2f)
        assertTrue(TextResourceUtils.isFontScaleExtraLarge(context))
    }
}
