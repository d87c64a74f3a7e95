package com.torbedor.iReader.account.Login.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.tools.Util;

/** Spaces the platform row's items evenly: a gap between items, none after the last of count. */
public class LoginPlatformRecyclerViewDecoration extends RecyclerView.ItemDecoration {
    private final int count;
    private final int gap = Util.dipToPixel2(24);

    public LoginPlatformRecyclerViewDecoration(int count) {
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.right = position >= 0 && position < count - 1 ? gap : 0;
    }
}
