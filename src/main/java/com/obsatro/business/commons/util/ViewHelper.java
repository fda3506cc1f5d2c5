package com.obsatro.business.commons.util;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Allows the quick manipulation of Views, ViewGroups and more.
 */
public final class ViewHelper {

    /**
     * Stylable strings.
     */
    public static final class StyledText {

        /**
         * The color if any.
         */
        public final int color;

        /**
         * The style if any.
         */
        public final int style;

        /**
         * The start position of the text to style in the original text.
         */
        public final int start;

        /**
         * The end position of the text to style in the original text.
         */
        public final int end;

        /**
         * Built the immutable string.
         * 
         * @param text
         *            the string.
         */
        private StyledText(int color, String text, int style) {
            // The span always covers the whole text, from 0 to its length.
            start = 0;
            end = text.length();
            this.style = style;
            this.text = text;
            this.color = color;
        }

        /**
         * The string.
         */
        public final String text;

        /**
         * Creates a styled text.
         * 
         * @param text
         *            the string.
         * @param style
         *            the style.
         */
        public StyledText(String text, int style) {
            // -1 marks "no color", and setStyledText then skips the color span.
            this(-1, text, style);
        }

        /**
         * Creates a colored text.
         * 
         * @param color
         *            the color.
         * @param text
         *            the string.
         */
        public StyledText(int color, String text) {
            // -1 marks "no style", and setStyledText then skips the style span.
            this(color, text, -1);
        }

    }

    /**
     * The view store that helps for searched view with their ids.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> map = new HashMap<Integer, View>();

    /**
     * The view now wrapped.
     */
    public final View root;

    public ViewHelper(View root) {
        this.root = root;
    }

    /**
     * Return the view.
     * 
     * @param id
     *            the view id.
     * @param <T>
     *            the view type.
     * @return the view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // Views are cached by id, so each id is looked up in the tree only once. The cache is
        // never cleared, so it can return views that are no longer in the tree after root's
        // children are replaced.
        View view = map.get(id);
        if (view == null) {
            view = root.findViewById(id);
            // A missing id is not cached and returns null. Callers that dereference the result
            // then throw a NullPointerException.
            if (view != null) {
                map.put(id, view);
            }
        }
        // The cast is unchecked, so a wrong target type fails with a ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    public void enable(int... viewId) {
        for (int id : viewId) {
            getView(id).setEnabled(true);
        }
    }

    public void disable(int... viewId) {
        for (int id : viewId) {
            getView(id).setEnabled(false);
        }
    }

    public void addWatcher(TextWatcher textWatcher, int... viewId) {
        for (int id : viewId) {
            // The id must refer to an EditText. Otherwise the assignment throws a
            // ClassCastException.
            EditText textView = getView(id);
            textView.addTextChangedListener(textWatcher);
        }
    }

    public void removeWatcher(TextWatcher textWatcher, int... viewId) {
        for (int id : viewId) {
            EditText textView = getView(id);
            textView.removeTextChangedListener(textWatcher);
        }
    }

    public void setBackgroundColor(int id, int color) {
        getView(id).setBackgroundColor(color);
    }

    public void setBackgroundResource(int viewId, int resourceId) {
        View view = getView(viewId);
        view.setBackgroundResource(resourceId);
    }

    public void setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
    }

    public void setText(int id, CharSequence value) {
        TextView textView = getView(id);
        textView.setText(value);
    }

    /**
     * The id must refer to an EditText, and the text is returned as a plain string without spans.
     */
    public String getText(int id) {
        EditText editText = getView(id);
        return editText.getText().toString();
    }

    public void setDrawables(int id, int resourceLeft, int resourceTop) {
        TextView textView = getView(id);
        // Sets only the left and top drawables. 0 clears the right and bottom ones.
        textView.setCompoundDrawablesWithIntrinsicBounds(resourceLeft, resourceTop, 0, 0);
    }

    public void setImageResource(int imageViewId, int resourceId) {
        ImageView imageView = getView(imageViewId);
        imageView.setImageResource(resourceId);
    }

    public void setInvisible(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void hide(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            view.setVisibility(View.GONE);
        }
    }

    public void show(int... viewIds) {
        for (int id : viewIds) {
            View view = getView(id);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /**
     * Will make invisibleViewId invisible and showViewId visible.
     * 
     * @param invisibleViewId
     *            the view to make invisible.
     * @param showViewId
     *            the view to show.
     */
    public void invisibleAndShow(int invisibleViewId, int showViewId) {
        // INVISIBLE keeps the hidden view's space in the layout.
        setInvisible(invisibleViewId);
        show(showViewId);
    }

    /**
     * Will make hiddenViewId hidden and showViewId show.
     * 
     * @param hiddenViewId
     *            the view to hide.
     * @param showViewId
     *            the view to show.
     */
    public void hideAndShow(int hiddenViewId, int showViewId) {
        // GONE frees the hidden view's space in the layout.
        hide(hiddenViewId);
        show(showViewId);
    }

    /**
     * Sets some Text that can be updated.
     * 
     * @param viewId
     *            the view to identify.
     * @param test
     *            the condition.
     * @param text1
     *            the text on true.
     * @param text2
     *            the text on false.
     */
    public void setTextConditional(int viewId, boolean test, CharSequence text1, CharSequence text2) {
        if (test) {
            setText(viewId, text1);
        } else {
            setText(viewId, text2);
        }
    }

    public void setTextWithDrawables(int viewId, CharSequence text, int resourceLeft, int resourceRight) {
        setText(viewId, text);
        TextView textView = getView(viewId);
        // Sets only the left and right drawables. 0 clears the top and bottom ones.
        textView.setCompoundDrawablesWithIntrinsicBounds(resourceLeft, 0, resourceRight, 0);
    }

    /**
     * Sets colored and/or styled text on a view.
     * 
     * @param viewId
     *            the view identifier.
     * @param stylableText
     *            the text.
     * @return the text view.
     */
    public TextView setStyledText(int viewId, StyledText stylableText) {
        TextView textView = getView(viewId);

        CharSequence charSequence;
        // When neither a color nor a style is set, the plain string is used without building
        // spans. A real color that equals -1 is therefore never applied.
        if (stylableText.color == -1 && stylableText.style == -1) {
            charSequence = stylableText.text;
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(stylableText.text);
            charSequence = ssb;
            if (stylableText.color != -1) {
                // EXCLUSIVE_EXCLUSIVE means text inserted at either end of the span does not pick
                // up the color.
                ssb.setSpan(new ForegroundColorSpan(stylableText.color), stylableText.start, stylableText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (stylableText.style != -1) {
                ssb.setSpan(new StyleSpan(stylableText.style), stylableText.start, stylableText.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(charSequence);
        return textView;
    }
}
