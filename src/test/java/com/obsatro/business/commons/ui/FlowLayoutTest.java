/*
 * Measures and lays out a FlowLayout with two fixed-size children to check how it wraps rows and
 * sizes itself to them.
 */
package com.obsatro.business.commons.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rows of the logbook filter's buttons (LogbookFilter is a FlowLayout). */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    private static View child(FlowLayout layout, int width) {
        View view = new View(layout.getContext());
        layout.addView(view, new FlowLayout.LayoutParams(width, 10));
        return view;
    }

    @Test
    public void aWrappedLastRowWiderThanTheOthersSetsTheWidth() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication(), null);
        child(layout, 50);
        View last = child(layout, 80);
        // With at most 100 px of width, 50 + 80 overflows the first row, so the 80 px child starts
        // a second row; the height is left unbounded.
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        assertEquals(10, last.getTop());
        // The width is that of the widest row, 80, and the height is two rows of 10 each.
        assertEquals(80, layout.getMeasuredWidth());
        assertEquals(20, layout.getMeasuredHeight());
    }
}
