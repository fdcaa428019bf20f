package app.styles;

import com.google.android.material.R;

/**
 * The attribute arrays that TextAppearance reads, in the order of its indices: Material's
 * TextAppearance (0 textSize ... 14 textAllCaps) and android:letterSpacing at 0.
 */
public final class Styleables {
    public static final int[] TEXT_APPEARANCE = R.styleable.TextAppearance;
    public static final int[] LETTER_SPACING_APPEARANCE = R.styleable.MaterialTextAppearance;
}
