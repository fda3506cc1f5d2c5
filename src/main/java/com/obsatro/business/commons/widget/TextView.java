package com.obsatro.business.commons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.obsatro.business.commons.CommonsResources;

/**
 * Extension of {@link android.widget.TextView} that allows to use custom
 * fonts that are being specified as an app-namespace attribute.
 */
public class TextView extends android.widget.TextView {
    /**
     * Create programmatically a new {@link TextView}
     */
    public TextView(Context context) {
        super(context);
    }

    /**
     * Create TextView instance from XML
     */
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    /**
     * Create TextView instance from XML
     */
    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    /**
     * The font attribute is an ordinal into FontCache.FontType and defaults to 1 when absent; a
     * value outside the enum range throws ArrayIndexOutOfBoundsException. ANDROID keeps the
     * platform typeface. Each typeface is created once and then reused from the shared cache.
     */
    private void applyFont(AttributeSet attrs) {
        if (FontCache.instance == null) {
            FontCache.instance = new FontCache();
        }
        FontCache cache = FontCache.instance;
        TypedArray values = getContext().obtainStyledAttributes(attrs, CommonsResources.Styleable.FontableView);
        int code = values.getInt(CommonsResources.Styleable.FontableView_font, 1);
        FontCache.FontType font = FontCache.FontType.values()[code];
        if (font != FontCache.FontType.ANDROID) {
            Context context = getContext();
            // load typeface into cache if it has not been loaded yet
            if (!cache.typefaces.containsKey(font)) {
                cache.typefaces.put(font, cache.createTypeface(context, font));
            }
            // now apply typeface from cache
            setTypeface(cache.typefaces.get(font));
        }
        // The TypedArray must be recycled even when no custom font is applied.
        values.recycle();
    }
}
