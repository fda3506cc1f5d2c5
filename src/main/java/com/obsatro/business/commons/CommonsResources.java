package com.obsatro.business.commons;

import com.obsatro.business.logbook.R;

/**
 * The resource ids the commons classes use, taken from the app's R.
 */
public final class CommonsResources {

    private CommonsResources() {
    }

    public static final class Styleable {
        public static final int[] FontableView = R.styleable.FontableView;
        public static final int FontableView_font = R.styleable.FontableView_font;
    }
}
