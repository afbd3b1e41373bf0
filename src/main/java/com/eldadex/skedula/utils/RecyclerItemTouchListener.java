/*
 * Reports taps on RecyclerView items to an OnItemTouchListener. Each event the RecyclerView offers
 * for interception goes through a GestureDetector, which answers true only for a completed single
 * tap. When that tap lands on a child view, the child and its adapter position go to the listener.
 * The event is never consumed, so scrolling and the children's own touch handling carry on as
 * usual.
 */
package com.eldadex.skedula.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView item listener.
 * This class is used to listen to the click events of the items in the recycler view.
 *
 */

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final String TAG = "RecyclerTouchLstnr";
    private OnItemTouchListener listener;
    private GestureDetector mGestureDetector;

    public RecyclerItemTouchListener(Context context, OnItemTouchListener listener) {
        this.listener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {


            long lastTouch = 0;

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true here makes mGestureDetector.onTouchEvent report true when a tap's
                // finger lifts. The other callbacks return false, so scrolls, flings and long
                // presses never count as clicks.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Uses the current event's coordinates, so for a tap this is the child under the lifting
        // finger, or null over empty space.
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        boolean tapped = mGestureDetector.onTouchEvent(e);
        if (childView != null && listener != null && tapped) {
            // The position may be RecyclerView.NO_POSITION if the child has no adapter position.
            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
        }

        // Always false, so the RecyclerView keeps handling the gesture itself.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface OnItemTouchListener {

        void onItemClick(View view, int pos);
    }
}
