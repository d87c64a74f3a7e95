/*
 * Splits horizontal spacing across the columns of a GridLayoutManager. Each cell gets left and
 * right insets based on its column, so every cell gives up the same total width, gaps between
 * columns equal `spacing`, and the outer edges get none.
 */
package com.torbedor.iReader.read.history.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Under any other layout manager the rect is left as passed in, and no vertical offsets
        // are ever set.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            // With spanCount 3 and spacing 30: column 0 gets left 0 and right 20, column 1 gets
            // 10/10, and column 2 gets 20/0. Each adjacent gap is therefore 30.
            int column = position % spanCount;

            outRect.left = (column * spacing) / spanCount;

            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
    }
}
