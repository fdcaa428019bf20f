/*
 * Static helpers that read colors and drawables from styled attribute arrays, preferring a
 * referenced resource loaded through AppCompatResources and falling back to the array's own value.
 * Two further helpers check the configured font scale.
 */
package app.typography;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

public class TextResourceUtils
{

    /**
     * Prefers the referenced resource loaded through AppCompatResources. It falls back to the array's getColorStateList
     * when the attribute is absent, is not a resource reference (id 0), or the loader returns
     * null.
     */
    public static ColorStateList getTintedColorStateList(Context context, TintTypedArray typedArray, int index)
    {
        if (typedArray.getWrappedTypeArray().hasValue(index))
        {
            int resourceId = typedArray.getWrappedTypeArray().getResourceId(index, 0);
            if (resourceId != 0)
            {
                ColorStateList colorList = AppCompatResources.getColorStateList(context, resourceId);

                if (colorList != null)
                    return colorList;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup as getTintedColorStateList, applied directly to a plain TypedArray.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index)
    {
        if (typedArray.hasValue(index))
        {
            int resourceId = typedArray.getResourceId(index, 0);

            if (resourceId != 0)
            {
                ColorStateList colorList = AppCompatResources.getColorStateList(context, resourceId);

                if (colorList != null)
                    return colorList;
            }
        }

        return typedArray.getColorStateList(index);
    }

    /**
     * Despite its name, resId is the attribute index within typedArray; the resource id is read
     * from that slot, and the array's own drawable is returned when it is absent, zero or fails to
     * load.
     */
    public static Drawable getDrawable(Context context, TypedArray typedArray, int resId)
    {
        if (typedArray.hasValue(resId))
        {
            int resourceId = typedArray.getResourceId(resId, 0);

            if (resourceId != 0)
            {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null)
                    return drawable;
            }
        }

        return typedArray.getDrawable(resId);
    }

    public static boolean isFontScaleLarge(Context context)
    {
        // Inclusive threshold: a font scale of exactly 1.3 counts as large, 1.15 does not.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isFontScaleExtraLarge(Context context)
    {
        // Inclusive threshold at 2.0, so any extra-large scale also passes isFontScaleLarge.
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

}
