package com.torbedor.iReader.ui.view.themeDetail;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Centres the preview picture nearest the middle when the gallery stops, starting on the picture given.
 */
public class ScrollHelper extends LinearSnapHelper {
    private int startPosition;

    public void setStartPosition(int position) {
        startPosition = position;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null && startPosition > 0) {
            recyclerView.scrollToPosition(startPosition);
        }
    }
}
