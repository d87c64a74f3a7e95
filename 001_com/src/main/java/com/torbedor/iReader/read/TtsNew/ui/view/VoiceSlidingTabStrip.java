/*
 * A horizontally scrolling tab strip that mirrors a ViewPager. setViewPager clears the tab
 * container, installs an internal page listener, and builds one tab per adapter page: a
 * RelativeLayout whose first child is the title TextView. It then styles the current page as
 * selected. While the pager scrolls, the listener records the position and offset, scrolls the
 * strip and redraws, so onDraw can slide a rounded indicator between the current and next tab.
 * Pager events are forwarded to an optional delegate listener, and tab clicks are turned into
 * container indexes for an optional click delegate. Padding, text size and expand mode are read
 * when tabs are built, so set them before setViewPager.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;

import java.util.ArrayList;
import java.util.List;

public class VoiceSlidingTabStrip extends HorizontalScrollView {
    /**
     * Receives the index of the clicked tab within the tab container, which matches the adapter
     * page index.
     */
    public interface DelegateTabClickListener {
        void onTabClick(int position);
    }

    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    /**
     * Alpha given to the theme foreground color to form the default divider and bottom border
     * colors.
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    /**
     * Default indicator height in dp, scaled by density; at density 3 it becomes 24 px.
     */
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 8;
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;

    private static final int TAB_VIEW_PADDING_DIPS = 15;
    private static final int TAB_VIEW_PADDING_BOTTOM_DIPS = 15;
    /**
     * Default for mScrollOffset. scrollToTab subtracts it so the selected tab sits this far from
     * the left edge; 24 dp is 72 px at density 3.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_TEXTSIZE_DIPS = 14;
    /**
     * Both sizes are in sp; updateTextView passes them to TextView.setTextSize(float), which
     * treats its value as sp.
     */
    private static final int TAB_SELECT_TEXTSIZE_DIPS = 16;
    private int mTabTextSize;
    private int mTabSelectTextSize = TAB_SELECT_TEXTSIZE_DIPS;

    private final Paint mBottomBorderPaint;
    private final Paint mDividerPaint;
    private final Paint mSelectedIndicatorPaint;
    private int mTabPadding;
    private int mTabPaddingBottom;

    private int mTabBackground;
    private int mDefaultColor;
    private int mSelectedColor;
    private int mIndicatorColor;
    private float mDividerFactor;
    private int mBottomBorderHeight;
    private int mBottomBorderColor;
    private int mIndicatorHeight;
    private int mScrollOffset;
    /**
     * Fixed indicator width, centered under the selected tab in onDraw, whatever the tab's width.
     */
    private int mTabBottomLineWidth;
    private float mRectRadius;
    /**
     * Reused on every onDraw to avoid allocating a rectangle per frame.
     */
    private RectF mRecF = new RectF();

    private LinearLayout.LayoutParams mDefaultTabLayoutParams;
    private LinearLayout.LayoutParams mExpandedTabLayoutParams;

    public ViewPager.OnPageChangeListener mDelegatePageListener;
    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    /**
     * Set only in populateTabStrip. While it is zero, onDraw and scrollToTab return early.
     */
    private int mTabCount;

    private int mSelectedPosition;
    /**
     * Offset in [0, 1) from onPageScrolled, telling how far the indicator has moved toward the
     * next tab.
     */
    private float mSelectionOffset;

    private int mDividerColor;

    private TabIndicationInterpolator mTabIndicationInterpolator;
    /**
     * Starts at the int default 0, which is therefore the fallback when the interpolation
     * attribute is absent.
     */
    private int mTabIndicationInterpolatorId;

    private boolean shouldExpand;

    private DelegateTabClickListener mDelegateTabClickListener;

    /**
     * populateTabStrip tells createTabView, for each tab, whether that tab's index is in this
     * list.
     */
    private List<Integer> mRedPointIndexs = new ArrayList<>();

    public VoiceSlidingTabStrip(Context context) {
        this(context, null);
    }

    /**
     * Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas in onDraw.
     */
    private PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public VoiceSlidingTabStrip(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Stretches the single child to the viewport width, so weight-1 expanded tabs can split
        // the full width when their total content is narrower.
        setFillViewport(true);
        // As a ViewGroup, this view would otherwise skip onDraw, and the indicator would never be
        // painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        mTabBottomLineWidth = PluginRely.getDimen(R.dimen.dp_16);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);

        shouldExpand = a.getBoolean(R.styleable.SlidingTabStrip_shouldExpand, false);

        mTabBackground = a.getResourceId(R.styleable.SlidingTabStrip_tabBackground1, R.drawable.background_tab);
        mScrollOffset = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_scrollOffset,
                (int) (TITLE_OFFSET_DIPS * density));

        mTabPadding = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_tabPadding1,
                (int) (TAB_VIEW_PADDING_DIPS * density));

        mDividerFactor = a.getFloat(R.styleable.SlidingTabStrip_dividerFactor, DEFAULT_DIVIDER_FACTOR);

        mBottomBorderHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_bottomBorderHeight,
                (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density));

        mIndicatorHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_indicatorHeight,
                (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density));
        // The attribute is read in pixels and converted back to sp, since createTabView later
        // applies it as sp; the fallback is the raw constant in sp.
        final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // For example, an attribute of 42 px at scaledDensity 3 yields 14, later applied as 14 sp.
        mTabTextSize = Math.round(a.getDimension(R.styleable.SlidingTabStrip_tabTextSize,
                TAB_TEXTSIZE_DIPS * scaledDensity) / scaledDensity);

        final TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        final int themeForegroundColor = typedValue.data;

        final int defaultBorderColor = setColorAlpha(themeForegroundColor,
                DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mDividerColor = a.getColor(R.styleable.SlidingTabStrip_dividerColor, defaultBorderColor);
        mBottomBorderColor = a.getColor(R.styleable.SlidingTabStrip_bottomBorderColor, defaultBorderColor);
        mIndicatorColor = a.getColor(R.styleable.SlidingTabStrip_indicatorColor, getResources().getColor(R.color.color_333));
        // Falls back to the indicator color, so the selected title matches the indicator unless
        // set separately.
        mSelectedColor = a.getColor(R.styleable.SlidingTabStrip_selectedColor, mIndicatorColor);
        mDefaultColor = a.getColor(R.styleable.SlidingTabStrip_defaultColor, getResources().getColor(android.R.color.black));
        mTabIndicationInterpolatorId = a.getInt(R.styleable.SlidingTabStrip_indicatorInterpolation,
                mTabIndicationInterpolatorId);

        a.recycle();

        mDefaultTabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Width 0 with weight 1 makes every expanded tab the same width; both objects are shared
        // by all tabs.
        mExpandedTabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        mTabIndicationInterpolator = TabIndicationInterpolator.create(mTabIndicationInterpolatorId);

        mTabPaddingBottom = Util.dipToPixel(getContext(), TAB_VIEW_PADDING_BOTTOM_DIPS);

        mRectRadius = Util.dipToPixel2(3);

        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mBottomBorderColor);


        mDividerPaint = new Paint();
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setColor(mDividerColor);
        mDividerPaint.setStrokeWidth(DEFAULT_DIVIDER_THICKNESS_DIPS * density);

        mSelectedIndicatorPaint = new Paint();
        mSelectedIndicatorPaint.setColor(mIndicatorColor);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A HorizontalScrollView holds a single child, so all tabs live inside this LinearLayout.
        addView(mTabsContainer);

        mRedPointIndexs.clear();
    }

    /**
     * Requires mViewPager to have an adapter. It appends tabs without clearing, so setViewPager
     * removes old views first. The tab count is fixed here; later adapter changes are not
     * reflected until setViewPager runs again.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();

        mTabCount = adapter.getCount();

        for (int i = 0; i < mTabCount; i++) {
            ViewGroup tabView = createTabView(getContext(), mRedPointIndexs.contains(i));
            if (null != tabView) {
                // The title is set only when the first child is a TextView, so an overriding
                // createTabView must put its title there.
                if (tabView.getChildAt(0) instanceof TextView) {
                    ((TextView) tabView.getChildAt(0)).setText(adapter.getPageTitle(i));
                }
                // Each tab gets its own listener; the listener finds the tab's index by identity,
                // not by a stored position.
                tabView.setOnClickListener(new TabClickListener());
            }
            mTabsContainer.addView(tabView);

        }

    }

    /**
     * Scrolls so the tab's left edge plus positionOffset lands mScrollOffset from the left.
     * Example: left 300, offset 50, mScrollOffset 72 gives 278. The first tab at offset 0 scrolls
     * to 0. HorizontalScrollView.scrollTo clamps the value to the content range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabCount = mTabCount;

        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }

        View selectedChild = mTabsContainer.getChildAt(tabIndex);
        if (selectedChild != null) {
            int extraOffset = positionOffset;

            int scrollAmountX = selectedChild.getLeft() + extraOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                scrollAmountX = scrollAmountX - mScrollOffset;
            }
            scrollTo(scrollAmountX, 0);
        }
    }

    /**
     * Keeps the RGB channels of color and replaces only its alpha.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Styles every built tab: the one at changeTabIndex gets the selected color, select size and
     * bold, and the others get the defaults. An out-of-range index leaves every tab unselected.
     */
    private void updateTextView(int changeTabIndex) {
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            if (tabView instanceof ViewGroup) {
                if (((ViewGroup) tabView).getChildAt(0) instanceof TextView) {
                    ((TextView) ((ViewGroup) tabView).getChildAt(0)).setTextColor(changeTabIndex == i ? mSelectedColor : mDefaultColor);
                    ((TextView) ((ViewGroup) tabView).getChildAt(0)).setTextSize(changeTabIndex == i ? mTabSelectTextSize : mTabTextSize);
                    ((TextView) ((ViewGroup) tabView).getChildAt(0)).setTypeface(changeTabIndex == i ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                }

            }
        }
    }


    /**
     * Creates the default tab view: a RelativeLayout holding a centered, single-line title TextView.
     */
    protected ViewGroup createTabView(Context context, boolean showReadPoint) {
        RelativeLayout tabLayout = new RelativeLayout(context);
        tabLayout.setPadding(mTabPadding, 0, mTabPadding, mTabPaddingBottom);
        tabLayout.setBackgroundResource(mTabBackground);
        // The layout params are chosen at creation time, so enableExpand only affects tabs built
        // after it is called.
        tabLayout.setLayoutParams(shouldExpand ? mExpandedTabLayoutParams : mDefaultTabLayoutParams);

        TextView titleTextView = new TextView(context);
        // A fixed id lets code find the title inside a tab view.
        titleTextView.setId(ResourceIds.sliding_tab_strip_textview);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
        titleTextView.setSingleLine();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which enables centering in both directions.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        tabLayout.addView(titleTextView, layoutParams);

        return tabLayout;
    }

    /**
     * Existing tabs keep their layout params; call this before setViewPager.
     */
    public void enableExpand(boolean enable) {
        shouldExpand = enable;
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
        // Now update the scroll position to match the ViewPager's current item
        if (null != mViewPager) {
            mSelectedPosition = mViewPager.getCurrentItem();
            // Aligns the strip with the pager's current page once the view is attached, since no
            // scroll callback may arrive first.
            scrollToTab(mSelectedPosition, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        final int height = getMeasuredHeight();

        canvas.setDrawFilter(paintFlagsDrawFilter);

        // Must come before getChildAt, because with no tabs currentTab would be null.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }

        // draw the rounded indicator under the selected tab
        View currentTab = mTabsContainer.getChildAt(mSelectedPosition);

        // Inset that centers the indicator: a 120 px tab with a 48 px line gives 36 px on each
        // side.
        int mLineWidth = (currentTab.getWidth() - mTabBottomLineWidth) / 2;

        int lineLeft = currentTab.getLeft() + mLineWidth;


        // The last tab has no next tab, so the indicator stays put. Otherwise it is interpolated
        // linearly. For example, left 36, next left 156 and offset 0.25 give 66.
        if (mSelectedPosition < (mTabCount - 1)) {
            View nextTab = mTabsContainer.getChildAt(mSelectedPosition + 1);
            int mNextLineWidth = (nextTab.getWidth() - mTabBottomLineWidth) / 2;
            int mNextLineLeft = nextTab.getLeft() + mNextLineWidth;
            final float lineOffset = mSelectionOffset;
            lineLeft = (int) (lineLeft + lineOffset * (mNextLineLeft - lineLeft));
        }

        // The indicator is mIndicatorHeight tall and sits on the bottom padding line, not on the
        // view's bottom edge.
        mRecF.set(lineLeft, height - mIndicatorHeight - getPaddingBottom(), lineLeft + mTabBottomLineWidth, height - getPaddingBottom());
        canvas.drawRoundRect(mRecF, mRectRadius, mRectRadius, mSelectedIndicatorPaint);
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        mBottomBorderColor = bottomBorderColor;
    }

    public void setBottomBorderHeight(int height) {
        mBottomBorderHeight = height;
    }

    public void setDefaultColor(int color) {
        mDefaultColor = color;
    }

    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setDelegateTabClickListener(DelegateTabClickListener delegateTabClickListener) {
        mDelegateTabClickListener = delegateTabClickListener;
    }


    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
    }

    public void setDividerFactor(float dividerFactor) {
        mDividerFactor = dividerFactor;
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
    }

    public void setScrollOffset(int scrollOffset) {
        mScrollOffset = scrollOffset;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        mTabPadding = paddingPx;
    }

    /**
     * Takes effect on the next updateTextView call, which happens on page selection or in
     * setViewPager.
     */
    public void setTabSelectTextSize(int tabSelectTextSize) {
        mTabSelectTextSize = tabSelectTextSize;
    }

    /**
     * Used both when tabs are created and when they are restyled.
     */
    public void setTabTextSize(int tabTextSize) {
        mTabTextSize = tabTextSize;
    }


    /**
     * A null pager is ignored. setOnPageChangeListener replaces the pager's single listener set
     * that way, so other code must use setDelegatePageListener to receive page events.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            this.mViewPager = viewPager;
            mTabsContainer.removeAllViews();
            // Add our custom OnPageChangeListener to the ViewPager
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            // Now let's populate the tab strip
            populateTabStrip();

            // No onPageSelected fires for the initial page, so the current item is styled here
            // directly.
            updateTextView(mViewPager.getCurrentItem());
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The last reported scroll state, checked by onPageSelected.
         */
        private int mScrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            final ViewPager.OnPageChangeListener listener = mDelegatePageListener;
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabsContainer.getChildCount();
            // Ignores positions with no matching tab, such as pages the adapter added after
            // populateTabStrip ran.
            if ((position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            mSelectedPosition = position;
            mSelectionOffset = positionOffset;

            View selectedTitle = mTabsContainer.getChildAt(position);
            // Converts the fractional page offset into pixels across the current tab; offset 0.5
            // on a 120 px tab gives 60.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            invalidate();

            final ViewPager.OnPageChangeListener listener = mDelegatePageListener;
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

        }

        @Override
        public void onPageSelected(int position) {
            updateTextView(position);

            // While dragging or settling, onPageScrolled keeps the strip positioned. When the
            // pager is idle, the scroll and redraw are done here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
                invalidate();
            }

            final ViewPager.OnPageChangeListener listener = mDelegatePageListener;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

    }

    /**
     * Finds the clicked view's index among the container's children. The analytics helper is
     * called once on each path, whether or not a match is found.
     */
    private class TabClickListener implements View.OnClickListener {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                if (v == mTabsContainer.getChildAt(i)) {
                    if (mDelegateTabClickListener != null) {
                        // Only the index is reported; this listener does not change the pager's
                        // current item itself.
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
