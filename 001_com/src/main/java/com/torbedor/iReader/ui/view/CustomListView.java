/*
 * Extends ListView to drive a collapsing header and toolbar from the scroll position. On each
 * scroll, onScrollChanged records the first visible item's position, height and top in itemInfos.
 * While item 0 is that item and the header is not fully scrolled off, it moves and scales the
 * header and zoom view and turns the scrolled fraction into progress. updateTitle applies progress
 * as toolbar background alpha, title colour and title view alpha, and notifies the
 * ToolbarStateListener. Nothing happens until bindToolbar and setHeader supply a toolbar with a
 * background and a header.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.FloatRange;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

import statusbar.StatusBarUtil;

public class CustomListView extends ListView implements OnThemeChangedListener {

    /**
     * Snapshot of a row as last seen at the top of the list: its adapter position, its top in list
     * coordinates and its measured height.
     */
    private static class ItemInfo {
        int position;
        int top;
        int height;
    }

    public interface ToolbarStateListener {
        /**
         * Status of ToolBar
         * @param show true when the toolbar background is shown
         */
        void onToolbarStateChanged(boolean show);
    }

    private Bitmap    themeBitmap;
    private Drawable  themeBackground;
    private Drawable  themeDrawable;

    @FloatRange(from = 0, to = 1)
    private float  progress = 0;
    private Paint  overlayPaint;

    /**
     * Holds the info recorded by the previous scroll callback, and stays null until the first one.
     */
    private ItemInfo lastItem;
    /** store all item info. */
    private ArrayMap<Integer, ItemInfo> itemInfos = new ArrayMap<>();

    public int  headerHeight;
    private View header;
    private View zoomView;
    private View titleView;
    private boolean  headerFixed;
    private ZYToolbar toolbar;

    public CustomListView(Context context) {
        super(context);
        initTheme();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTheme();
    }

    /**
     * Pixel distance between two recorded items, computed from their stored tops and heights. It
     * takes the lower position's bottom minus the higher position's top, adds one divider, then
     * adds height plus divider for each recorded position in between; unrecorded positions are
     * skipped. Both end positions must already be in itemInfos. Example: item 1 at top 0 with
     * height 100, item 2 with height 80, item 3 at top 20, divider 2 gives 100 - 20 + 2 + 80 + 2 =
     * 164. The result is positive when itemFirst's position is not above itemEnd's, and negative
     * otherwise.
     */
    private int measureDistance(ItemInfo itemFirst, ItemInfo itemEnd) {
        int first = itemFirst.position;
        int end = itemEnd.position;
        int mAbsDistance = 0;
        // true: down 以上为负，以下为正
        boolean down;
        if (first > end) {
            down = false;
            mAbsDistance = end;
            end = first;
            first = mAbsDistance;
        } else {
            down = true;
        }
        //end > first 永远成立
        ItemInfo cur_entry = itemInfos.get(first);
        ItemInfo next_entry = itemInfos.get(end);
        int flagBottom = cur_entry.top + cur_entry.height;
        mAbsDistance = flagBottom - next_entry.top + getDividerHeight();
        for (int mPosition = first + 1; mPosition < end; mPosition++) {
            ItemInfo tempItem = itemInfos.get(mPosition);
            if (tempItem != null) {
                mAbsDistance = mAbsDistance + tempItem.height + getDividerHeight();
            }
        }
        return down ? mAbsDistance : -mAbsDistance;
    }

    private int statusBarColor;
    private int titleColor;

    private void initTheme() {
        overlayPaint = new Paint();
        if (ThemeUtil.getThemeBackground() instanceof ColorDrawable) {
            // A colour background is rebuilt as a new ColorDrawable, so the alpha that updateTitle
            // sets on the toolbar background changes only this instance; any other drawable type
            // is used as returned.
            themeBackground = new ColorDrawable(((ColorDrawable) ThemeUtil.getThemeBackground()).getColor());
        } else {
            themeBackground = ThemeUtil.getThemeBackground();
        }
        statusBarColor = ThemeManager.getInstance().getColor(R.color.theme_statusbar_background_color);
        // Falls back to a fixed colour where light status bars are not supported.
        statusBarColor = StatusBarUtil.isLightStatusBarSupported() ? statusBarColor : Color.parseColor("#66000000");
        titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
    }

    public float getProgress() {
        return progress;
    }

    public void refreshScroll() {
        int x = getScrollX();
        int y = getScrollY();

        // Re-runs the scroll handling with unchanged coordinates, so header and toolbar state are
        // recomputed from the current first child.
        onScrollChanged(x, y, x, y);
    }

    public void updateTitle(@FloatRange(from = 0, to = 1) float progress) {
        LOG.I("resetTitle", " progress" + progress);

        if (toolbar != null && toolbar.getBackground() != null) {
            // Progress 0.5 gives alpha 127; 0 hides the background and 1 makes it opaque.
            toolbar.getBackground().setAlpha((int) (progress * 255));
            toolbar.setTitleColor(Util.getColor(progress, Color.WHITE, titleColor));
            // The shown state and the listener distinguish only progress 0 from anything above it.
            toolbar.setBackgroundShown(progress > 0);
            if (toolbarListener != null) {
                toolbarListener.onToolbarStateChanged(progress > 0);
            }
        }

        if (titleView != null) {
            titleView.setAlpha(progress);
        }
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    private ToolbarStateListener toolbarListener;

    public void setToolbarListener(ToolbarStateListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setHeaderFixed(boolean headerFixed) {
        this.headerFixed = headerFixed;
    }

    public void bindToolbar(ZYToolbar toolbar, View titleView) {
        this.toolbar = toolbar;
        this.titleView = titleView;
        if (toolbar != null) {
            // The toolbar takes the background prepared in initTheme, and the title starts fully
            // transparent.
            toolbar.setBackgroundDrawable(themeBackground);
        }
        updateTitle(0);
    }

    /**
     * Dynamic adjustment of ToolBar and Header.
     * Listener for controlling position and show/hide of header and toolbar.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Without a toolbar background, a header or any child, nothing is recorded or updated.
        if (toolbar == null || toolbar.getBackground() == null || header == null || getChildCount() == 0)
            return;

        /*######################### Top item info. #############################*/
        int firstPosition = getFirstVisiblePosition();
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        /*Lock the top item.*/
        if (lastItem != null && firstPosition == lastItem.position) {
            int top = first.getTop();//>=0
            int oldtop = lastItem.top;//>=0
        }

        /*Is there stored info for this Item ? retrieve it : create new one*/
        ItemInfo itemInfo = itemInfos.get(firstPosition);
        // One ItemInfo per position is created once and overwritten on each visit, so the map
        // keeps the latest measurements for every position that has ever been first visible.
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
            itemInfos.put(firstPosition, itemInfo);
        }
        itemInfo.position = firstPosition;
        itemInfo.height = first.getMeasuredHeight();
        itemInfo.top = first.getTop();

        // The first recorded scroll only sets lastItem and resets the title to progress 0.
        if (lastItem == null) {
            lastItem = itemInfo;
            updateTitle(0);
            return;
        } else if (firstPosition != lastItem.position) {
            int distance = measureDistance(itemInfo, lastItem);
            lastItem = itemInfo;
        }

        /*######################## refresh zoomView and its scrollY and alpha. ############################*/
        if (firstPosition == 0 && -itemInfo.top < header.getMeasuredHeight()) {
            // This runs only while item 0 is on top and less than the header height has scrolled
            // off; past that, the header, zoom view and progress keep their last values. Example:
            // header 600, toolbar 150 and item top -225 give scrollY 225, zoom scale 0.625, header
            // shifted 202, zoom view shifted -112, and progress 225 / 450 = 0.5.
            int scrollY = -itemInfo.top;//itemInfo's position == 0

            int zoomHeaderHeight = header.getMeasuredHeight();//>0
            float zoomScale = (float) Math.abs(scrollY) / zoomHeaderHeight;

            header.setTranslationY((int) (-itemInfo.top * .9f));
            if (zoomView != null) {
                zoomView.setScaleX(1f - zoomScale);
                zoomView.setScaleY(1f - zoomScale);
                zoomView.setTranslationY(itemInfo.top / 2);
            }
            // scrolled part of the header above the toolbar, at most 1
            progress = Math.min((float) scrollY / (header.getMeasuredHeight() - toolbar.getMeasuredHeight()), 1f);
            overlayPaint.setAlpha((int) (progress * 255f));
            updateTitle(progress);
        }
    }

    @Override
    public void onThemeChanged(boolean autoChangeMode) {
        // Picks up the new theme: a bitmap background is kept as its Bitmap, otherwise the theme
        // colour is read. The overlay keeps the current progress alpha, and the title colour is
        // refreshed for later updateTitle calls.
        themeDrawable = ThemeUtil.getThemeBackground();
        if (themeDrawable instanceof BitmapDrawable)
            themeBitmap = ((BitmapDrawable) themeDrawable).getBitmap();
        else {
            themeColor = ThemeManager.getInstance().getColor(R.color.theme_color);
        }
        if (overlayPaint != null) {
            overlayPaint.setAlpha((int) (progress * 255));
        }
        titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
    }

    private int themeColor;
}
