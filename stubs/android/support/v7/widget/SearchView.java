/*
 * Stand-in for appcompat's android.support.v7.widget.SearchView (appcompat is not served by any
 * reachable registry): the platform android.widget.SearchView under the v7 name, so a menu item's
 * android:actionViewClass can name it; getQuery, setQuery, setQueryHint and the query text listener
 * are the platform ones.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {

    public SearchView(final Context context) {
        super(context);
    }

    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
