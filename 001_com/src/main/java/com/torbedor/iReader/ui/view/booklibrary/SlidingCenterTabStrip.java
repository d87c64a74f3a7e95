/*
 * Draws a horizontal, scrollable row of tab titles taken from a ViewPager adapter's page titles,
 * with a short indicator bar under the selected tab, and keeps the row in step with the pager,
 * touch drags and flings. setViewPager installs a PageChangeListener and has populateTabs build
 * one Tab2 per page, placed left to right by measured width. Every move goes through the same
 * chain: a caller stores a one-step pixel shift in scrollDelta, and refreshTabs runs layoutTabs,
 * which adds that shift to every tab's left and rebuilds visibleTabs. It then runs updateIndicator
 * to recompute indicatorRect and invalidates so onDraw paints only the visible tabs. When
 * shouldExpand is set, tabs get equal fixed widths and clampScroll turns every shift into 0.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;

import java.util.ArrayList;

/**
 * 可滑动的CenterTabStrip
 *
 */
public class SlidingCenterTabStrip extends View implements OnThemeChangedListener {
    private static final String TAG = SlidingCenterTabStrip.class.getSimpleName();
    /**
     * Three dp converted to pixels once, when the class loads, using the application context
     * rather than this view's context.
     */
    private static final int DOT_RADIUS = Util.dipToPixel(APP.getAppContext(), 3);

    /**
     * Callback for taps; onTouchEvent calls it only for a tap that lands on a tab other than the
     * currently selected one.
     */
    public static interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * 用于viewpager的滑动事件相结合
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Set up once in the constructor; the colour setters below change only the int fields, so
     * these paints keep their colours until onThemeChanged resets some of them.
     */
    private final Paint bottomBorderPaint;
    private final Paint dotPaint;
    private final Paint dividerPaint;
    private final Paint indicatorPaint;
    private final Paint textPaint;

    /**
     * Every page's tab in adapter order; each left is a current on-screen x, so it changes as the
     * strip scrolls.
     */
    private ArrayList<Tab2> tabs = new ArrayList<Tab2>();
    /**
     * 当前可见的tab
     */
    private ArrayList<Tab2> visibleTabs = new ArrayList<Tab2>();
    private Tab2 selectedTab;
    private int selectedPosition = 0;
    private ViewPager viewPager;
    /**
     * Set only by populateTabs from the adapter count; most loops here run to this value rather
     * than tabs.size(), so it must match the list.
     */
    private int tabCount;
    private Paint.FontMetricsInt fontMetrics;

    /**
     * Text baseline y shared by all tabs, computed in onLayout from fontMetrics and the view
     * height.
     */
    private int textBaseline;

    private static final float DEFAULT_TEXT_SELECTED_SCALE = 1.0f;
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;
    /**
     * Alpha applied to the theme foreground colour to form the default divider and bottom border
     * colour.
     */
    private static final byte DIVIDER_ALPHA = 0x26;
    /**
     * Dimension defaults in dp; the constructor multiplies them by display density and truncates
     * to int, so 2 dp at density 2.0 gives 4 px.
     */
    private static final int DEFAULT_BOTTOM_BORDER_HEIGHT = 2;
    private static final int DEFAULT_INDICATOR_HEIGHT = 8;
    private static final int DEFAULT_TITLE_SIZE = 12;
    private static final int DEFAULT_TAB_TEXT_SIZE = 14;
    private static final int DEFAULT_TAB_PADDING = 16;
    private static final int DEFAULT_SCROLL_OFFSET = 24;
    private boolean shouldExpand;

    /**
     * Multiplier applied to tabTextSize only while drawing the selected title; the default 1.0
     * keeps one size for all tabs.
     */
    private float tabTextSelectedScale;
    private boolean roundedIndicator;
    private int bottomBorderHeight;
    private int dividerColor;
    private int indicatorHeight;
    private int indicatorColor;
    private int fadeWidth;
    private int scrollOffset;
    private int tabPadding;
    private int tabTextSize;
    private int tabBackground;
    private int selectedColor;
    private int defaultColor;
    private int bottomBorderColor;
    /**
     * Integer style code read from attributes and handed to TabIndicationInterpolator.create.
     */
    private int indicatorInterpolation = 0;
    private TabIndicationInterpolator indicatorInterpolator;
    private float indicatorRadius;
    /**
     * Lazily cached width of one CJK glyph; 0 means not measured yet.
     */
    private int cjkCharWidth = 0;

