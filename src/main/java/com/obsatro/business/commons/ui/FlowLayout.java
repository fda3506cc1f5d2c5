package com.obsatro.business.commons.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.business.commons.CommonsResources;

/**
 * A Layout where the views are positioned from left to right, top to bottom according to their measured size and a predefined horizontal padding and margins.
 * If there is not enough horizontal space left, the next view flows to the next row, just as with text.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Default (horizontal) spacing between views.
     */
    private int horizontalSpacing;

    /**
     * Default (vertical) spacing between views.
     */
    private int verticalSpacing;

    /**
     * Paint used to draw the spacing markers.
     */
    private Paint paint;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads out padding parameter
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, CommonsResources.Styleable.FlowLayout);
        // The try/finally block makes sure the TypedArray is recycled even if reading a dimension
        // throws.
        try {
            // Reads out default padding
            horizontalSpacing = styledAttrs.getDimensionPixelSize(CommonsResources.Styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = styledAttrs.getDimensionPixelSize(CommonsResources.Styleable.FlowLayout_verticalSpacing, 0);
        } finally {
            styledAttrs.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // Opaque red, used to draw the debug spacing and wrap markers in drawChild.
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2.0f);
    }

    /**
     * Checks the layout.
     * 
     * @return the valid layout params.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other parameter types makes ViewGroup convert them through
        // generateLayoutParams, so the casts in onMeasure, onLayout and drawChild hold.
        return p instanceof LayoutParams;
    }

    /**
     * Draws the separators.
     * 
     * @param canvas
     *            the canvas.
     * @param child
     *            the potential child to separate.
     * @param drawingTime
     *            the time to draw.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first, so the markers are painted on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The per-view spacing is drawn as a horizontal line with end ticks. The group default
        // spacing is not drawn.
        if (lp.horizontalSpacing > 0) {
            final float x = child.getRight();
            final float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y - 4.0f, x, y + 4.0f, paint);
            canvas.drawLine(x, y, x + lp.horizontalSpacing, y, paint);
            canvas.drawLine(x + lp.horizontalSpacing, y - 4.0f, x + lp.horizontalSpacing, y + 4.0f, paint);
        }

        // An L-shaped mark at the child's right edge shows that the next view starts a new row.
        if (lp.wrapBefore) {
            final float x = child.getRight();
            final float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x, y + 6.0f, paint);
            canvas.drawLine(x, y + 6.0f, x + 6.0f, y + 6.0f, paint);
        }

        return more;
    }

    /**
     * Creates default layout params
     * 
     * @return Default layout params
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Requests space for the given attributes.
     * 
     * @param attrs
     *            The given attributes
     * @return A set of layout parameters
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * @param p
     *            the source layout parameters
     * @return A set of layout parameters
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height are kept from the foreign parameters. horizontalSpacing stays
        // at 0 here, not -1, so the group default is not applied to these views.
        return new LayoutParams(p.width, p.height);
    }

    /**
     * Layout the views of this layout. The layout process is the one computed in the onMeasure method, we honor the x and y variables stored in the LayoutParams for
     * each view.
     * 
     * @param changed
     *            Whether the size has changed
     * @param l
     *            The left most pixel
     * @param t
     *            The top most pixel
     * @param r
     *            The right most pixel
     * @param b
     *            The bottom most pixel
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // The positions come from onMeasure, so this relies on measure having run before
            // layout for the same children.
            view.layout(lp.x, lp.y, lp.x + view.getMeasuredWidth(), lp.y + view.getMeasuredHeight());
        }
    }

    /**
     * Measure this layout given the parent constraints.
     * 
     * @param widthMeasureSpec
     *            The width measure spec enforced by our parent
     * @param heightMeasureSpec
     *            The height measure spec enforced by our parent
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Initializing the maximum width to the given one, minus the horizontal padding
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // This is the right limit for x positions: the available width minus the right padding.
        int height = 0;
        // Initializing the views parameters
        int rowHeight = 0; // The height of the current row
        // Keeps the last view's spacing so it can be taken off the row width. The final xpos
        // includes trailing spacing that should not count.
        int spacing = 0; // The spacing between current and previous views
        int xpos = getPaddingLeft(); // The x coordinates of the next view in this layout
        int ypos = getPaddingTop(); // The y coordinates of the next view in this layout
        int maxWidth = 0; // The width of this layout, to be computed depending on children positions in the layout
        // With UNSPECIFIED width there is no limit, so every view stays on a single row.
        boolean wrapEnabled = false;
        boolean wrapBefore;
        // Checks the layout measure mode, to know if we can go over the given width or height constraints
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            wrapEnabled = true;
        }
        wrapBefore = false;
        // Measuring children one by one
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Checks if the measured size of this view exceeds the width constraint, in which case it flows to a next row
            if (wrapEnabled) {
                // A view wider than the whole width still wraps, which can leave an empty first
                // row when it is the first child.
                if (wrapBefore || xpos + view.getMeasuredWidth() > width) {
                    ypos += rowHeight + verticalSpacing;
                    rowHeight = 0;
                    // xpos minus the spacing removes the trailing gap after the last view of the
                    // finished row. For example, with padding 0 and views 50 and 30 wide at
                    // spacing 10, xpos is 100 and the row width is 90.
                    maxWidth = Math.max(maxWidth, xpos - spacing);
                    xpos = getPaddingLeft();
                }
            }
            // Spacing after this view, its own one if set
            spacing = horizontalSpacing;
            if (lp.horizontalSpacing >= 0) {
                spacing = lp.horizontalSpacing;
            }
            lp.x = xpos; // Sets the x coordinates of this view to the computed value
            lp.y = ypos; // Sets the y coordinates of this view to the computed value
            // Computing the x coordinates of the next view
            xpos += view.getMeasuredWidth() + spacing;
            // Height of the current row is the maximum height of all children in the current row
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
            // Retains the flag to know if a new row will be required before the next item
            wrapBefore = lp.wrapBefore;
        }
        // Last row height
        height = ypos + rowHeight;
        // Computes the width of the widest row, the last one included
        maxWidth = Math.max(maxWidth, xpos - spacing);
        // Only the right padding is added, so the left padding is counted only because xpos
        // started from it.
        width = maxWidth + getPaddingRight();
        height += getPaddingBottom();
        // Finally sets the computed size for this layout
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * A custom layout parameter with a horizontal spacing attributes. These parameters allow individual views to specify a preferred horizontal spacing to the
     * next view in the final layout.
     */
    public static final class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * The horizontal spacing after this view.
         */
        public int horizontalSpacing;

        /**
         * The x location of this view in the layout.
         */
        int x;

        /**
         * The y location of this view in the layout.
         */
        int y;

        /**
         * When true, a newline will be inserted after this view.
         */
        public boolean wrapBefore;

        /**
         * Default width and height for this set of parameters
         * 
         * @param w
         *            The width
         * @param h
         *            The height
         */
        public LayoutParams(int w, int h) {
            // horizontalSpacing defaults to 0 here, unlike the -1 from the XML constructor.
            super(w, h);
        }

        /**
         * Parses the custom attributes for a view.
         * 
         * @param c
         *            The application context
         * @param attrs
         *            The attributes
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray styledAttrs = c.obtainStyledAttributes(attrs, CommonsResources.Styleable.FlowLayout_LayoutParams);
            // Retrieves the horizontal spacing
            try {
                // -1 when the attribute is absent, so onMeasure falls back to the group spacing.
                horizontalSpacing = styledAttrs.getDimensionPixelSize(CommonsResources.Styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, -1);
            } finally {
                styledAttrs.recycle();
            }

        }
    }
}
