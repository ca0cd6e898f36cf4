/*
 * Gates both touch handling and touch interception on one flag, so while it is false the pager
 * neither swipes nor takes gestures from its children.
 */
package com.lanvetix.comma.commaapartment.CustomView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping is off until setPagingEnabled(true); pages still change by code.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: with paging off, super never sees the event and false goes back to the
        // parent.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves child views free to handle every touch.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