    /**
     * Created only when setFadeWidth gets a positive width, and given its bounds and gradient only
     * in onLayout.
     */
    private Rect clipRect;
    private Paint fadePaint;
    private float dividerFactor;

    /**
     * Fraction from 0 to 1 reported by ViewPager.onPageScrolled; updateIndicator uses it to slide
     * the indicator toward the next tab.
     */
    private float positionOffset;

    private RectF indicatorRect = new RectF();

    private OnTabClickListener tabClickListener;
    /**
     * x of the last handled touch; it changes only while dragging, so on a tap it still holds the
     * ACTION_DOWN x used for hit testing.
     */
    private int lastTouchX;
    private int lastTouchY;
    private boolean dragging;
    private boolean directionChecked;
    private boolean horizontalDrag;
    /**
     * One-step horizontal shift in pixels that the next layoutTabs adds to every tab's left, not
     * an absolute scroll position; callers set it right before refreshTabs.
     */
    private int scrollDelta;
    /**
     * Direction of the running fling; computeScroll uses it to choose the sign of each frame's
     * shift.
     */
    private boolean flingLeft;
    private OverScroller scroller;
    /**
     * Scroller x at the previous computeScroll frame, so each frame applies only the difference.
     */
    private int lastFlingX;


    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private final static int MIN_TAB_COUNT = 1;
    /**
     * Point where the current gesture began; ACTION_MOVE measures its distance from here against
     * touchSlop to decide when dragging starts.
     */
    private Point downPoint = new Point();

    /**
     * Geometry and state of one tab, built by populateTabs; it is an inner class because it
     * measures titles with the outer textPaint.
     */
    public class Tab2 {
        public int left;
        public int top;
        public String title;
        public String label;
        public int paddingLeft;
        public int paddingRight;
        /**
         * 距离上一个tab的宽
         */
        public int marginLeft;
        /**
         * 距离下一个tab
         */
        public int marginRight;
        public int tabWidth;
        public int gap;

        public Tab2() {
        }

        public int getTabWidth() {
            return tabWidth;
        }

        /**
         * Returns both margins plus the width of one CJK glyph, measured with textPaint at
         * whatever size it has on the first call; the value is then cached, so later text size
         * changes do not alter it.
         */
        public int getFullWidth() {

            if (0 == cjkCharWidth) {
                cjkCharWidth = (int) textPaint.measureText("汉");
            }
            return marginLeft + cjkCharWidth + marginRight;
        }

        /**
         * 固定宽
         */
        public int fixedWidth;
        /**
         * Set by updateVisibleTabs for the tab at selectedPosition; onDraw uses it to pick the
         * selected style.
         */
        public boolean selected;
        /**
         * Set by getOffsetForTitle and cleared by onDraw once the tab is drawn as selected.
         */
        public boolean showDot = false;

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return left + measureWidth();
        }

        public int getTop() {
            return top;
        }

        /**
         * fixedWidth of 0 means the width is measured from the title: paddings of 16 and a 28 px
         * title give 60. A non-zero fixedWidth, as set by layoutTabsEqually, is used as is.
         */
        public int measureWidth() {
            return fixedWidth == 0 ? paddingLeft + (int) textPaint.measureText(title) + paddingRight : fixedWidth;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setFixedWidth(int fixedWidth) {
            this.fixedWidth = fixedWidth;
        }

        public Tab2(String title) {
            this(title, 0);
        }

        public Tab2(String title, int padding) {
            this(title, padding, padding, padding, padding);
        }

        /**
         * Argument order interleaves padding and margin per side: paddingLeft, marginLeft,
         * paddingRight, marginRight.
         */
        public Tab2(String title, int paddingLeft, int marginLeft, int paddingRight, int marginRight) {
            this.title = title;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
        }
    }

