package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native layout engine: holds the page views of a page turn and keeps them in
 * draw order (next below current below previous). Cover mode is the page-turn effect 1.
 */
public class PageTurnView extends BaseView {
    private final List<PageView> drawPages = new ArrayList<>();
    private int effectMode;

    public PageTurnView(Context context) {
        super(context);
        closeHardwareAccelerated(this, ViewType.PageTurnView);
    }

    public void setEffectMode(int effectMode) {
        this.effectMode = effectMode;
    }

    public boolean isCoverTurnMode() {
        return effectMode == 1;
    }

    public void removeDrawPage(PageView page) {
        drawPages.remove(page);
    }

    public void sortChildDrawingOrder() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        Collections.sort(children, new PageView.PositionComparator());
        removeAllViewsInLayout();
        for (View child : children) {
            addViewInLayout(child, -1, child.getLayoutParams(), true);
        }
        invalidate();
    }
}
