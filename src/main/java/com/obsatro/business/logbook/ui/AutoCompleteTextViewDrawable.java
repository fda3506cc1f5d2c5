package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * Auto-complete field that reports taps on its compound drawables through an OnDrawableClickListener.
 */
public class AutoCompleteTextViewDrawable extends AutoCompleteTextView {
    private Drawable topDrawable;
    private Drawable bottomDrawable;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    int touchX, touchY;

    private OnDrawableClickListener onDrawableClickListener;
    
    public AutoCompleteTextViewDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public AutoCompleteTextViewDrawable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked; other events pass straight to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            /** Touches being registered */
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Bounds are compared with raw view coordinates, so a hit depends on where the
            // drawable's bounds sit in that space.
            if (bottomDrawable != null && bottomDrawable.getBounds().contains(touchX, touchY)) {
            /** Bottom drawable touched */
                if (onDrawableClickListener != null) {
                    onDrawableClickListener.onDrawableClick();
                }
                return super.onTouchEvent(event);
            } else if (topDrawable != null && topDrawable.getBounds().contains(touchX, touchY))
            /** Top drawable touched */
            {
                if (onDrawableClickListener != null) {
                    onDrawableClickListener.onDrawableClick();
                }
                return super.onTouchEvent(event);
            } else if (leftDrawable != null) {
            /** Left drawable touched */
                Rect rect = leftDrawable.getBounds();
                //Tolerance
                int x = touchX;
                int y = touchY;

                // Outside the left rect, both coordinates shift by 13 px to widen the hit area;
                // e.g. touch (20,30) becomes (7,17), then y is clamped to 7.
                if (!rect.contains(touchX, touchY)) {//if touch is outside of the left drawable's rect
                    x = touchX - 13;
                    y = touchY - 13;
                    // A shift to zero or below is undone for that axis alone.
                    if (x <= 0)
                        x = touchX;
                    if (y <= 0)
                        y = touchY;
                    // Clamp y to x when x is the smaller value
                    if (x < y)
                        y = x;
                }

                if (rect.contains(x, y) && onDrawableClickListener != null) {
                    onDrawableClickListener.onDrawableClick();
                    // Turning the event into a cancel and returning false keeps the tap from also
                    // moving the cursor or opening the dropdown.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
            // Reached also after an unmatched left-drawable check, since this is a separate if and
            // not an else branch.
            if (rightDrawable != null) {
            /** Right drawable touched */
                int extraTapArea = 13;

                /**
                 * IF USER CLICKS JUST OUT SIDE THE RECTANGLE OF THE DRAWABLE
                 * THAN ADD X AND SUBTRACT THE Y WITH SOME VALUE SO THAT AFTER
                 * CALCULATING X AND Y CO-ORDINATE LIES INTO THE DRAWBLE
                 * BOUND. - this process help to increase the tappable area of
                 * the rectangle.
                 */
                int x = touchX + extraTapArea;
                int y = touchY - extraTapArea;

                /** Since this is right drawable subtract the value of x from
                 * the width of view. so that width - tappedarea will result in
                 * x co-ordinate in drawable bound.
                 */
                x = getWidth() - x;

                /** add the tap area back if x drops to zero or below. */
                if (x <= 0)
                    x += extraTapArea;

                /** set y back to the touch position if it drops to zero or below. */
                if (y <= 0)
                    y = touchY;

                Rect rect = rightDrawable.getBounds();
                if (rect.contains(x, y) && onDrawableClickListener != null) {
                    onDrawableClickListener.onDrawableClick();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    /** it was the consume the click event */
                    return false;
                }
                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null argument removes that drawable, so its empty area no longer reports taps.
        leftDrawable = left;
        rightDrawable = right;
        topDrawable = top;
        bottomDrawable = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener listener) {
        this.onDrawableClickListener = listener;
    }
}
