package com.obsatro.business.commons;

import com.obsatro.business.logbook.R;

/**
 * The resource ids that commons reads, taken from the app's R.
 */
public final class CommonsResources {

    public static final class Styleable {
        public static final int[] FontableView = R.styleable.FontableView;
        public static final int FontableView_font = R.styleable.FontableView_font;
    }
}
