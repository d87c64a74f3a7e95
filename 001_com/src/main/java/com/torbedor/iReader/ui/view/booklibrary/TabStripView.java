/*
 * Draws a horizontally scrollable strip of text tabs bound to a ViewPager, with a moving
 * indicator, optional per-tab backgrounds, red dots and a fade at the right edge. setViewPager
 * registers a page listener, and resetTabStrip/populateTabStrip build one Tab per adapter page
 * from the TabProvider titles; onLayout rebuilds them whenever the view's bounds change. Page
 * scroll callbacks drive scrollToPos, which blends text sizes and colors between two tabs, moves
 * the indicator and keeps the moving point near the view's middle. Touch input drags or flings the
 * same mScrollX offset. dispatchDraw translates the canvas by mScrollX and paints the indicator
 * first, then the visible tabs on top.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TabStripView extends View {

    private Paint mTxtPaint;                //文字画笔
    private Paint mTxtScrollPaint;            //滑动过程中被选中部分画笔
    private Paint mTxtScrollNextPaint;      //滑动过程中未被选中部分画笔
    private Paint mTxtSelectPaint;      //未滑动时选中字体画笔
    private Paint mTxtTabBgPaint; //Tab背景画笔
    private Paint mIndicatorPaint;          //指示器画笔
    private Drawable mIndicatorDrawable;//指示器Drawable，即选中tab下的icon
    private Paint mBottomBorderPaint;       //bottomTab的边界线画笔
    private Paint mRedPointPaint;       //红点的画笔
    private TabProvider mTabProvider;
    private OnTabClickListener mTabClickListener;
    private RedPointProvider mRedPointProvider;
    public ViewPager.OnPageChangeListener mDelegatePageListener;

    private TabIndicationInterpolator mTabIndicationInterpolator;//指示器拖动时移动的插值器

    private ViewPager mViewPager;
    private PagerAdapter mObservedAdapter;
    private DataSetObserver mAdapterObserver;

    private float mTxtSelectOffset;//被选中时文字的偏移量
    private float mTxtOffset;//不被选中时文字绘制底部偏移量
    private float mScrollPosOffset;//当前选中位置的偏移百分比
    private int mRedPointSize;    //红点大小
    private int mDividerColor;    //分隔线的颜色，目前没有用到
    private int mDividerWidth;    //分割线的宽度
    private int mDividerHeight;    //分割线高度，目前没有用到
    private int mBottomBorderColor;    //底部边界线颜色
    private int mBottomBorderHeight;    //底部边界线高度
    private int mTabPaddingLeft;        //每个Tab标签左padding
    private int mTabPaddingRight;        //每个Tab标签右padding
    private int mTabPaddingTop;        //每个Tab标签上padding
    private int mTabPaddingBottom;    //每个Tab标签下padding
    private int mIndicatorHeight;    //选中指示器高度
    private int mTextTabSize;        //文字字体大小
    private int mIndicatorArcDiameter;//指示器两侧圆弧角直径大小，若为0则为矩形
    private int mTextTabColor;        //文字颜色
    private int mTextTabStyle;        //文字字体样式，例如加粗
    private int mTextTabSelectedSize;    //被选中时的字体大小
    private int mTextTabSelectedColor;//被选中时的颜色
    private int mTextTabSelectedStyle;    //被选中时的字体样式
    private int mTextTabBgColor; //Tab背景颜色
    private int mTextTabSelectedBgColor; //Tab选中背景颜色
    private int mTextTabBgPaddingLeft;  //文本背景左边margin
    private int mTextTabBgPaddingRight; //文本背景右边margin
    private int mTextTabBgPaddingTop;   //文本背景上边margin
    private int mTextTabBgPaddingBottom;    //文本背景下边margin
    private boolean mShouldExpand;    //为true时Tab宽度按文字宽度计算，为false时平分控件宽度
    private int mIndicatorWidth;    //滑动选中指示器的宽度
    private int mIndicatorColor;        //滑动选中指示器的颜色
    private int mIndicatorBottomOffset;//指示器从底部偏移的距离
    /**
     * Baseline offsets for the two tabs being blended during a page scroll, recomputed in
     * scrollToPos from the resized scroll paints.
     */
    private float mTxtScrollOffset;
    private float mTxtScrollNextOffset;
    /**
     * Last ViewPager scroll state. drawTabList uses the resting paints only when it equals
     * SCROLL_STATE_IDLE, and scrollToPos animates instead of jumping only in that state.
     */
    private int mPageScrollState;
    /**
     * Left-hand page index from the latest onPageScrolled, or -1 once the pager is idle; the tab
     * at this index and the one after it are drawn with the blending paints.
     */
    private int mScrollPos = -1;

    private List<Tab> mTabList;
    /**
     * Touch-down point and latest touch point. The start decides between tap and fling on
     * ACTION_UP; the last point gives each move's delta and the tap position read by performClick.
     */
    private PointF mStartPoint = new PointF();
    private PointF mLastPoint = new PointF();
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;
    /**
     * Horizontal content offset, kept in [getMeasuredWidth() - content right edge, 0] by
     * fixScrollX. At 0 the first tab is at the left; more negative values reveal tabs further
     * right.
     */
    private int mScrollX;
    /**
     * Indicator bounds in content coordinates. Top and bottom are set in onMeasure; left and right
     * are set by updateTabStatus when idle and by scrollToPos while the pager moves.
     */
    private RectF mIndicatorRectF;
    private RectF mIndicatorArcRectF;

    //Tab右侧透明渐变的宽度，大于0时生效
    private int mRightTransparentShaderWidth;

    public TabStripView(Context context) {
        this(context, null);
    }

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributes(context, attrs);
        init(context);
    }

    /**
     * The tracker is obtained lazily and recycled by cancel(), so it holds only the moves since
     * the last ACTION_DOWN.
     */
    private void addMovementToTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Resets both touch points to the origin and releases the velocity tracker; onTouchEvent calls
     * it at the start and end of every gesture.
     */
    private void cancel() {
        saveInitialMotion(0, 0);
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Removes the fade gradient from the four text paints so they paint with their plain colors
     * again.
     */
    private void clearAllPaintShader() {
        mTxtPaint.setShader(null);
        mTxtSelectPaint.setShader(null);
        mTxtScrollPaint.setShader(null);
        mTxtScrollNextPaint.setShader(null);
    }

    private Tab createTab(String txt, float left) {
        Tab tab = new Tab();
        tab.txt = txt;
        tab.makeRect(left);
        return tab;
    }

    /**
     * dx is the finger movement since the last event; positive dx (finger moving right) raises
     * mScrollX toward 0. Example: mScrollX -300 with dx 40 gives -260, which is then clamped by
     * fixScrollX.
     */
    private void dragOffset(float dx) {
        if (dx == 0) return;
        if (mTabList == null || mTabList.isEmpty()) return;

        int x = (int) (mScrollX + dx);
        x = fixScrollX(x);
        setMScrollX(x);
    }

    /**
     * The indicator is stroked with mIndicatorPaint (stroke width mIndicatorHeight, round caps),
     * so the rect's top is the stroke's center line. A zero-height rect draws nothing.
     */
    private void drawIndicator(Canvas canvas) {
        if (mIndicatorRectF.height() == 0) return;
        // Without an arc diameter, the indicator is one straight stroke along the rect's top edge.
        if (mIndicatorArcDiameter == 0) {
            canvas.drawLine(mIndicatorRectF.left, mIndicatorRectF.top, mIndicatorRectF.right,
                    mIndicatorRectF.top, mIndicatorPaint);
        } else {
            float radius = mIndicatorArcDiameter / 2F;//圆弧的半径
            // With a diameter d, two straight strokes run at top - d/2, from each edge to d/2
            // short of the center. This leaves a gap of width d that the two quarter arcs below
            // fill with a downward notch.
            canvas.drawLine(mIndicatorRectF.left, mIndicatorRectF.top - radius,
                    mIndicatorRectF.centerX() - radius, mIndicatorRectF.top - radius, mIndicatorPaint);
            canvas.drawLine(mIndicatorRectF.centerX() + radius, mIndicatorRectF.top - radius,
                    mIndicatorRectF.right, mIndicatorRectF.top - radius, mIndicatorPaint);
            if (mIndicatorArcRectF == null) {
                mIndicatorArcRectF = new RectF();
            }
            //左边圆弧
            mIndicatorArcRectF.set(mIndicatorRectF.centerX() - mIndicatorArcDiameter,
                    mIndicatorRectF.top - radius, mIndicatorRectF.centerX(), mIndicatorRectF.bottom);
            // Android angles start at 3 o'clock and run clockwise. So 270 to 360 goes from the top
            // middle of the left box, (centerX - d/2, top - d/2), down to its right middle at
            // centerX, joining the end of the left stroke to the center.
            canvas.drawArc(mIndicatorArcRectF, 270, 90, false, mIndicatorPaint);
            //右边圆弧
            mIndicatorArcRectF.set(mIndicatorRectF.centerX(),
                    mIndicatorRectF.top - radius, mIndicatorRectF.centerX() + mIndicatorArcDiameter,
                    mIndicatorRectF.bottom);
            // Mirror of the left arc: 180 to 270 runs from the right box's left middle at centerX
            // up to its top middle at centerX + d/2, where the right stroke begins.
            canvas.drawArc(mIndicatorArcRectF, 180, 90, false, mIndicatorPaint);
        }
    }

    /**
     * Drawing happens in content coordinates because dispatchDraw has already translated the
     * canvas by mScrollX, so the visible range is [-mScrollX, getMeasuredWidth() - mScrollX].
     */
    private void drawTabList(Canvas canvas) {
        if (mTabList == null || mTabList.isEmpty()) return;
        Tab tab;
        Paint paint;
        float txtOffset;
        float alpha;
        String txt;
        float centerX, centerY;
        int size = mTabList.size();

        for (int i = 0; i < size; i++) {
            tab = mTabList.get(i);
            //不绘制在屏幕以外的view
            if (tab.rect.right < -mScrollX) continue;
            // Tabs are laid out left to right in list order, so the first tab starting past the
            // right edge ends the loop.
            if (tab.rect.left > getMeasuredWidth() - mScrollX) break;
            txt = tab.txt;
            centerX = tab.rect.centerX();
            centerY = tab.rect.centerY();
            alpha = 1;
            if (mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {//没有滑动时，只有一个画笔
                if (tab.selected) {
                    paint = mTxtSelectPaint;
                    txtOffset = mTxtSelectOffset;
                } else {
                    paint = mTxtPaint;
                    txtOffset = mTxtOffset;
                    // alpha only scales mIndicatorDrawable, so unselected tabs at rest hide it.
                    alpha = 0;
                }
            } else {
                // While the pager moves, the left-hand tab fades its indicator drawable out over
                // the first half of the offset, and the right-hand tab fades it in over the second
                // half. Offset 0.25 gives alpha 0.5 on the left tab, offset 0.75 gives 0.5 on the
                // right tab, and at 0.5 both are 0.
                if (mScrollPos == i) {
                    paint = mTxtScrollPaint;
                    txtOffset = mTxtScrollOffset;

                    if (mScrollPosOffset < 0.5F) {//当前滑出的页面，文字有被选中渐变到未选中的属性
                        alpha = 1 - mScrollPosOffset / 0.5F;//透明度0~1
                    } else {
                        alpha = 0;
                    }
                } else if (mScrollPos == i - 1) {
                    paint = mTxtScrollNextPaint;
                    txtOffset = mTxtScrollNextOffset;
                    if (mScrollPosOffset > 0.5F) {//即将滑入的页面，文字有为未选中渐变到被选中的属性
                        alpha = mScrollPosOffset / 0.5F - 1;//透明度0~1
                    } else {
                        alpha = 0;
                    }
                } else {
                    paint = mTxtPaint;
                    txtOffset = mTxtOffset;
                    alpha = 0;
                }
            }
            // The baseline sits one offset (a quarter of the font's top-to-bottom height) below
            // the tab center, so center-aligned text looks vertically centered.
            centerY = centerY + txtOffset;
            int textTabBgColor;
            // The background color follows the selected flag, which changes in updateTabStatus,
            // not the blend state during a drag.
            if (tab.selected) {
                textTabBgColor = mTextTabSelectedBgColor;
            } else {
                textTabBgColor = mTextTabBgColor;
            }
            float textWidth = 0;
            Drawable drawable = getDrawable(tab);

            // Text width is needed only to size the background, the indicator drawable or the tab
            // drawable, so the measurement is skipped otherwise.
            if (textTabBgColor != 0 || mIndicatorDrawable != null || drawable != null) {
                // Fake bold is switched off for the measurement and then restored, so these shapes
                // use the plain glyph width and the paint is left as it was.
                boolean isFakeBoldText = paint.isFakeBoldText();
                if (isFakeBoldText) {
                    paint.setFakeBoldText(false);
                }
                textWidth = paint.measureText(txt);
                if (isFakeBoldText) {
                    paint.setFakeBoldText(true);
                }
            }
            if (textTabBgColor != 0) {
                //Tab文字背景
                float bgViewWidth = textWidth / 2F;
                float bgViewHigh = txtOffset * 2F;
                RectF textBgRectF = new RectF();
                textBgRectF.set(
                        tab.rect.centerX() - bgViewWidth - mTextTabBgPaddingLeft,
                        tab.rect.centerY() - bgViewHigh - mTextTabBgPaddingTop,
                        tab.rect.centerX() + bgViewWidth + mTextTabBgPaddingRight,
                        tab.rect.centerY() + bgViewHigh + mTextTabBgPaddingBottom
                );
                mTxtTabBgPaint.setColor(textTabBgColor);
                canvas.drawRoundRect(textBgRectF, textBgRectF.height() / 2F, textBgRectF.height() / 2F, mTxtTabBgPaint);
            }
            if (mIndicatorDrawable != null) {
                //字体的左下角
                int left = (int) (tab.rect.centerX() - textWidth / 2F);
                // centerY already includes one offset, so the drawable's bottom lands two offsets
                // below the tab center, and its intrinsic size extends it right and up from the
                // text's left edge.
                int bottom = (int) (centerY + txtOffset);
                int right = left + mIndicatorDrawable.getIntrinsicWidth();
                int top = bottom - mIndicatorDrawable.getIntrinsicHeight();
                mIndicatorDrawable.setBounds(left, top, right, bottom);
                mIndicatorDrawable.setAlpha((int) (alpha * 255));
                mIndicatorDrawable.draw(canvas);
            }
            //绘制文字
            if (drawable == null) {
                canvas.drawText(txt, centerX, centerY, paint);
            } else {
                // The drawable is scaled to the text width, keeping its aspect ratio, and centered
                // on the tab; for example, intrinsic 100 × 40 with text width 60 gives 60 × 24. It
                // is tinted with the chosen paint's color.
                float textHeight = drawable.getIntrinsicHeight() * textWidth / drawable.getIntrinsicWidth();
                drawable.setColorFilter(paint.getColor(), PorterDuff.Mode.SRC_ATOP);
                drawable.setBounds(
                        (int) (tab.rect.centerX() - textWidth / 2F),
                        (int) (tab.rect.centerY() - textHeight / 2F),
                        (int) (tab.rect.centerX() + textWidth / 2F),
                        (int) (tab.rect.centerY() + textHeight / 2F)
                );
                drawable.draw(canvas);
            }
            if (tab.showRedPoint) {
                // The dot's center sits one dot radius right of rect.right minus the right
                // padding, and one offset plus one radius above the tab center.
                canvas.drawCircle(tab.rect.right - mTabPaddingRight + mRedPointSize, tab.rect.centerY() - txtOffset - mRedPointSize, mRedPointSize, mRedPointPaint);
            }
        }
    }

    /**
     * The content spans to the last tab's right edge plus the right padding and the fade width,
     * and x is clamped to [getMeasuredWidth() - that span, 0]. Example: width 1080 and span 1540
     * give [-460, 0]. The upper bound is applied last, so content narrower than the view stays at
     * 0.
     */
    private int fixScrollX(int x) {
        if (mTabList == null || mTabList.isEmpty()) return 0;
        int measuredTabWidth = (int) mTabList.get(mTabList.size() - 1).rect.right + getPaddingRight() + mRightTransparentShaderWidth;

        //不允许超出右边边界
        if (x < getMeasuredWidth() - measuredTabWidth) x = getMeasuredWidth() - measuredTabWidth;

        //不允许超出左边边界
        if (x > 0) x = 0;
        return x;
    }

    private Drawable getDrawable(@NonNull Tab tab) {
        return tab.getDrawable();
    }

    /**
     * -1 means the full tab width and -2 (the attribute default) means two-fifths of it, for
     * example 60 for a 150-pixel tab; any other value is a fixed pixel width.
     */
    private float getIndicatorWidth(Tab tab) {
        if (mIndicatorWidth == -1) {
            return tab.rect.width();
        } else if (mIndicatorWidth == -2) {
            return 2F * tab.rect.width() / 5;
        }
        return mIndicatorWidth;
    }

    /**
     * Returns a quarter of the font's top-to-bottom height; for example, top -40 and bottom 10
     * give 12.5. drawTabList adds it to the tab center to get the baseline.
     */
    private static float getTextOffset(Paint textPaint) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (fm.bottom - fm.top) / 4.F;
    }

    /**
     * Runs after obtainAttributes because every paint is built from the attribute fields. The two
     * scroll paints get their size, color and typeface only in scrollToPos.
     */
    private void init(Context context) {

        //文字画笔以及偏移量
        mTxtPaint = new TextPaint();
        mTxtPaint.setTextSize(mTextTabSize);
        mTxtPaint.setColor(mTextTabColor);
        mTxtPaint.setAntiAlias(true);
        mTxtPaint.setTextAlign(Paint.Align.CENTER);
        mTxtPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabStyle));
        mTxtOffset = getTextOffset(mTxtPaint);

        //指示器过程中左右字体画笔以及偏移量
        mTxtScrollPaint = new TextPaint();
        mTxtScrollPaint.setAntiAlias(true);
        mTxtScrollPaint.setTextAlign(Paint.Align.CENTER);
        mTxtScrollNextPaint = new TextPaint();
        mTxtScrollNextPaint.setAntiAlias(true);
        mTxtScrollNextPaint.setTextAlign(Paint.Align.CENTER);

        //被选中时的画笔以及偏移量
        mTxtSelectPaint = new TextPaint();
        mTxtSelectPaint.setTextSize(mTextTabSelectedSize);
        mTxtSelectPaint.setColor(mTextTabSelectedColor);
        mTxtSelectPaint.setAntiAlias(true);
        mTxtSelectPaint.setTextAlign(Paint.Align.CENTER);
        mTxtSelectPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabSelectedStyle));
        mTxtSelectOffset = getTextOffset(mTxtSelectPaint);

        //滑动指示器画笔
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setColor(mIndicatorColor);
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        mIndicatorPaint.setStyle(Paint.Style.STROKE);

        //底部分割线画笔
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setAntiAlias(true);
        mBottomBorderPaint.setColor(mBottomBorderColor);
        mBottomBorderPaint.setStrokeWidth(mBottomBorderHeight);

        //红点的画笔
        mRedPointPaint = new Paint();
        mRedPointPaint.setAntiAlias(true);
        mRedPointPaint.setColor(0xFFFF5A00);

        mTxtTabBgPaint = new Paint();

        mIndicatorRectF = new RectF();
        mScroller = new OverScroller(context);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mTabIndicationInterpolator = TabIndicationInterpolator.create(0);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabStripView);

        mIndicatorColor = ta.getColor(R.styleable.TabStripView_indicatorColor, getResources().getColor(R.color.color_E8544D));
        // indicatorWidth may be given as a dimension or as a plain integer. If reading it as a
        // dimension throws, it is read as an integer, which lets the -1 and -2 modes of
        // getIndicatorWidth be set from XML.
        try {
            mIndicatorWidth = ta.getDimensionPixelOffset(R.styleable.TabStripView_indicatorWidth, -2);
        } catch (Exception e) {
            mIndicatorWidth = ta.getInt(R.styleable.TabStripView_indicatorWidth, -2);
        }
        mIndicatorHeight = ta.getDimensionPixelOffset(R.styleable.TabStripView_indicatorHeight, getResources().getDimensionPixelSize(R.dimen.tab_strip_indicator_height));
        mIndicatorArcDiameter = ta.getDimensionPixelOffset(R.styleable.TabStripView_indicatorArcDiameter, 0);
        mIndicatorBottomOffset = ta.getDimensionPixelOffset(R.styleable.TabStripView_indicatorBottomOffset, 0);
        mTextTabSize = ta.getDimensionPixelOffset(R.styleable.TabStripView_textTabSize, getResources().getDimensionPixelSize(R.dimen.tab_strip_text_size));
        mTextTabColor = ta.getColor(R.styleable.TabStripView_textTabColor, getResources().getColor(R.color.color_333));
        mTextTabStyle = ta.getInt(R.styleable.TabStripView_textTabStyle, Typeface.NORMAL);

        // The selected size and style default to the normal ones, and the selected color defaults
        // to the indicator color.
        mTextTabSelectedSize = ta.getDimensionPixelOffset(R.styleable.TabStripView_textTabSelectedSize, mTextTabSize);
        mTextTabSelectedColor = ta.getColor(R.styleable.TabStripView_textTabSelectedColor, mIndicatorColor);
        mTextTabSelectedStyle = ta.getInt(R.styleable.TabStripView_textTabSelectedStyle, mTextTabStyle);
        mDividerColor = ta.getColor(R.styleable.TabStripView_dividerColor, Color.TRANSPARENT);
        mDividerWidth = ta.getDimensionPixelOffset(R.styleable.TabStripView_dividerWidth, 0);
        mDividerHeight = ta.getDimensionPixelOffset(R.styleable.TabStripView_dividerHeight, 0);
        mBottomBorderColor = ta.getColor(R.styleable.TabStripView_bottomBorderColor, Color.TRANSPARENT);
        mBottomBorderHeight = ta.getDimensionPixelOffset(R.styleable.TabStripView_bottomBorderHeight, 0);
        // The shared left/right padding is read first and then serves as the default for the
        // separate left and right attributes, so the specific ones win when present.
        mTabPaddingLeft = mTabPaddingRight = ta.getDimensionPixelOffset(R.styleable.TabStripView_tabPaddingLR, 0);
        mTabPaddingTop = ta.getDimensionPixelOffset(R.styleable.TabStripView_tabPaddingTop, 0);
        mTabPaddingBottom = ta.getDimensionPixelOffset(R.styleable.TabStripView_tabPaddingBottom, 0);
        mTabPaddingLeft = ta.getDimensionPixelOffset(R.styleable.TabStripView_tabPaddingLeft, mTabPaddingLeft);
        mTabPaddingRight = ta.getDimensionPixelOffset(R.styleable.TabStripView_tabPaddingRight, mTabPaddingRight);
        mShouldExpand = ta.getBoolean(R.styleable.TabStripView_shouldExpand, true);
        mRedPointSize = ta.getDimensionPixelOffset(R.styleable.TabStripView_redPointSize, getResources().getDimensionPixelSize(R.dimen.dp_3));

        ta.recycle();
    }

    /**
     * requireNonNull throws if no TabProvider is set, before any tab is built. Tabs are placed
     * left to right from the left padding, each advanced by its width plus mDividerWidth; for
     * example, padding 16 and widths 100 and 120 with no divider give lefts 16, 116 and 236.
     * Red-dot flags and selection are then refreshed and the view is redrawn.
     */
    private void populateTabStrip(int count) {
        Objects.requireNonNull(mTabProvider, "未设置TabProvider");

        if (mTabList == null) {
            mTabList = new ArrayList<>();
        }
        mTabList.clear();
        float left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            Tab tab = createTab(mTabProvider.getTitle(i), left);
            mTabList.add(tab);
            left += tab.rect.width() + mDividerWidth;
        }
        invalidateRedPoint();
        updateTabStatus();
        invalidate();
    }

    private void resetTabStrip() {

        // Nothing changes until a ViewPager is set, and the tabs are rebuilt only when it has an
        // adapter.
        if (mViewPager == null) return;

        PagerAdapter adapter = mViewPager.getAdapter();

        if (adapter != null) {
            populateTabStrip(adapter.getCount());

            // One observer is kept for the current adapter; it is moved only when the adapter
            // changes, so repeated calls do not add more observers.
            if (adapter != mObservedAdapter) {
                if (mObservedAdapter != null) {
                    mObservedAdapter.unregisterDataSetObserver(mAdapterObserver);
                }
                mObservedAdapter = adapter;
                // The observer captures this adapter and rebuilds the tabs from its count whenever
                // it reports a data change.
                mAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateTabStrip(adapter.getCount());
                    }
                };
                adapter.registerDataSetObserver(mAdapterObserver);
            }
        }
    }

    private void saveInitialMotion(float x, float y) {
        mStartPoint.x = mLastPoint.x = x;
        mStartPoint.y = mLastPoint.y = y;
    }

    private void saveLastMotion(float x, float y) {
        mLastPoint.x = x;
        mLastPoint.y = y;
    }

    private void scrollFling(float xVel) {
        // The fling is unbounded here; computeScroll clamps each step through fixScrollX. xVel is
        // in pixels per second, because ACTION_UP computes velocity over 1000 ms.
        mScroller.fling(mScrollX, 0, (int) xVel, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        invalidate();
    }

    private void scrollTo(int scrollX) {
        // Animates from the current offset to scrollX with the Scroller's default duration;
        // computeScroll applies the frames.
        mScroller.startScroll(mScrollX, 0, scrollX - mScrollX, 0);
        invalidate();
    }

    /**
     * Called from onPageScrolled with the left-hand page index and a 0..1 fraction toward the next
     * page. For an index outside the list, only mScrollPos and mScrollPosOffset change.
     */
    private void scrollToPos(int position, float positionOffset) {
        if (position >= 0 && position < mTabList.size()) {
            Tab tab = mTabList.get(position);
            //计算滑动过程中的字体大小
            mTxtScrollPaint.setTextSize(mTextTabSelectedSize - (mTextTabSelectedSize - mTextTabSize) * positionOffset);
            mTxtScrollNextPaint.setTextSize(mTextTabSize + (mTextTabSelectedSize - mTextTabSize) * positionOffset);
            //计算滑动过程中的字体颜色以及字体样式
            if (tab.selected) {
                mTxtScrollPaint.setColor(Util.getColor(positionOffset, mTextTabSelectedColor, mTextTabColor));
                mTxtScrollPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabSelectedStyle));
                mTxtScrollNextPaint.setColor(Util.getColor(positionOffset, mTextTabColor, mTextTabSelectedColor));
                mTxtScrollNextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabStyle));
            } else {
                mTxtScrollNextPaint.setColor(Util.getColor(1 - positionOffset, mTextTabSelectedColor, mTextTabColor));
                mTxtScrollNextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabSelectedStyle));
                mTxtScrollPaint.setColor(Util.getColor(1 - positionOffset, mTextTabColor, mTextTabSelectedColor));
                mTxtScrollPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabStyle));
            }
            // Shaders are rebuilt after the color changes because the fade gradient carries the
            // paint's color.
            shaderPaint(mTxtScrollPaint);
            shaderPaint(mTxtScrollNextPaint);
            //计算滑动过程中的偏移量
            mTxtScrollOffset = getTextOffset(mTxtScrollPaint);
            mTxtScrollNextOffset = getTextOffset(mTxtScrollNextPaint);

            //计算Tab宽度以及滚动条位置
            float halfScrollWidth = 0;
            int scrollX = getMeasuredWidth() / 2;
            if (position + 1 < mTabList.size()) {
                Tab nextTab = mTabList.get(position + 1);
                // (w1 + w2) / 2 is the center-to-center distance of adjacent tabs, not counting
                // mDividerWidth. Example: view 1080, left center 700, widths 200 and 160 at offset
                // 0.5 give 90, so scrollX = 540 - 790 = -250 before clamping.
                halfScrollWidth = (tab.rect.width() + nextTab.rect.width()) / 2F
                        * positionOffset;
                //滑动指示器的宽度
                float indicatorWidth = getIndicatorWidth(tab);
                float nextIndicatorWidth = getIndicatorWidth(nextTab);

                float fromLeft = tab.rect.centerX() - indicatorWidth / 2F;
                float fromRight = tab.rect.centerX() + indicatorWidth / 2F;
                // Each indicator edge runs from the left tab's edge to the right tab's edge,
                // weighted by the interpolator's value for that edge: edge = from + f(offset) ×
                // (to - from).
                float left = mTabIndicationInterpolator.getLeftEdge(positionOffset) * (nextTab.rect.centerX() - nextIndicatorWidth / 2F - fromLeft) + fromLeft;
                float right = mTabIndicationInterpolator.getRightEdge(positionOffset) * (nextTab.rect.centerX() + nextIndicatorWidth / 2F - fromRight) + fromRight;

                mIndicatorRectF.left = left;
                mIndicatorRectF.right = right;
            } else {
                // The last tab has no next tab, so the center point moves by the tab's own width
                // and the indicator keeps its bounds.
                halfScrollWidth = tab.rect.width() * positionOffset;
            }

            //滚动的中心位置
            scrollX -= (tab.rect.centerX() + halfScrollWidth);

            scrollX = fixScrollX(scrollX);
            //不滑动时才使用Scroller对象
            if (mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollTo(scrollX);
            } else {
                // While the pager moves, onPageScrolled arrives every frame, so the offset is set
                // directly instead of being animated.
                setMScrollX(scrollX);
            }
        }

        // Stored even when the position is out of range; drawTabList reads these fields to pick
        // the blending paints.
        mScrollPos = position;
        mScrollPosOffset = positionOffset;
        invalidate();
    }

    private void shaderAllPaint() {
        // Only the four text paints get the fade, and only when a fade width is set.
        if (mRightTransparentShaderWidth > 0) {
            shaderPaint(mTxtPaint);
            shaderPaint(mTxtSelectPaint);
            shaderPaint(mTxtScrollPaint);
            shaderPaint(mTxtScrollNextPaint);
        }
    }

    /**
     * The gradient covers the last mRightTransparentShaderWidth pixels of the view. Because
     * drawing is translated by mScrollX, its start is given in content coordinates as getWidth() -
     * mScrollX - width, which is why onScrollXChanged rebuilds it. With three evenly spaced
     * colors, text fades from the paint's color (passed through UiUtil.setColorAlpha with 255) to
     * transparent by the band's middle and stays transparent after it.
     */
    private void shaderPaint(Paint paint) {
        if (mRightTransparentShaderWidth > 0) {
            Shader shaderMask = new LinearGradient(getWidth() - mScrollX - mRightTransparentShaderWidth, 0, getWidth() - mScrollX, 0,
                    new int[]{UiUtil.setColorAlpha(paint.getColor(), 255), Color.TRANSPARENT, Color.TRANSPARENT}, null
                    , Shader.TileMode.CLAMP);
            paint.setShader(shaderMask);
        }
    }

    /**
     * Marks only the pager's current item as selected. The indicator is moved here only when the
     * pager is idle; otherwise scrollToPos owns it.
     */
    private void updateTabStatus() {
        if (mTabList == null) return;

        int size = mTabList.size();
        for (int i = 0; i < size; i++) {
            Tab tab = mTabList.get(i);
            tab.selected = mViewPager.getCurrentItem() == i;
            if (tab.selected) {
                float indicatorWidth = getIndicatorWidth(tab);
                //如果不在滑动，才直接显示，否则在滑动的事件中处理
                if (mPageScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    mIndicatorRectF.left = tab.rect.centerX() - indicatorWidth / 2F;
                    mIndicatorRectF.right = tab.rect.centerX() + indicatorWidth / 2F;
                }
            }
        }
    }

    /**
     * Each animation frame from scrollTo or scrollFling is clamped through fixScrollX before it is
     * applied. setMScrollX invalidates, which leads to the next computeScroll until the Scroller
     * finishes.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setMScrollX(fixScrollX(mScroller.getCurrX()));
        }
    }

    /**
     * Draws nothing until a ViewPager is set and tabs exist. The bottom border is drawn in view
     * coordinates, so it does not scroll; the indicator and tabs are drawn after translating by
     * mScrollX.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mViewPager == null || mTabList == null || mTabList.isEmpty()) return;
        //绘制底部边界线
        if (mBottomBorderHeight > 0) {
            canvas.drawLine(0, getHeight() - mBottomBorderHeight, getWidth(), getHeight() - mBottomBorderHeight, mBottomBorderPaint);
        }
        int count = canvas.save();
        canvas.translate(mScrollX, 0);
        drawIndicator(canvas);
        drawTabList(canvas);
        canvas.restoreToCount(count);

    }

    public int getMScrollX() {
        return mScrollX;
    }

    public int getSelectedTextTabColor() {
        return mTextTabSelectedColor;
    }

    public String getTabContent(int position) {
        // Returns an empty string for an index outside the tabs.
        if (position >= 0 && position < mTabList.size()) {
            return mTabList.get(position).txt;
        }
        return "";
    }

    public int getTextTabColor() {
        return mTextTabColor;
    }

    /**
     * Only refreshes each tab's flag from the RedPointProvider, leaving it false when none is set;
     * the view is not redrawn here.
     */
    public void invalidateRedPoint() {
        int count = mTabList == null ? 0 : mTabList.size();
        for (int i = 0; i < count; i++) {
            Tab tab = mTabList.get(i);
            tab.showRedPoint = mRedPointProvider != null && mRedPointProvider.isShowRedPoint(i);
        }
    }

    /**
     * Tab widths and the fade gradient depend on the view's size, so both are rebuilt whenever the
     * layout bounds change.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            resetTabStrip();
            shaderAllPaint();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The indicator band sits mIndicatorBottomOffset above the bottom and is mIndicatorHeight
        // tall.
        mIndicatorRectF.top = getMeasuredHeight() - mIndicatorBottomOffset - mIndicatorHeight;
        mIndicatorRectF.bottom = getMeasuredHeight() - mIndicatorBottomOffset;
    }

    protected void onScrollXChanged() {
        shaderAllPaint();
    }

    /**
     * The strip consumes every event. A down stops a running fling and claims the gesture from the
     * parent. Moves drag the content, handing the gesture back to the parent only when the strip
     * is already at its left end (mScrollX >= 0) and the finger moves right. An up either taps or
     * flings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // Clears any earlier gesture so the velocity tracker holds only events from this one.
            cancel();
        }
        addMovementToTracker(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                getParent().requestDisallowInterceptTouchEvent(true);
                APP.setEnableScrollToLeft(false);
                APP.setEnableScrollToRight(false);
                saveInitialMotion(event.getX(), event.getY());
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                float x = event.getX();
                float y = event.getY();
                float dx = x - mLastPoint.x;
                dragOffset(dx);

                APP.setEnableScrollToLeft(false);
                if (mScrollX >= 0 && dx > 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    APP.setEnableScrollToRight(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    APP.setEnableScrollToRight(false);
                }
                saveLastMotion(x, y);
                break;
            }
            case MotionEvent.ACTION_UP://支持左右滑动的Tab，UP的时候做惯性滑动
            {
                float x = event.getX();
                // Total horizontal travel under the touch slop counts as a tap. performClick runs
                // before cancel(), because cancel() resets mLastPoint, the position performClick
                // reads, to the origin.
                if (Math.abs(x - mStartPoint.x) < mTouchSlop) {
                    performClick();
                } else {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    scrollFling(mVelocityTracker.getXVelocity());
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                cancel();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                getParent().requestDisallowInterceptTouchEvent(false);
                cancel();
                break;
            }
        }
        return true;
    }

    /**
     * Maps the last touch x into content coordinates and reports the first tab whose right edge is
     * at or past it; for example, mScrollX -200 and touch x 100 give 300. Without a listener, or
     * past the last tab, the default click handling runs.
     */
    @Override
    public boolean performClick() {
        if (mTabClickListener != null) {
            float x = mLastPoint.x - mScrollX;

            for (int i = 0; i < mTabList.size(); i++) {
                if (x <= mTabList.get(i).rect.right) {
                    mTabClickListener.onTabClick(this, i);
                    return true;
                }
            }
        }
        return super.performClick();
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        mBottomBorderColor = bottomBorderColor;
        mBottomBorderPaint.setColor(mBottomBorderColor);
        invalidate();
    }

    /**
     * 设置底部border高度，小于或等于0时不显示
     */
    public void setBottomBorderHeight(int bottomBorderHeight) {
        mBottomBorderHeight = bottomBorderHeight;
        mBottomBorderPaint.setStrokeWidth(mBottomBorderHeight);
        invalidate();
    }

    public void setDelegatePageListener(ViewPager.OnPageChangeListener delegatePageListener) {
        mDelegatePageListener = delegatePageListener;
    }

    public void setIndicatorArcDiameter(int indicatorArcDiameter) {
        mIndicatorArcDiameter = indicatorArcDiameter;
        invalidate();
    }

    /**
     * Only stores the value; the indicator's vertical bounds are recomputed from it in onMeasure.
     */
    public void setIndicatorBottomOffset(int indicatorBottomOffset) {
        mIndicatorBottomOffset = indicatorBottomOffset;
    }

    public void setIndicatorColor(int indicatorColor) {
        if (mIndicatorColor == indicatorColor) return;
        mIndicatorColor = indicatorColor;
        mIndicatorPaint.setColor(mIndicatorColor);
        invalidate();
    }

    public void setIndicatorDrawable(Drawable drawable) {
        mIndicatorDrawable = drawable;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        mIndicatorPaint.setStrokeWidth(mIndicatorHeight);
        invalidate();
    }

    public void setIndicatorInterpolatorLinear() {
        mTabIndicationInterpolator = TabIndicationInterpolator.create(1);
    }

    /**
     * Accepts the same -1 and -2 modes as the attribute. The indicator's horizontal bounds pick up
     * the new width on the next selection update or page scroll.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        invalidate();
    }

    /**
     * The fade shaders are rebuilt only when the offset actually changes, but the view is redrawn
     * either way.
     */
    public void setMScrollX(int scrollX) {
        if (mScrollX != scrollX) {
            mScrollX = scrollX;
            onScrollXChanged();
        }
        invalidate();
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        mTabClickListener = tabClickListener;
    }

    public void setRedPointProvider(RedPointProvider redPointProvider) {
        mRedPointProvider = redPointProvider;
    }

    public void setRightTransparentShaderWidth(int rightTransparentShaderWidth) {
        // The fade width also extends the scroll range in fixScrollX, since the span there
        // includes it.
        mRightTransparentShaderWidth = rightTransparentShaderWidth;
        if (mRightTransparentShaderWidth > 0) {
            shaderAllPaint();
        } else {
            //移除所有画笔的右侧渐变
            clearAllPaintShader();
            //渐变宽度变化后可滚动范围随之改变，mScrollX超出范围时修正到边界内
            int fixScrollX = fixScrollX(mScrollX);
            if (fixScrollX != mScrollX) {
                setMScrollX(fixScrollX);
            }
        }
        invalidate();
    }

    /**
     * 设置是否拉伸
     */
    public void setShouldExpand(boolean shouldExpand) {
        // Tabs are rebuilt because their widths depend on this mode; until a ViewPager with an
        // adapter is set, only the flag is stored.
        mShouldExpand = shouldExpand;
        resetTabStrip();
        updateTabStatus();
    }

    /**
     * 设置每个标签的左右padding
     */
    public void setTabPaddingLR(int tabPadding) {
        // Tab widths include these paddings when widths follow the text, so the tabs are rebuilt.
        mTabPaddingLeft = mTabPaddingRight = tabPadding;
        resetTabStrip();
        updateTabStatus();
    }

    /**
     * 这个方法与需要在{@link #setViewPager(ViewPager)}方法前调用
     */
    public void setTabProvider(TabProvider mTabProvider) {
        // setViewPager builds the tabs at once, and populateTabStrip's requireNonNull throws when
        // no provider is set.
        this.mTabProvider = mTabProvider;
    }

    /**
     * 文本背景色
     *
     * @param textTabBgColor 文本背景色
     */
    public void setTextTabBgColor(int textTabBgColor) {
        if (mTextTabBgColor == textTabBgColor) return;
        mTextTabBgColor = textTabBgColor;
        invalidate();
    }

    /**
     * 文本背景内边距
     *
     * @param left   左内边距
     * @param top    上内边距
     * @param right  右内边距
     * @param bottom 下内边距
     */
    public void setTextTabBgPadding(int left, int top, int right, int bottom) {
        mTextTabBgPaddingLeft = left;
        mTextTabBgPaddingTop = top;
        mTextTabBgPaddingRight = right;
        mTextTabBgPaddingBottom = bottom;
        invalidate();
    }

    /**
     * 标签文字颜色
     */
    public void setTextTabColor(int mTextTabColor) {
        if (this.mTextTabColor == mTextTabColor) return;

        this.mTextTabColor = mTextTabColor;
        mTxtPaint.setColor(this.mTextTabColor);
        // shaderPaint runs after setColor so the fade gradient carries the new color.
        shaderPaint(mTxtPaint);
        invalidate();
    }

    /**
     * 被选中标签文字背景颜色
     */
    public void setTextTabSelectedBgColor(int textTabSelectedBgColor) {
        if (mTextTabSelectedBgColor == textTabSelectedBgColor) return;
        mTextTabSelectedBgColor = textTabSelectedBgColor;
        invalidate();
    }

    /**
     * 被选中标签文字颜色
     */
    public void setTextTabSelectedColor(int mTextTabSelectedColor) {
        if (this.mTextTabSelectedColor == mTextTabSelectedColor) return;

        this.mTextTabSelectedColor = mTextTabSelectedColor;
        mTxtSelectPaint.setColor(this.mTextTabSelectedColor);
        shaderPaint(mTxtSelectPaint);
        invalidate();
    }

    /**
     * 被选中标签文字大小
     */
    public void setTextTabSelectedSize(int textTabSelectedSize) {
        // The baseline offset depends on the font metrics, so it is recomputed together with the
        // size.
        mTextTabSelectedSize = textTabSelectedSize;
        mTxtSelectPaint.setTextSize(mTextTabSelectedSize);
        mTxtSelectOffset = getTextOffset(mTxtSelectPaint);
        invalidate();
    }

    /**
     * 被选中字体样式，BOLD、ITALIC、NORMAL等
     */
    public void setTextTabSelectedStyle(int textTabSelectedStyle) {
        mTextTabSelectedStyle = textTabSelectedStyle;
        mTxtSelectPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, mTextTabSelectedStyle));
        mTxtSelectOffset = getTextOffset(mTxtSelectPaint);
        invalidate();
    }

    /**
     * 标签文字大小
     */
    public void setTextTabSize(int textTabSize) {
        mTextTabSize = textTabSize;
        mTxtPaint.setTextSize(mTextTabSize);
        mTxtOffset = getTextOffset(mTxtPaint);
        invalidate();
    }

    public void setTextTabStyle(int mTextTabStyle) {
        this.mTextTabStyle = mTextTabStyle;
        mTxtPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, this.mTextTabStyle));
        mTxtOffset = getTextOffset(mTxtPaint);
        invalidate();
    }

    /**
     * 这个方法最好放到其他设置方法之后调用，调用时会立即根据adapter生成Tab
     */
    public void setViewPager(ViewPager vp) {

        // Throws for a null pager. The listener added here forwards each callback to
        // mDelegatePageListener after the strip's own handling, and onPageScrolled forwards only
        // while tabs exist.
        Objects.requireNonNull(vp, "设置了一个Null的ViewPager");
        mViewPager = vp;

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mPageScrollState = state;
                // A new drag stops the strip's own running animation, so it does not fight the
                // per-frame offsets from onPageScrolled.
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle clears the blend state, so drawTabList goes back to the normal and
                    // selected paints.
                    mScrollPos = -1;
                    mScrollPosOffset = 0;
                    invalidate();
                }

                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageScrollStateChanged(state);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (mTabList != null && !mTabList.isEmpty()) {
                    TabStripView.this.scrollToPos(position, positionOffset);

                    if (mDelegatePageListener != null) {
                        mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The selection flags and, when idle, the indicator follow the new page; during a
                // drag the indicator is left to scrollToPos.
                updateTabStatus();
                invalidate();

                if (mDelegatePageListener != null) {
                    mDelegatePageListener.onPageSelected(position);
                }
            }
        });

        resetTabStrip();
        updateTabStatus();
    }

    /**
     * Called from performClick with the index of the tapped tab.
     */
    public interface OnTabClickListener {
        void onTabClick(TabStripView tabStripView, int position);
    }

    /**
     * invalidateRedPoint asks this for each tab index.
     */
    public interface RedPointProvider {
        boolean isShowRedPoint(int position);
    }

    /**
     * Tab适配器
     */
    public interface TabProvider {
        /**
         * Supplies each tab's text by adapter position when the tabs are built.
         */
        String getTitle(int position);
    }

    /**
     * Layout and state of one tab; its rect is in content coordinates, before the mScrollX
     * translation.
     */
    private class Tab {
        private String txt;
        private RectF rect;

        // 当前Tab是否被选中
        private boolean selected;
        /**
         * Set by invalidateRedPoint; drawTabList draws the dot when it is true.
         */
        private boolean showRedPoint;
        /**
         * When set, drawTabList draws this drawable in place of the text, scaled to the text
         * width.
         */
        private Drawable mDrawable;

        public Drawable getDrawable() {
            return mDrawable;
        }

        public void setDrawable(Drawable drawable) {
            mDrawable = drawable;
        }

        /**
         * Height is the view's measured height plus the top and bottom tab padding, so makeRect
         * needs a measured view.
         */
        private float getHeight() {
            return getMeasuredHeight() + mTabPaddingTop + mTabPaddingBottom;
        }

        /**
         * When expanding, the width is the text width under the unselected paint plus the left and
         * right padding, so it does not change with selection. Otherwise the content width is
         * split evenly across the adapter's pages; for example, 1080 over 4 pages gives 270.
         */
        private float getWidth() {
            if (mShouldExpand) {
                return mTxtPaint.measureText(txt) + mTabPaddingLeft + mTabPaddingRight;
            } else {
                return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / (float) mViewPager.getAdapter().getCount();
            }
        }

        /**
         * Sets the rect at the origin from the current sizes, reusing the existing RectF, then
         * shifts it to offsetX.
         */
        private void makeRect(float offsetX) {
            if (rect == null) {
                rect = new RectF();
            }
            rect.set(0, 0, getWidth(), getHeight());
            rect.offset(offsetX, 0);
        }

        @Override
        public String toString() {
            return "Tab{" +
                    "txt='" + txt + '\'' +
                    ", rect=" + rect +
                    '}';
        }
    }
}
