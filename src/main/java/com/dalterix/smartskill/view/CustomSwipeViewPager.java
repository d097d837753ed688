/*
 * Lets the pager block swiping in each direction separately. Every touch event is measured against
 * the last press, and it reaches the normal ViewPager handling only if that direction is enabled.
 */
package com.dalterix.smartskill.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** Ignores swipes towards a side that is turned off; a left swipe goes to the next page. */
public class CustomSwipeViewPager extends ViewPager {
    /**
     * Both directions start enabled.
     */
    private boolean left_swipe_enabled = true;
    private boolean right_swipe_enabled = true;
    /**
     * X of the last ACTION_DOWN; every later event of the gesture is measured from it.
     */
    private float downX;

    public CustomSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeft_swipe_enabled(boolean enabled) {
        left_swipe_enabled = enabled;
    }

    public void setRight_swipe_enabled(boolean enabled) {
        right_swipe_enabled = enabled;
    }

    private boolean isSwipeAllowed(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        float dx = event.getX() - downX;
        // Negative dx is a leftward move and positive dx a rightward one. For example, a press at
        // 300 moving to 250 gives -50, so left_swipe_enabled decides. With dx 0, as on the press
        // itself, the event passes if either side is enabled.
        return dx < 0 ? left_swipe_enabled : dx > 0 ? right_swipe_enabled : left_swipe_enabled || right_swipe_enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the direction is blocked, super is never called, so the pager neither intercepts
        // nor pages for that event.
        return isSwipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeAllowed(event) && super.onTouchEvent(event);
    }
}
