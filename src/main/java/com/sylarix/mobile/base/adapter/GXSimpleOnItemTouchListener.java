package com.sylarix.mobile.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView单击item监听
 */
public abstract class GXSimpleOnItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    private final GestureDetector mGestureDetector;

    public GXSimpleOnItemTouchListener(final RecyclerView recyclerView) {
        mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int position = recyclerView.getChildAdapterPosition(childView);
                    // A row that is being removed has no adapter position.
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(recyclerView, childView, position);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The events are only watched, never taken, so the rows' own click listeners still work.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    /**
     * 单击item
     * @param recyclerView  RecyclerView
     * @param childView     被点击的item view
     * @param position      adapter position
     */
    public abstract void onItemClick(RecyclerView recyclerView, View childView, int position);
}
