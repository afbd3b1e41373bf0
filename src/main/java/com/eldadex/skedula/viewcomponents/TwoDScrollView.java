/*
 * Pans one large child in both directions. The child is measured without bounds, and a gesture is
 * taken from the child once the finger passes the touch slop. Each later move scrolls by the
 * finger's offset, and scrollTo keeps the position inside the child. With setCanScroll(false) both
 * touch methods return false, which leaves every event to the child.
 */
package com.eldadex.skedula.viewcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Scrolls its one child both ways with the finger. While a cell is dragged the finger must move
 * the cell, so scrolling can be turned off (setCanScroll).
 */
public class TwoDScrollView extends FrameLayout {

    private boolean canScroll = true;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Parent bounds are ignored: a 2000×1500 child in a 400×800 view stays 2000×1500, which
        // leaves room to scroll.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Measured from the down point: with a slop of 16, a finger 20 px to the right
            // intercepts, and the child gets a cancel.
            dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A finger moving 30 px left gives scrollBy(30, 0), so the content follows it.
            scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    /** Keeps the child in view: no scrolling past its edges. */
    @Override
    public void scrollTo(int x, int y) {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        // A 2000-wide child in a 400-wide view allows x from 0 to 1600; a smaller child gives 0.
        // scrollBy ends here too.
        int maxX = Math.max(0, child.getWidth() - getWidth());
        int maxY = Math.max(0, child.getHeight() - getHeight());
        super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
    }
}