    public SlidingCenterTabStrip(Context context) {
        this(context, null);
    }

    /**
     * Reads styled attributes, falling back to dp defaults scaled by density; with density 2.0 the
     * default tab padding becomes 32 px. Selected colour defaults to the indicator colour, and
     * divider and border colours default to the theme foreground with DIVIDER_ALPHA.
     */
    public SlidingCenterTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabStrip);
        shouldExpand = a.getBoolean(R.styleable.SlidingTabStrip_shouldExpand, true);
        tabBackground = a.getResourceId(R.styleable.SlidingTabStrip_tabBackground1, R.drawable.background_tab);
        scrollOffset = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_scrollOffset,
                (int) (DEFAULT_SCROLL_OFFSET * density));
        tabPadding = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_tabPadding1,
                (int) (DEFAULT_TAB_PADDING * density));
        dividerFactor = a.getFloat(R.styleable.SlidingTabStrip_dividerFactor, DEFAULT_DIVIDER_FACTOR);
        bottomBorderHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_bottomBorderHeight,
                (int) (DEFAULT_BOTTOM_BORDER_HEIGHT * density));
        indicatorHeight = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_indicatorHeight,
                (int) (DEFAULT_INDICATOR_HEIGHT * density));
        tabTextSize = a.getDimensionPixelOffset(R.styleable.SlidingTabStrip_tabTextSize,
                (int) (DEFAULT_TAB_TEXT_SIZE * density));
        tabTextSelectedScale = a.getFloat(R.styleable.SlidingTabStrip_tabTextSelectedScale,
                DEFAULT_TEXT_SELECTED_SCALE);

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);

        final int themeForegroundColor = withAlpha(outValue.data, DIVIDER_ALPHA);
        dividerColor = a.getColor(R.styleable.SlidingTabStrip_dividerColor, themeForegroundColor);
        bottomBorderColor = a.getColor(R.styleable.SlidingTabStrip_bottomBorderColor, themeForegroundColor);
        indicatorColor = a.getColor(R.styleable.SlidingTabStrip_indicatorColor,
                getResources().getColor(R.color.sliding_tab_rip_indicator_color));
        selectedColor = a.getColor(R.styleable.SlidingTabStrip_selectedColor, indicatorColor);
        defaultColor = a.getColor(R.styleable.SlidingTabStrip_defaultColor,
                getResources().getColor(android.R.color.black));
        indicatorInterpolation = a.getInt(R.styleable.SlidingTabStrip_indicatorInterpolation,
                indicatorInterpolation);
        a.recycle();
        indicatorInterpolator = TabIndicationInterpolator.create(indicatorInterpolation);

        // Corner radius of the indicator depends on whether the display is wider than 480 px;
        // roundedIndicator later overrides it in updateIndicator.
        indicatorRadius = getResources().getDimension(DeviceInfor.DisplayWidth() > 480 ?
                R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(1 * density);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);
        textPaint = new TextPaint();

        textPaint.setTextSize(tabTextSize);
        textPaint.setColor(defaultColor);
        textPaint.setAntiAlias(true);
        // Metrics are taken at the base text size and reused for the baseline even though the
        // selected tab is drawn larger.
        fontMetrics = textPaint.getFontMetricsInt();
        textPaint.setTextAlign(Paint.Align.CENTER);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(getResources().getColor(R.color.theme_red_font_color));
        // Scroller and velocity tracker are created once per view and reused for every gesture.
        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Rebuilds tabs from the adapter, each with tabPadding on both sides and zero margins, placed
     * end to end from x = 0. Widths 60, 80 and 50 give lefts 0, 60 and 140. selectedPosition must
     * already be a valid index; setViewPager sets it from getCurrentItem first. With no adapter it
     * returns and keeps the old tabs.
     */
    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null)
            return;

        tabCount = adapter.getCount();

        tabs = new ArrayList<Tab2>();
        visibleTabs = new ArrayList<Tab2>();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                String title = TextUtils.isEmpty(adapter.getPageTitle(i).toString()) ? "" : adapter.getPageTitle(i).toString();
                tabs.add(new Tab2(title, tabPadding, 0, tabPadding, 0));
                if (i == 0) {
                    tabs.get(i).setLeft(0);
                } else {
                    tabs.get(i).setLeft(tabs.get(i - 1).getLeft() + tabs.get(i - 1).measureWidth());
                }
            }
            selectedTab = tabs.get(selectedPosition);
        } else {
            tabs.clear();
            visibleTabs.clear();
            // With zero pages onDraw returns early because tabCount is 0, so this redraw clears
            // the strip.
            invalidate();
        }
    }

    /**
     * Order matters: layoutTabs applies the shift first, so updateIndicator reads the new tab
     * positions before the redraw.
     */
    private void refreshTabs() {
        layoutTabs();
        updateIndicator();
        invalidate();
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            final int tabCount = tabs.size();
            // The bounds check uses tabs.size(), while the next-tab check below uses the tabCount
            // field.
            if (tabCount == 0 || position < 0 || position >= tabCount)
                return;

            selectedPosition = position;
            selectedTab = tabs.get(selectedPosition);

            SlidingCenterTabStrip.this.positionOffset = positionOffset;

            Tab2 selectTab = tabs.get(position);
            Tab2 nextTab = null;
            if (selectedPosition + 1 < SlidingCenterTabStrip.this.tabCount) {
                nextTab = tabs.get(selectedPosition + 1);
            }
            int offsetPixels = 0;
            if (selectTab != null && nextTab != null) {

                // Half of each width is the distance between the two centres: widths 60 and 80 at
                // offset 0.5 give (30 + 40) * 0.5 = 35 px.
                offsetPixels = (int) ((selectTab.measureWidth() / 2 + nextTab.measureWidth() / 2) * positionOffset);
            }

            scrollToTab(position, offsetPixels);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // refresh visibleTabList
            updateVisibleTabs();
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Linear scan with both edges inclusive, so an x on the boundary of two adjacent tabs maps to
     * the lower index; returns -1 when x hits no tab.
     */
    private int tabIndexAt(float x) {
        for (int index = 0; index < tabCount; index++) {
            if (x >= tabs.get(index).getLeft() && x <= tabs.get(index).getRight()) {

                return index;
            }
        }
        return -1;
    }

    /**
     * Spans the middle fifth of the selected tab: left 100 and width 60 give 100 + 24 = 124 to 160
     * - 24 = 136. During a page swipe each edge moves toward the next tab's edges by the
     * interpolator's fraction. Vertically the rect starts bottomBorderHeight above the bottom and
     * is indicatorHeight tall.
     */
    private void updateIndicator() {
        // Also clamps the pending shift as a side effect, before any early return.
        scrollDelta = clampScroll(scrollDelta);
        View child = this;
        if (selectedTab == null)
            return;

        int indicatorLeft = selectedTab.getLeft() + selectedTab.measureWidth() * 2 / 5;
        int indicatorRight = selectedTab.getRight() - selectedTab.measureWidth() * 2 / 5;

        if (positionOffset > 0f && selectedPosition < tabCount - 1) {
            Tab2 nextTab = tabs.get(selectedPosition + 1);
            float leftOffset = indicatorInterpolator.getLeftEdge(positionOffset);
            float rightOffset = indicatorInterpolator.getRightEdge(positionOffset);
            int nextIndicatorLeft = nextTab.getLeft() + nextTab.measureWidth() * 2 / 5;
            int nextIndicatorRight = nextTab.getRight() - nextTab.measureWidth() * 2 / 5;

            indicatorLeft = (int) (indicatorLeft + (leftOffset * (nextIndicatorLeft - indicatorLeft)));

            indicatorRight = (int) (indicatorRight + (rightOffset * (nextIndicatorRight - indicatorRight)));
        }

        float left = indicatorLeft;
        float top = child.getMeasuredHeight() - bottomBorderHeight;
        float right = indicatorRight;
        float bottom = indicatorHeight + top;
        indicatorRect.set(left, top, right, bottom);

        if (roundedIndicator) {
            // Integer division, so a 3 px border gives radius 1.
            indicatorRadius = bottomBorderHeight / 2;
        }
    }

    /**
     * 重新平分宽度
     */
    private void layoutTabsEqually() {
        // Splits the padded width evenly with integer division, leaving the remainder unused at
        // the right: 365 px and 3 tabs give widths of 121 at lefts 0, 121 and 242. Setting
        // fixedWidth makes measureWidth ignore the title text.
        int tabViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (tabs == null || tabCount < MIN_TAB_COUNT)
            return;

        int eachWidth = tabViewWidth / tabCount;
        for (int i = 0; i < tabCount; i++) {
            Tab2 sTab2 = tabs.get(i);
            sTab2.setLeft(getPaddingLeft() + eachWidth * i);
            sTab2.setFixedWidth(eachWidth);
        }
    }

    /**
     * Adds the clamped scrollDelta to every tab, then keeps tabs whose span overlaps 0 to the
     * measured width. The field is not reset here, so each call applies the shift again.
     */
    private void layoutTabs() {
        scrollDelta = clampScroll(scrollDelta);
        visibleTabs.clear();
        for (int i = 0; i < tabCount; i++) {

            Tab2 tab2 = tabs.get(i);
            tab2.setLeft(tab2.getLeft() + scrollDelta);
            if (tab2.getRight() > 0 && tab2.getLeft() <= getMeasuredWidth()) {

                visibleTabs.add(tab2);
            }
        }

    }

    /**
     * Same visibility test as layoutTabs, but without moving any tab; it also refreshes every
     * tab's selected flag from selectedPosition.
     */
    private void updateVisibleTabs() {
        scrollDelta = clampScroll(scrollDelta);
        visibleTabs.clear();
        for (int i = 0; i < tabCount; i++) {

            Tab2 tab2 = tabs.get(i);
            tab2.selected = i == selectedPosition;
            if (tab2.getRight() > 0 && tab2.getLeft() <= getMeasuredWidth()) {
                visibleTabs.add(tab2);
            }
        }

    }

    /**
     * Turns a requested horizontal shift into one that stops the first tab's left edge from moving
     * past 0 and the last tab's right edge from moving inside the view width. With no tabs it
     * returns 0. When shouldExpand is set, tabs
     * are laid out equally and never scroll, so the result is always 0.
     */
    private int clampScroll(int delta) {
        if (tabCount == 0)
            return 0;

        // Moving right: first left -30 and delta 50 would land at 20, so delta becomes 30 and the
        // first tab stops exactly at 0.
        if (delta > 0 && tabs.get(0).getLeft() + delta >= 0) {
            int maxLeft = 0;
            delta = maxLeft - tabs.get(0).getLeft();
        }
        // Moving left: width 400, last right 420, first left -50 and delta -40 would put the last
        // right at 380, so delta becomes min(-20, 50) = -20. If the tabs already fit, the 0 - left
        // term keeps the result from pushing the first tab further left.
        if (delta < 0 && tabs.get(tabCount - 1).getRight() + delta <= getMeasuredWidth()) {
            int maxRight = Math.min(getMeasuredWidth() - tabs.get(tabCount - 1).getRight(), 0 - tabs.get(0).getLeft());
            delta = maxRight;
        }

        return shouldExpand ? 0 : delta;
    }

    /**
     * False when every tab already fits between 0 and the view width. Otherwise a positive delta
     * needs the first tab hanging off the left, and a negative one needs the last tab extending
     * past the right edge. A delta of 0 passes whenever the row overflows.
     */
    private boolean canScroll(float delta) {
        if (tabCount == 0 || tabs.get(0).getLeft() >= 0 && tabs.get(tabCount - 1).getRight() <= getMeasuredWidth())
            return false;


        return (delta <= 0 || tabs.get(0).getLeft() < 0) && (delta >= 0 || tabs.get(tabCount - 1).getRight() > getMeasuredWidth());
    }

    /**
     * Runs the OverScroller from 0 on its own axis with a positive speed capped at
     * maxFlingVelocity. A rightward velocity sets flingLeft and limits travel to how far the first
     * tab sits left of 0. A leftward one limits travel to the last tab's right minus the
     * scroller's current x. computeScroll then feeds the per-frame steps into scrollDelta.
     */
    private void fling(int deltaX) {
        scrollDelta = 0;
        lastFlingX = 0;
        if (deltaX < 0) {
            flingLeft = false;
            int fling = tabs.get(tabCount - 1).getRight() - scroller.getCurrX();
            scroller.fling(0, 0, deltaX < -maxFlingVelocity ? maxFlingVelocity : -deltaX, 0, 0, fling, 0, 0);
        } else {
            flingLeft = true;
            int fling = deltaX > maxFlingVelocity ? maxFlingVelocity : deltaX;
            int maxLeft = -tabs.get(0).getLeft();
            scroller.fling(0, 0, fling, 0, 0, maxLeft, 0, 0);
        }

        // scrollDelta was zeroed above, so this only redraws and starts the draw pass that drives
        // computeScroll.
        refreshTabs();
    }

    /**
     * For an empty title it returns the parent's width less 9 dp, or this view's width without a
     * parent. Otherwise it marks every matching tab with a dot, scrolls when a match starts within
     * 63 dp of the right edge, and returns the centre x of the last match after any scroll. It
     * returns 0 when nothing matches.
     */
    public int getOffsetForTitle(String title) {
        if (TextUtils.isEmpty(title))
            return getParent() != null ? ((View) getParent()).getMeasuredWidth() - Util.dipToPixel2(getContext(), 9) : getMeasuredWidth();
        int offset = 0;
        for (int i = 0; i < tabs.size(); i++) {
            Tab2 t = tabs.get(i);
            if (title.equals(t.title)) {
                if (t.left > getMeasuredWidth() - Util.dipToPixel(getContext(), 63)) {
                    scrollToTab(i, t.left);
                }
                t.showDot = true;
                offset = t.left + t.measureWidth() / 2;
            }
        }
        LOG.I("Guide", " offset" + offset);
        invalidate();
        return offset;
    }

    /**
     * tabIndex is only range-checked; the shift is computed from the tab at selectedPosition and
     * the one after it. positionOffset is in pixels, as produced by onPageScrolled.
     */
    public void scrollToTab(int tabIndex, int positionOffset) {
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount)
            return;
        if (selectedPosition < 0)
            return;
        final int windowMidPointX = DeviceInfor.DisplayWidth() / 2;
        Tab2 selectedTab = tabs.get(selectedPosition);

        scrollDelta = selectedTab.getLeft() + positionOffset;

        if (selectedTab == null) {
            return;
        }

        // Calculate the scroll amount
        int selectWidth = selectedTab.measureWidth();
        int selLeft = selectedTab.getLeft() + selectWidth / 2;
        if (selectedPosition + 1 < tabCount) {
            Tab2 next = tabs.get(selectedPosition + 1);
            int nextWidth = next.measureWidth();
            int nextLeft = next.getLeft() + nextWidth / 2;
            // Dividing by the half-width sum recovers the swipe fraction, which then scales the
            // centre-to-centre distance. Centres 230 and 300, offset 35, widths 60 and 80, and a
            // display midpoint of 180 give 35 + 230 - 180 = 85, so scrollDelta is -85 before
            // clamping. The midpoint is the display's, not the view's.
            scrollDelta = -(int) ((nextLeft - selLeft) * positionOffset * (1.0f) / (selectWidth / 2 + nextWidth / 2) + selLeft - windowMidPointX);
        } else if (tabCount == 1) {
            scrollDelta = 0;
        } else {
            // On the last tab the shift is its full right edge, which clampScroll cuts down so
            // that the last tab ends flush with the view's right edge.
            scrollDelta = -selectedTab.getRight();
        }
        refreshTabs();
    }

    public void setBottomBorderColor(int color) {
        bottomBorderColor = color;
    }

    public void setBottomBorderHeight(int height) {
        bottomBorderHeight = height;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setDividerFactor(float factor) {
        dividerFactor = factor;
    }

    /**
     * The new radius takes effect at the next updateIndicator, which sets it to half the border
     * height.
     */
    public void setRoundedIndicator(boolean roundedIndicator) {
        this.roundedIndicator = roundedIndicator;
        requestLayout();
    }

    public void setIndicatorColor(int color) {
        // Only the field changes: the selected title colour in onDraw follows at once, but
        // indicatorPaint keeps its current colour.
        indicatorColor = color;
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
    }

    /**
     * The rect and paint are only allocated here; onLayout gives them their bounds and gradient,
     * so a layout pass must follow before the fade draws correctly.
     */
    public void setFadeWidth(int fadeWidth) {
        this.fadeWidth = fadeWidth;
        if (fadeWidth > 0) {
            clipRect = new Rect();
            fadePaint = new Paint();
        }
    }

    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public void setIndicatorInterpolator(TabIndicationInterpolator interpolator) {
        this.indicatorInterpolator = interpolator;
    }

    public void setTabPadding(int padding) {
        // Affects only tabs built by the next populateTabs; existing tabs keep their padding.
        this.tabPadding = padding;
    }

    /**
     * The size is taken in sp and converted to pixels; existing tab lefts keep the positions
     * computed from the old widths.
     */
    public void setTabTextSize(int size) {
        tabTextSize = Util.sp2px(APP.getAppContext(), size);
        textPaint.setTextSize(tabTextSize);
        fontMetrics = textPaint.getFontMetricsInt();
        requestLayout();
    }

    /**
     * Replaces any page listener already on the pager; other code should listen through
     * setOnPageChangeListener on this strip, which receives every callback forwarded.
     * selectedPosition is set before populateTabs because populateTabs reads it.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null)
            return;
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(new PageChangeListener());
        this.selectedPosition = this.viewPager.getCurrentItem();
        populateTabs();
        updateVisibleTabs();
        requestLayout();
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            if (flingLeft)
                scrollDelta = newX - lastFlingX;
            else
                scrollDelta = lastFlingX - newX;
            lastFlingX = newX;
            refreshTabs();
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public int getBottomBorderColor() {
        return bottomBorderColor;
    }

    public int getBottomBorderHeight() {
        return bottomBorderHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tabCount == 0) {
            return;
        }
        int index;

        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        int itemWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / tabCount;
        // In expand mode, if the first visible width differs from the even share, it relays the
        // tabs out equally and skips drawing in this pass.
        if (visibleTabs != null && visibleTabs.size() > 1 && itemWidth != visibleTabs.get(0).measureWidth() && shouldExpand) {
            layoutTabsEqually();
            updateIndicator();
            return;
        }
        for (index = 0; index < visibleTabs.size(); index++) {

            Tab2 tab2 = visibleTabs.get(index);
            String pageTitle = tab2.title;
            int left = tab2.getLeft();
            final int centerX = left + tab2.measureWidth() / 2;

            // The selected title uses indicatorColor, the scaled size and fake bold; size and bold
            // are reset after drawing so widths measured elsewhere use the base size.
            if (tab2.selected) {
                textPaint.setColor(indicatorColor);
                tab2.showDot = false;
                textPaint.setTextSize(tabTextSize * tabTextSelectedScale);
                textPaint.setFakeBoldText(true);
            } else {

                textPaint.setColor(defaultColor);
            }
            if (tab2.showDot) {
                int dotX = tab2.getRight() - tab2.paddingRight;
                int dotR = DOT_RADIUS;
                // The dot sits just past the title area; with a 6 px radius and top at 0 its
                // centre is 3 px right of it and 18 px down.
                canvas.drawCircle(dotX + dotR / 2, tab2.getTop() + dotR * 3, dotR, dotPaint);
            }
            canvas.drawText(pageTitle, centerX, textBaseline, textPaint);

            if (tab2.selected) {
                textPaint.setTextSize(tabTextSize);
                textPaint.setFakeBoldText(false);
            }
        }
        if (fadeWidth > 0) {
            canvas.drawRect(clipRect, fadePaint);
        }
        // The full-width bottom border is drawn first so the indicator rect lands on top of it.
        canvas.drawRect(0, getMeasuredHeight() - bottomBorderHeight, canvas.getWidth(), getMeasuredHeight(), bottomBorderPaint);

        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);

        canvas.restoreToCount(sc);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (selectedTab != null) {
            int center = getHeight() - selectedTab.marginRight + selectedTab.marginLeft;
            textBaseline = (center - (fontMetrics.bottom + fontMetrics.top)) / 2;
        } else {
            int center = getHeight() - tabPadding + tabPadding;
            textBaseline = (center - (fontMetrics.bottom + fontMetrics.top)) / 2;
        }
        if (shouldExpand) {
            layoutTabsEqually();
            updateIndicator();
        }
        if (fadeWidth > 0) {
            // A gradient from opaque to clear with DST_IN keeps the strip's pixels at the
            // gradient's alpha, fading the last fadeWidth pixels toward the right edge.
            clipRect.set(right - fadeWidth, getPaddingTop(), right, bottom - getPaddingBottom());

            fadePaint.setShader(new LinearGradient(right - fadeWidth, 0, right, 0, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP));
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }

    @Override
    public void onThemeChanged(boolean dayTheme) {

        indicatorColor = selectedColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        indicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color));
        bottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.transparent));
        defaultColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
        updateVisibleTabs();
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Both app-wide scroll flags are turned off at the start of a gesture, and
                // ACTION_MOVE recomputes the right flag.
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                downPoint.set(x, y);
                dragging = false;
                lastTouchX = x;
                if (!scroller.isFinished())
                    scroller.abortAnimation();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second; a fling needs a drag, a speed above the system
                // minimum, and room to move in the last step's direction.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity && canScroll(scrollDelta)) {
                    fling(velocity);
                } else if (!dragging) {
                    // Not dragging means lastTouchX still holds the down x, so the tap is
                    // hit-tested there; taps on the already selected tab or on empty space are
                    // ignored.
                    if (tabClickListener != null && selectedPosition != tabIndexAt(lastTouchX) && tabIndexAt(lastTouchX) != -1) {
                        tabClickListener.onTabClick(tabIndexAt(lastTouchX));
                    }
                }
                // fall through to reset the drag state
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                velocityTracker.clear();
                dragging = false;
                directionChecked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchX advances only once dragging, so before the slop is crossed dx keeps
                // growing from the down x.
                int dx = x - lastTouchX;
                int delta = Util.calculateA2B(downPoint, new Point(x, y));
                APP.setEnableScrollToLeft(false);
                // The right flag is enabled only when the strip cannot move further right and the
                // finger is moving right.
                APP.setEnableScrollToRight(!canScroll(1) && dx > 0);

                if (delta >= touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (!directionChecked) {
                        horizontalDrag = Math.abs(x - lastTouchX) > Math.abs(y - lastTouchY) ? true : false;
                        directionChecked = true;
                    }
                    // Once dragging, parents are told not to intercept the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Each move applies only the change since the last handled x; refreshTabs
                    // clamps it at the ends.
                    scrollDelta = dx;
                    lastTouchX = x;
                    lastTouchY = y;
                    if (canScroll(scrollDelta)) {
                        refreshTabs();
                        return true;
                    }

                }
                return true;
        }
        return true;
    }


    public int getDividerColor() {
        return dividerColor;
    }

    public float getDividerFactor() {
        return dividerFactor;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Tab2 getSelectedTab() {
        return selectedTab;
    }

    public int getTabBackground() {
        return tabBackground;
    }


    public TabIndicationInterpolator getIndicatorInterpolator() {
        return indicatorInterpolator;
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

}
