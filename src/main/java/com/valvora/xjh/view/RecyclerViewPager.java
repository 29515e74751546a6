/*
 * Pages a RecyclerView: PagerSnapHelper snaps each drag or fling to one item. changePage reports
 * position changes to listeners, either from the snapped child once scrolling is idle or directly
 * from scrollToPosition.
 */
package com.valvora.xjh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that settles on one item per drag or fling and tells its listeners when the shown
 * item changes, after a scroll has come to rest or after scrollToPosition.
 */
public class RecyclerViewPager extends RecyclerView {
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public final List<OnPageChangedListener> listeners = new ArrayList<>();
    /**
     * Starts at 0, so reaching position 0 first sends no event.
     */
    public int currentPosition = 0;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View page = snapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                // The position comes from the snapped child and can be NO_POSITION while the
                // adapter is updating; changePage ignores that value.
                changePage(getChildAdapterPosition(page));
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Reported at once, without waiting for the scroll or layout to happen.
        super.scrollToPosition(position);
        changePage(position);
    }

    private void changePage(int position) {
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int oldPosition = currentPosition;
        currentPosition = position;
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
        for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
            listener.onPageChanged(oldPosition, position);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }
}
