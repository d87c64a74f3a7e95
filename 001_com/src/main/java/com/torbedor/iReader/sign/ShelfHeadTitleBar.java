/*
 * Concrete bookshelf title bar whose initView sizes it to full parent width and the shared
 * title-bar height from ViewShelfHeadParent, laid out horizontally; it adds no children of its
 * own.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.torbedor.iReader.bookshelf.ui2.ViewShelfHeadParent;

/**
 * 默认的TitleBar
 */
public class ShelfHeadTitleBar extends BaseShelfTitleBar {


    public ShelfHeadTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewShelfHeadParent.titleBarHeight);
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);
    }
}
