package com.torbedor.iReader.ui.view.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holds back the list's picture loads while it is dragged and/or flung, resuming them when it rests; the list's own
 * scroll listener (may be null) still hears every event.
 */
public class PauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final RecyclerView.OnScrollListener externalListener;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling, RecyclerView.OnScrollListener externalListener) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.externalListener = externalListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                || (newState == RecyclerView.SCROLL_STATE_DRAGGING && !pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && !pauseOnFling)) {
            Glide.with(recyclerView.getContext()).resumeRequests();
        } else {
            Glide.with(recyclerView.getContext()).pauseRequests();
        }
        if (externalListener != null) {
            externalListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (externalListener != null) {
            externalListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
