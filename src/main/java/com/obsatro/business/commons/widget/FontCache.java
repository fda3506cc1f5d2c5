package com.obsatro.business.commons.widget;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Shared cache of the custom typefaces that {@link TextView} applies; each is read from the
 * assets once.
 */
public class FontCache {

    /** The fonts a {@link TextView} can name with its font attribute (by ordinal). */
    public enum FontType {
        /** Keeps the platform typeface. */
        ANDROID(null),
        /**
         * The path is relative to the assets folder, and createFromAsset throws if the file is
         * absent. The font attribute picks a type by ordinal, so new fonts go at the end.
         */
        LIGHT("fonts/light.ttf");

        final String assetPath;

        private FontType(String assetPath) {
            this.assetPath = assetPath;
        }
    }

    static FontCache instance;

    /**
     * One typeface per font type. A plain HashMap, so fill it from one thread.
     */
    final Map<FontType, Typeface> typefaces = new HashMap<FontType, Typeface>();

    public FontCache() {
    }

    /**
     * Reads the file on every call. ANDROID has no path and must not be passed here.
     */
    Typeface createTypeface(Context context, FontType font) {
        return Typeface.createFromAsset(context.getAssets(), font.assetPath);
    }
}
