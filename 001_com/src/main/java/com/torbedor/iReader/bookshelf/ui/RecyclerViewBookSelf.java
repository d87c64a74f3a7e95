/*
 * A white RecyclerView for the bookshelf that pads its content and keeps a reference to its
 * BookShelfFragment; drawing and touch handling are left to RecyclerView.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;

public class RecyclerViewBookSelf extends RecyclerView {

    /**
     * These are static, so every instance shares the values that setupView last set: 20 dp and 8
     * dp.
     */
    private static int sidePadding = 0;
    private static int topPadding = 0;
    private Context context;
    private ActivityBase activity;
    protected BookShelfFragment fragment;

    private int itemSpan;



    public RecyclerViewBookSelf(Context context) {
        super(context);
        this.context = context;
        // The cast requires an ActivityBase context; any other context throws ClassCastException
        // during construction.
        activity = (ActivityBase) context;
        setupView();
    }

    private void setupView() {
        setBackgroundColor(Color.WHITE);
        // Horizontal distance taken by one item plus its spacing; it is recomputed after each
        // layout.
        itemSpan = BookImageView.ITEM_WIDTH + BookImageView.ITEM_SPACING;
        sidePadding = Util.dipToPixel2(20);
        topPadding = Util.dipToPixel2(8);
        applyPadding();
        // With clipping off, items scroll through the padding area instead of being cut at its
        // edge.
        setClipToPadding(false);
    }



    public BookShelfFragment getFragment() {
        return fragment;
    }

    public void setFragment(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void applyPadding() {
        // The left, right and bottom sides all use sidePadding; only the top uses topPadding.
        setPadding(sidePadding, topPadding, sidePadding, sidePadding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        itemSpan = BookImageView.ITEM_WIDTH + BookImageView.ITEM_SPACING;
    }



    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }



    public void setSpacing(int spacing) {
    }
}
