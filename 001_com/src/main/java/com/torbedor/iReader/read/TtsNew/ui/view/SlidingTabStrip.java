/*
 * A horizontal scrolling tab bar kept in step with a ViewPager. setViewPager clears the container,
 * installs an internal page listener, builds one tab (a RelativeLayout holding a centered
 * TextView) per adapter page, and colors the current tab. As the pager moves, the listener records
 * the page and drag fraction, scrolls the strip to keep that tab in view, and redraws. onDraw then
 * slides a fixed-width rounded bar between the centers of the current and next tab. Page events go
 * on to an optional delegate, tab clicks report their index to another delegate, and theme changes
 * recolor text and indicator through ThemeManager.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabStrip extends HorizontalScrollView implements OnThemeChangedListener {
    private static final String TAG = SlidingTabStrip.class.getSimpleName();
    /**
     * 默认底部边框的颜色透明度
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;

    /**
     * 默认底部边框的厚度
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;

    /**
     * 默认分割线的分割因子
     */
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;

    /**
     * 默认分割线的厚度
     */
    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    /**
     * 选中的指示条的厚度
     */
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;

    /**
     * 标签的字体大小
     */
    private static final int TAB_TEXTSIZE_DIPS = 14;
    /**
     * 标签的左右内边距
     */
    private static final int TAB_VIEW_PADDING_DIPS = 15;
    /**
     * 标签的底部内边距
     */
    private static final int TAB_VIEW_PADDING_BOTTOM_DIPS = 6;

    /**
     * 标题偏移量
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    /**
     * 最后选中的位置
     */
    private int mSelectedPosition;
    /**
     * 选中的偏移量
     */
    private float mSelectionOffset;
    /**
     * 标签的数量
     */
    private int mTabCount;
    /**
     * 标签的容器
     */
    private LinearLayout mTabsContainer;
    /**
     * 展开 Tab 的布局参数
     */
    private LinearLayout.LayoutParams mExpandedTabLayoutParams;
    /**
     * 默认的标签布局参数
     */
    private LinearLayout.LayoutParams mDefaultTabLayoutParams;
    /**
     * 指示条的画笔
     */
    private final Paint mSelectedIndicatorPaint;
    /**
     * 分割线的画笔
     */
    private final Paint mDividerPaint;
    /**
     * 底部边框的画笔
     */
    private final Paint mBottomBorderPaint;
    /**
     * 指示条的颜色
     */
    private int mIndicatorColor;
    /**
     * 指示条的高度
     */
    private int mIndicatorHeight;
    /**
     * 默认的标签颜色
     */
    private int mDefaultColor;
    /**
     * 选中时的标签颜色
     */
    private int mSelectedColor;
    /**
     * 标签的字体大小
     */
    private int mTabTextSize;
    /**
     * 标签左右内边距
     */
    private int mTabPadding;
    /**
     * 滚动偏移量
     */
    private int mScrollOffset;
    /**
     * 指示条插值器
     */
    private int mTabIndicationInterpolatorId;
    /**
     * 指示条插值器对象
     */
    private TabIndicationInterpolator mTabIndicationInterpolator;
    /**
     * 分割线颜色
     */
    private int mDividerColor;
    /**
     * 分割线因子
     */
    private float mDividerFactor;
    /**
     * 底部边框颜色
     */
    private int mBottomBorderColor;
    /**
     * 底部边框高度
     */
    private int mBottomBorderHeight;
    /**
     * 是否展开
     */
    private boolean shouldExpand;

    /**
     * Gets each page event after the strip has handled it; it can be set directly or through
     * setDelegatePageListener.
     */
    public ViewPager.OnPageChangeListener mDelegatePageListener;

    private ViewPager mViewPager;
    private DelegateTabClickListener mDelegateTabClickListener;
    private int mTabBackground;
    /**
     * 标签内边距
     */
    private int mTabPaddingBottom;


    /**
     * 指示条的圆角
     */
    private float mRectRadius;
    /**
     * 指示条的矩形
     */
    private RectF mRecF = new RectF();

    /**
     * populateTabStrip checks each tab index against this list with contains and passes the result
     * to createTabView as hasRed.
     */
    private List<Integer> mRedPointIndexs = new ArrayList<Integer>();
    /**
     * 画布过滤器
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Holds the XML default text color apart from mDefaultColor, which onThemeChanged and
     * setDefaultColor overwrite.
     */
    private int mThemeDefaultColor;
    /**
     * 底色线宽
     */
    private int mTabBottomLineWidth;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to at least the strip's width so weighted tabs can
        // share it. setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default,
        // and the indicator is painted there.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);

        float density = getResources().getDisplayMetrics().density;
        // The indicator bar has this fixed width whatever the tab width; onDraw centers it under
        // each tab.
        mTabBottomLineWidth = PluginRely.getDimen(R.dimen.dp_16);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);
        shouldExpand = a.getBoolean(R.styleable.SlidingTabStrip_shouldExpand, false);
        mTabBackground = a.getResourceId(R.styleable.SlidingTabStrip_tabBackground1, R.drawable.background_tab);
        // Space left before the selected tab when scrolling, 24dp by default, so part of the
        // previous tab stays visible.
        mScrollOffset = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_scrollOffset, (int) (TITLE_OFFSET_DIPS * density));
        mTabPadding = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_tabPadding1, (int) (TAB_VIEW_PADDING_DIPS * density));
        mDividerFactor = a.getFloat(R.styleable.SlidingTabStrip_dividerFactor, DEFAULT_DIVIDER_FACTOR);
        mBottomBorderHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_bottomBorderHeight, (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density));
        mIndicatorHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_indicatorHeight, (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density));
        // The fallback is the raw number 14 and the result is later used as an sp value, so an
        // XML value, which comes back converted to pixels, is converted back to sp.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mTabTextSize = Math.round(a.getDimension(R.styleable.SlidingTabStrip_tabTextSize, TAB_TEXTSIZE_DIPS * scaledDensity) / scaledDensity);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        int colorFG = typedValue.data;

        // Keeps the theme foreground's RGB with the alpha from DEFAULT_BOTTOM_BORDER_COLOR_ALPHA;
        // used as the default for both divider and border colors.
        int defaultBorderColor = setColorAlpha(colorFG, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mDividerColor = a.getColor(R.styleable.SlidingTabStrip_dividerColor, defaultBorderColor);
        mBottomBorderColor = a.getColor(R.styleable.SlidingTabStrip_bottomBorderColor, defaultBorderColor);
        mIndicatorColor = a.getColor(R.styleable.SlidingTabStrip_indicatorColor, getResources().getColor(R.color.color_common_text_accent));
        mSelectedColor = a.getColor(R.styleable.SlidingTabStrip_selectedColor, mIndicatorColor);
        mThemeDefaultColor = mDefaultColor = a.getColor(R.styleable.SlidingTabStrip_defaultColor, getResources().getColor(android.R.color.black));
        // The field still holds its default 0 here, so a missing attribute gives interpolator id
        // 0.
        mTabIndicationInterpolatorId = a.getInt(R.styleable.SlidingTabStrip_indicatorInterpolation, mTabIndicationInterpolatorId);
        a.recycle();

        mDefaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mExpandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        mTabIndicationInterpolator = TabIndicationInterpolator.create(mTabIndicationInterpolatorId);
        mTabPaddingBottom = Util.dipToPixel(getContext(), TAB_VIEW_PADDING_BOTTOM_DIPS);
        // The corner radius depends on display width: above 480 it uses the strip's radius
        // dimension, otherwise px_1.
        mRectRadius = getResources().getDimension(
                PluginRely.getDisplayWidth() > 480 ? R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mBottomBorderColor);//默认为白天模式的底色线颜色后面动态调整；

        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(1 * density);

        mSelectedIndicatorPaint = new Paint();
        mSelectedIndicatorPaint.setColor(mIndicatorColor);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Matching the parent, together with fill viewport, makes the row fill a strip that is
        // wider than its tabs.
        mTabsContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);
        mRedPointIndexs.clear();
    }

    /**
     * 填充标签条
     */
    private void populateTabStrip() {
        // An adapter must be set on the pager before setViewPager, since getCount is called on it
        // directly.
        final PagerAdapter adapter = mViewPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            ViewGroup tabView = createTabView(getContext(), mRedPointIndexs.contains(i));
            if (tabView != null && tabView.getChildAt(0) instanceof TextView) {
                ((TextView) tabView.getChildAt(0)).setText(adapter.getPageTitle(i));
            }
            if (tabView != null) {
                // Each tab gets its own listener; the listener finds the tab's index by identity
                // when clicked.
                tabView.setOnClickListener(new TabClickListener());
            }
            // Tabs are added in adapter order, so child index equals page index; scrollToTab,
            // onDraw, updateTextViewColor and the click handler all depend on this.
            mTabsContainer.addView(tabView);
        }
    }

    /**
     * 滚动到标签
     */
    private void scrollToTab(int position, int positionOffset) {
        // Bounds are checked against the count from the last populate, not the live child count.
        final int tabCount = mTabCount;
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        View selectedChild = mTabsContainer.getChildAt(position);
        if (selectedChild != null) {
            // The offset is skipped only when resting exactly on the first tab, so that tab sits
            // flush at 0. Example: tab left 300px, drag 60px, offset 72px (24dp at density 3)
            // gives scrollTo(288). HorizontalScrollView clamps the value to its range.
            int extraOffset = (position > 0 || positionOffset > 0) ? mScrollOffset : 0;
            scrollTo(selectedChild.getLeft() + positionOffset - extraOffset, 0);
        }
    }

    /**
     * Replaces only the alpha channel and keeps the red, green and blue of the color.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }


    /**
     * Only the tab at position gets mSelectedColor and every other tab gets mDefaultColor. A
     * position outside the range leaves all tabs in the default color.
     */
    private void updateTextViewColor(int position) {
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            if (tabView instanceof ViewGroup && ((ViewGroup) tabView).getChildAt(0) instanceof TextView) {
                ((TextView) (((ViewGroup) tabView).getChildAt(0)))
                        .setTextColor(i == position ? mSelectedColor : mDefaultColor);
            }
        }
    }

    /**
     * 创建标签视图
     */
    protected ViewGroup createTabView(Context context, boolean hasRed) {
        // Reads the current padding, background, expand flag and text size, so changes to them
        // only reach tabs built afterwards. Subclasses may override this; titles are set only when
        // child 0 is a TextView.
        RelativeLayout tabContainer = new RelativeLayout(context);
        tabContainer.setPadding(mTabPadding, 0, mTabPadding, mTabPaddingBottom);
        tabContainer.setBackgroundResource(mTabBackground);
        tabContainer.setLayoutParams(shouldExpand ? mExpandedTabLayoutParams : mDefaultTabLayoutParams);

        TextView tabTextView = new TextView(context);
        // The TextView is the container's first child, which populateTabStrip and
        // updateTextViewColor reach with getChildAt(0).
        tabTextView.setId(ResourceIds.sliding_tab_strip_textview);
        tabTextView.setGravity(Gravity.CENTER);
        // mTabTextSize holds sp, matching the conversion done in the constructor.
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
        tabTextView.setSingleLine();
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tabContainer.addView(tabTextView, textParams);

        return tabContainer;
    }

    /**
     * Affects only tabs created later, so call it before setViewPager.
     */
    public void enableExpand(boolean enable) {
        this.shouldExpand = enable;
    }

    public int getBottomBorderColor() {
        return mBottomBorderColor;
    }

    public int getBottomBorderHeight() {
        return mBottomBorderHeight;
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public float getDividerFactor() {
        return mDividerFactor;
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public int getIndicatorHeight() {
        return mIndicatorHeight;
    }

    public int getScrollOffset() {
        return mScrollOffset;
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the scroll to the pager's current item once attached. The selection offset from
        // any earlier drag is kept.
        if (mViewPager != null) {
            mSelectedPosition = mViewPager.getCurrentItem();
            scrollToTab(mSelectedPosition, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        canvas.setDrawFilter(paintFlagsDrawFilter);

        // Nothing is drawn in the layout editor or with no tabs, which also keeps getChildAt below
        // from returning null here.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        final int height = getMeasuredHeight();
        View currentTab = mTabsContainer.getChildAt(mSelectedPosition);
        // Left edge of the bar centered in the current tab. Example: tab left 100, width 200, bar
        // 48 gives 100 + 76 = 176.
        int left = currentTab.getLeft() + (currentTab.getWidth() - mTabBottomLineWidth) / 2;

        // While dragging, the bar moves linearly toward the next tab's centered spot. Example:
        // next tab left 300, width 120 gives 336; diff 160; offset 0.5 gives 176 + 80 = 256. The
        // last tab has no next one, so the bar stays put.
        if (mSelectedPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mSelectedPosition + 1);
            int nextTabLeft = nextTab.getLeft() + (nextTab.getWidth() - mTabBottomLineWidth) / 2;
            int diff = nextTabLeft - left;
            // The compound assignment casts the float product back to int, dropping the fraction.
            left += (mSelectionOffset * diff);
        }
        //底色线的rect;
        mRecF.set(
                left,
                height - mIndicatorHeight - getPaddingBottom(),
                left + mTabBottomLineWidth,
                height - getPaddingBottom());
        // The bar is mIndicatorHeight tall and rests on the bottom padding of the strip.
        canvas.drawRoundRect(mRecF, mRectRadius, mRectRadius, mSelectedIndicatorPaint);
    }

    @Override
    public void onThemeChanged(boolean isDarkTheme) {
        // Selected text and the indicator share one theme color, and the default text takes the
        // theme's title color.
        mSelectedColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        mSelectedIndicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color));
        mBottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_bar_bottomborder));
        mDefaultColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
        if (mViewPager != null) {
            updateTextViewColor(mViewPager.getCurrentItem());
        }
        // Redraws so the indicator picks up its new paint color.
        invalidate();
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.mBottomBorderColor = bottomBorderColor;
    }

    public void setBottomBorderHeight(int bottomBorderHeight) {
        this.mBottomBorderHeight = bottomBorderHeight;
    }

    public void setDefaultColor(int defaultColor) {
        // Takes effect on the next updateTextViewColor call, from a page selection, a theme change
        // or setViewPager.
        this.mDefaultColor = defaultColor;
    }

    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        this.mDelegatePageListener = listener;
    }

    public void setDelegateTabClickListener(DelegateTabClickListener delegateTabClickListener) {
        mDelegateTabClickListener = delegateTabClickListener;
    }

    public void setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
    }

    public void setDividerFactor(float dividerFactor) {
        this.mDividerFactor = dividerFactor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        // Recolors the indicator at once; the selected text color is not changed.
        mSelectedIndicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.mIndicatorHeight = indicatorLineHeightPx;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.mScrollOffset = scrollOffsetPx;
    }

    /**
     * Like setDefaultColor, this shows only after the next text recolor.
     */
    public void setSelectedColor(int tabTextColorSecondary) {
        this.mSelectedColor = tabTextColorSecondary;
    }

    /**
     * The value is used as left and right pixel padding by createTabView, for tabs built later.
     */
    public void setTabPaddingLeftRight(int dp) {
        this.mTabPadding = dp;
    }

    /**
     * Size in sp, used for tabs built later.
     */
    public void setTabTextSize(int textSizeSp) {
        mTabTextSize = textSizeSp;
    }

    /**
     * A null pager is ignored and the old tabs stay in place; otherwise all tabs are rebuilt from
     * the adapter.
     */
    public void setViewPager(ViewPager pager) {
        if (pager == null) return;
        this.mViewPager = pager;
        mTabsContainer.removeAllViews();
        // This replaces any listener set on the pager through setOnPageChangeListener; outside
        // code should listen through setDelegatePageListener instead.
        pager.setOnPageChangeListener(new InternalViewPagerListener());
        populateTabStrip();
        // Colors the current tab but does not scroll; scrolling happens on attach or at the first
        // page event.
        updateTextViewColor(mViewPager.getCurrentItem());
    }

    /**
     * Receives the index of the clicked tab, which equals its page index.
     */
    public interface DelegateTabClickListener {
        void onTabClick(int position);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Uses the live child count, unlike scrollToTab's stored count.
            int tabCount = mTabsContainer.getChildCount();
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            mSelectedPosition = position;
            mSelectionOffset = positionOffset;

            View selectedTitle = mTabsContainer.getChildAt(position);
            // Turns the drag fraction into pixels across the current tab. Example: 0.25 of a 200px
            // tab gives 50.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;

            scrollToTab(position, extraOffset);

            invalidate();

            if (SlidingTabStrip.this.mDelegatePageListener != null) {
                SlidingTabStrip.this.mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTextViewColor(position);
            // During a drag or a settle, onPageScrolled already moves the strip, so it jumps
            // directly only when no scroll is in progress.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
                invalidate();
            }

            if (SlidingTabStrip.this.mDelegatePageListener != null) {
                SlidingTabStrip.this.mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so onPageSelected can tell whether a scroll is in progress.
            mScrollState = state;

            if (SlidingTabStrip.this.mDelegatePageListener != null) {
                SlidingTabStrip.this.mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Finds the clicked tab's index by identity. The pager is not switched here; the
            // delegate decides what to do, and the click is tracked for analytics after it.
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                if (v == mTabsContainer.getChildAt(i)) {
                    if (mDelegateTabClickListener != null) {
                        mDelegateTabClickListener.onTabClick(i);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
