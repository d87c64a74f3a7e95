/*
 * Triggers paging as a list is scrolled toward its end. On each forward scroll it calls the
 * LoadMoreListener once the last visible item is within LOAD_MORE_THRESHOLD of the last position.
 * The loading flag blocks repeat calls until the owner calls setLoading(false) after its page
 * arrives. setNoMore(true) stops further calls. The RecyclerView must use a LinearLayoutManager,
 * because the layout manager is cast to that type.
 */
package com.torbedor.iReader.message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreLoadRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int LOAD_MORE_THRESHOLD = 5;
    private boolean loading;
    private boolean noMore;
    private int lastLoadPosition;
    private LoadMoreListener listener;

    public PreLoadRecyclerViewScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private void checkLoadMore(RecyclerView recyclerView, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //当前页最后一个可见条目位置
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        if (listener == null || loading || noMore) {
            return;
        }
        if (dy > 0) {
            // With 20 items the trigger fires once the last visible position reaches 14 (20 - 1 -
            // 5).
            if (lastVisiblePosition >= recyclerView.getAdapter().getItemCount() - 1 - LOAD_MORE_THRESHOLD) {
                // Loading is set before the callback, so a scroll event during the callback cannot
                // request the same page twice.
                setLoading(true);
                lastLoadPosition = lastVisiblePosition; //记录一下上次加载时的位置
                listener.onLoadMore();
            }
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            if (dy > 0) {
                //往上滑才需要处理加载下一页逻辑
                checkLoadMore(recyclerView, dy);
            }
        }

        super.onScrolled(recyclerView, dx, dy);
    }
}
