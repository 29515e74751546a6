// Stand-in for SuperRecyclerView (com.superrecycleview.superlibrary.recycleview), which no
// registry serves here. Written from its callers: a RecyclerView that calls its LoadingListener
// when pulled down at the top (refresh) and when scrolled to its end (load more).
package com.superrecycleview.superlibrary.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SuperRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        // A screen that never pages (HomeFragment) implements only onRefresh.
        default void onLoadMore() {
        }
    }

    private LoadingListener loadingListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY;
    private boolean downAtTop;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Accepted for the screens that pick a spinner; this list draws no spinner. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Accepted for the screens that pick a spinner; this list draws no spinner. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void completeRefresh() {
        refreshing = false;
    }

    public void completeLoadMore() {
        loadingMore = false;
    }

    /** True once the last page has arrived: no further load-more until the next refresh. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /** A downward drag of a quarter of the list's height, begun at the top, refreshes. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            downAtTop = !canScrollVertically(-1);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && downAtTop
                && e.getY() - downY > getHeight() / 4f && refreshEnabled && !refreshing
                && loadingListener != null) {
            refreshing = true;
            noMore = false;
            loadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            loadMoreIfAtEnd();
        }
    }

    private void loadMoreIfAtEnd() {
        Adapter<?> adapter = getAdapter();
        if (loadingListener == null || !loadMoreEnabled || loadingMore || refreshing || noMore
                || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        boolean atEnd = getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition()
                        >= adapter.getItemCount() - 1
                : !canScrollVertically(1);
        if (atEnd) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
