/*
 * A SwipeRefreshLayout that turns itself off once a linked ViewGroup has scrolled more than 1
 * pixel, and turns itself on again when that view is touched at a scroll of 1 or less. It has no
 * effect until setViewGroup is called, because onTouchEvent checks viewGroup for null and only
 * setViewGroup installs the listener that re-enables the layout.
 */
package com.jaldanor.yunji.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaldanor.yunji.utils.KLog;

public class YJSwipeRefreshLayout extends SwipeRefreshLayout {
    ViewGroup viewGroup;

    public YJSwipeRefreshLayout(Context context) {
        super(context);
    }

    public YJSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KLog.e("======viewGroup.getScrollY()======");
        // With a scrollY of 2 or more, the layout disables itself but still passes the event to
        // the superclass. It stays disabled until the listener in setViewGroup sees a scrollY of 0
        // or 1.
        if (viewGroup != null && viewGroup.getScrollY() > 1) {
            setEnabled(false);
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }


    public ViewGroup getViewGroup() {
        return viewGroup;
    }


    /**
     * viewGroup must not be null because the listener is attached right away. It replaces any
     * touch listener that view already had.
     */
    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        this.viewGroup.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e("======viewGroup.getScrollY()======");
                if (YJSwipeRefreshLayout.this.viewGroup.getScrollY() <= 1) {
                    setEnabled(true);
                }
                // Returning false leaves the touch event for the view itself to handle.
                return false;
            }

        });
    }
}
