package com.brineria.africa.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Helper class which provides a couple of font-related methods.
 */
public class FontUtil {
    public static int getTextColor() {
        return Color.WHITE;
    }

    /**
     * Builds a new Typeface from the asset on every call.
     */
    public static Typeface getTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(),
                "whateverittakes.ttf");
    }
}
