package com.torbedor.iReader.ui.view.widget;

/**
 * A book store channel page whose scrolling and pull-down drive the store's tool bar and tab colors.
 */
public interface ILibraryTabLinkageItem {

    boolean canScrollUp();

    int getCustomScrollY();

    float getPullDownPercent();

    void setOnPullDownListener(OnPullDownListener listener);

    void setOnScrollChangedListener(OnScrollChangedListener listener);

    boolean isRetrenchToolBar();

    void setOnTabColorChangeListener(OnTabColorChangeListener listener);

    int getSelectedTabColor();

    int getUnSelectedTabColor();
}
