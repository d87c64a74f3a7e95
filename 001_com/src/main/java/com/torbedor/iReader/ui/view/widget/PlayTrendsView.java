/*
 * Draws four rounded vertical bars side by side, sharing one bottom edge, as a playback indicator
 * that can bounce. onMeasure sizes the view from resource dimensions, then calls layoutBars to
 * create the four bars and place their rectangles; onDraw only paints those rectangles. startAnim
 * runs a GrowAnimation that moves each bar's top between its minHeight and maxHeight on every
 * frame, back and forth without end. endAnim clears the animation and puts the bars back at their
 * static heights. The animating flag is shared by the animation listener, the per-frame update and
 * the attach/detach hooks, and a TrendsListener gets onVisible at most once through setVisible.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.ColorInt;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;

import java.util.ArrayList;
import java.util.List;

import listen.ListenStateChecker;

public class PlayTrendsView extends View implements ITitlebarMenu {

    /**
     * Length of one pass in milliseconds; with REVERSE repeat, a full up-and-down swing takes 600
     * ms.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * The scale constants below are fractions of baseHeight used by the three height tables;
     * results are truncated by an int cast, so with baseHeight 100 a 0.7857 scale gives 78 px.
     */
    private static final float HALF_SCALE = 0.5F;
    private static final float DEFAULT_BAR_SCALE = 0.7857F;
    private static final float THIRD_BAR_SCALE = 0.4286F;
    private static final float SIX_SEVENTHS_SCALE = 0.8571F;
    private static final float FULL_SCALE = 1F;
    private static final float LOW_BAR_SCALE = 0.6429F;

    private static final float TWO_SEVENTHS_SCALE = 0.2857F;
    private static final float LOW_BAR_SCALE_ALT = 0.6429F;
    private static final float TOP_BAR_SCALE = 0.5385F;

    /**
     * Kept for the resource lookups in setDefaultPadding and setViewBig.
     */
    private Context context;
    /**
     * True from onAnimationStart until onAnimationEnd or detach; startAnim does nothing while it
     * is set, and GrowAnimation only moves bars while it is set.
     */
    private boolean animating;
    /**
     * Content height in pixels: every bar's bottom sits baseHeight below the top padding, and
     * every bar height is a fraction of it.
     */
    private int baseHeight;
    private int itemWidth;
    /**
     * Horizontal gap in pixels between adjacent bars; there are three gaps for four bars.
     */
    private int itemPadding;
    private float radius;
    private Paint paint;
    /**
     * Null until the first measure pass; after layoutBars it always holds four bars.
     */
    private List<Bar> bars;
    private TrendsListener eventListener;
    /**
     * Gates updateThemeColor; when false, theme updates leave the current paint color alone.
     */
    private boolean applyTheme;
    /**
     * Latches to true once onVisible has been delivered, so it fires only once per view.
     */
    private boolean visibleNotified;

    public PlayTrendsView(Context context) {
        super(context);
        init(context);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTrendsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Loads the small-size dimension set and starts the paint as opaque white filled shapes; the
     * bars themselves are created later, during measure.
     */
    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setTextSize(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_long);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_itempad);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_item_width);
        radius = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_radius);
        applyTheme = true;
        visibleNotified = false;
        animating = false;
        setThemeBackground(context);
    }

    /**
     * On API 21 and above, resolves the theme's actionBarItemBackground attribute and uses its
     * resource as this view's background, so it matches title-bar items. On older versions the
     * background is left as is, and any exception is printed and swallowed so construction still
     * finishes.
     */
    private void setThemeBackground(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue lTypedValue = new TypedValue();
                if (context != null) {
                    Resources.Theme lWtheme = context.getTheme();
                    if (lWtheme != null) {
                        lWtheme.resolveAttribute(android.R.attr.actionBarItemBackground,
                                                 lTypedValue, true);
                        setBackgroundResource(lTypedValue.resourceId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        int w = View.MeasureSpec.getSize(widthMeasureSpec);

        int wmode = View.MeasureSpec.getMode(widthMeasureSpec);
        int hmode = View.MeasureSpec.getMode(heightMeasureSpec);

        // Under AT_MOST the view takes exactly its content size; under EXACTLY or UNSPECIFIED it
        // uses the spec size unchanged.
        if (wmode == View.MeasureSpec.AT_MOST) {
            w = computeWidth();
        }
        if (hmode == View.MeasureSpec.AT_MOST) {
            h = computeHeight();
        }
        setMeasuredDimension(w, h);

        // Must come after setMeasuredDimension, because layoutBars centers the bars using
        // getMeasuredWidth and getMeasuredHeight.
        layoutBars();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cleared animating, so reattaching while playback is active starts the bounce
        // again.
        if (ListenStateChecker.isListening()) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the flag cleared, later frames of a still-attached animation leave the bars alone,
        // and startAnim can start a fresh one.
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBars(canvas);
    }

    private void drawBars(Canvas canvas) {
        // bars is null before the first measure, so nothing is drawn until then.
        int n = bars == null ? 0 : bars.size();
        for (int i = 0; i < n; i++) {
            Bar bar = bars.get(i);
            canvas.drawRoundRect(bar.bounds, radius, radius, paint);
        }
    }

    private int computeHeight() {
        return baseHeight + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Four bars and three gaps: with itemWidth 6, itemPadding 4 and no padding this gives 4*6 +
     * 3*4 = 36.
     */
    private int computeWidth() {
        return 4 * itemWidth + 3 * itemPadding + getPaddingLeft() + getPaddingRight();
    }

    /**
     * Gives the height a bar reaches when interpolatedTime is 1; indexes past 3 fall back to half
     * height. With baseHeight 100 the four bars get 50, 85, 64 and 64.
     */
    private int maxBarHeight(int barIndex) {
        float ratio;
        switch (barIndex) {
        case 0:
            ratio = HALF_SCALE;
            break;
        case 1:
            ratio = SIX_SEVENTHS_SCALE;
            break;
        case 2:
            ratio = LOW_BAR_SCALE;
            break;
        case 3:
            ratio = LOW_BAR_SCALE_ALT;
            break;
        default:
            ratio = HALF_SCALE;
            break;
        }

        return (int) (baseHeight * ratio);
    }

    /**
     * Gives the height a bar has when interpolatedTime is 0; with baseHeight 100 the four bars get
     * 78, 42, 100 and 28.
     */
    private int minBarHeight(int barIndex) {
        float ratio;
        switch (barIndex) {
        case 0:
            ratio = DEFAULT_BAR_SCALE;
            break;
        case 1:
            ratio = THIRD_BAR_SCALE;
            break;
        case 2:
            ratio = FULL_SCALE;
            break;
        case 3:
            ratio = TWO_SEVENTHS_SCALE;
            break;
        default:
            ratio = DEFAULT_BAR_SCALE;
            break;
        }

        return (int) (baseHeight * ratio);
    }

    /**
     * Static height used when not animating: with baseHeight 100, bars 0 and 2 are 53 px tall and
     * bars 1 and 3 are the full 100.
     */
    private int barHeight(int barIndex) {
        float ratio;
        switch (barIndex) {
        case 0:
        case 2:
            ratio = TOP_BAR_SCALE;
            break;
        case 1:
        case 3:
        default:
            ratio = 1.0f;
            break;
        }
        return (int) (baseHeight * ratio);
    }

    /**
     * Creates the list only when it is missing or not exactly four long, taking min and max
     * heights from the current baseHeight. It then recomputes every bar's rectangle from the
     * current sizes and padding.
     */
    private void layoutBars() {
        if (bars == null || bars.size() != 4) {
            bars = new ArrayList<Bar>();
            for (int i = 0; i < 4; i++) {
                Bar bar = new Bar();
                bar.bounds = new RectF();
                bar.minHeight = minBarHeight(i);
                bar.maxHeight = maxBarHeight(i);
                bars.add(bar);
            }
        }

        int measureWidth = computeWidth();
        // Centers the content horizontally: a measured width of 50 and a content width of 36 give
        // dx = 7. A measured size smaller than the content gives no offset, never a negative one.
        int dx = (getMeasuredWidth() > measureWidth) ? (getMeasuredWidth() - measureWidth) / 2 : 0;
        int measureHeight = computeHeight();
        int dy = (getMeasuredHeight() > measureHeight) ? (getMeasuredHeight() - measureHeight)
                / 2 : 0;
        int n = bars.size();
        for (int i = 0; i < n; i++) {
            Bar bar = bars.get(i);
            if (bar.bounds == null) {
                bar.bounds = new RectF();
            }
            // Bar i starts after i widths and i gaps; for i = 2 with itemWidth 6, itemPadding 4,
            // no padding and dx 7, left = 7 + 12 + 8 = 27 and right = 33.
            bar.bounds.left = getPaddingLeft() + dx + i * itemWidth + i * itemPadding;
            bar.bounds.right = bar.bounds.left + itemWidth;
            // All bars share this bottom edge; only top changes, here and during animation.
            bar.bounds.bottom = getPaddingTop() + dy + baseHeight;
            int barHeight = barHeight(i);
            bar.bounds.top = bar.bounds.bottom - barHeight;
        }

    }

    /**
     * Restores each bar's static top while keeping its left, right and bottom; if the list isn't
     * ready yet, it does a full layout instead.
     */
    private void updateBarHeights() {
        if (bars == null || bars.size() != 4) {
            layoutBars();
        } else {
            int n = bars.size();
            for (int i = 0; i < n; i++) {
                Bar bar = bars.get(i);
                int barHeight = barHeight(i);
                bar.bounds.top = bar.bounds.bottom - barHeight;
            }
        }
    }

    /**
     * Vertical padding comes from a dimension resource and horizontal padding is a fixed 13 dp on
     * each side.
     */
    public void setDefaultPadding() {

        int py = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_padding);
        int px = Util.dipToPixel(context.getResources(), 13);
        setPadding(px, py, px, py);
    }

    /**
     * Arguments are in pixels; requestLayout reruns onMeasure and layoutBars, so the bar
     * rectangles are recomputed with the new sizes.
     */
    public void setViewCustom(int height, int pad, int width) {
        baseHeight = height;
        itemPadding = pad;
        itemWidth = width;
        requestLayout();
    }

    /**
     * Switches to the larger dimension set and the read color, then relayouts.
     */
    public void setViewBig() {
        paint.setColor(getResources().getColor(R.color.audio_play_entry_read));
        baseHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_big_long);
        itemPadding = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_big_itempad);
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.audio_play_trend_big_item_width);
        requestLayout();
    }

    /**
     * The animation only acts as a per-frame tick: startAnimation attaches it to this view, and
     * the bar updates happen in GrowAnimation.applyTransformation.
     */
    public void startAnim() {
        if (animating) return;

        Animation anim = new GrowAnimation();
        // With REVERSE and INFINITE, interpolatedTime runs 0 to 1, then 1 to 0, and so on, so the
        // bars swing between their min and max heights until the animation is cleared.
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }
        });
        startAnimation(anim);
    }

    /**
     * clearAnimation stops the tick, updateBarHeights moves each top back to its static height,
     * and invalidate redraws that state.
     */
    public void endAnim() {
        clearAnimation();
        updateBarHeights();
        invalidate();
    }

    /**
     * Uses postInvalidate, so it may be called off the UI thread.
     */
    public void setAnimColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    public void setApplyTheme(boolean apply) {
        applyTheme = apply;
    }

    /**
     * Requests no redraw itself; the new color appears at the next draw.
     */
    public void updateThemeColor() {
        if (applyTheme)
            paint.setColor(getResources().getColor(R.color.audio_play_entry));
    }

    @Override
    public void setColorFilter(@ColorInt int color) {
        // SRC_ATOP paints the filter color over every bar pixel, tinting the bars fully while
        // keeping their rounded shape.
        paint.setColorFilter(
                new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        postInvalidate();
    }

    public interface TrendsListener {
        void onVisible();

        void onClick();
    }

    public void setEventListener(TrendsListener listener) {
        eventListener = listener;
    }

    /**
     * Shows the view and then delivers onVisible if it has not been sent yet.
     */
    public void setVisible() {
        setVisibility(View.VISIBLE);
        checkAndNotify();
    }

    private void checkAndNotify() {
        // The assignment runs only after the first two checks pass, so it latches the flag right
        // before the single onVisible call. With no listener set, the flag stays false and a later
        // setVisible can still notify.
        if (!visibleNotified && eventListener != null && (visibleNotified = true)) {
            eventListener.onVisible();
        }
    }

    public TrendsListener getEventListener() {
        return eventListener;
    }

    /**
     * minHeight and maxHeight are pixel heights taken from baseHeight when the list is created;
     * they are the endpoints of the bounce.
     */
    private class Bar {
        private RectF bounds; // 在画布上的位置
        private int minHeight;
        private int maxHeight;
    }

    /**
     * Changes nothing in the Transformation. On each frame it sets top = bottom - (min + (max -
     * min) * time) for every bar; for bar 0 at baseHeight 100 and time 0.5, that is 78 + (50 - 78)
     * * 0.5 = 64 px.
     */
    private class GrowAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (bars != null && animating) {
                int n = bars.size();
                for (int i = 0; i < n; i++) {
                    Bar bar = bars.get(i);
                    float barHeight = bar.minHeight
                            + (bar.maxHeight - bar.minHeight) * interpolatedTime;
                    bar.bounds.top = bar.bounds.bottom - barHeight;
                }
                invalidate();
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }

    /**
     * Reports whether the bounce is currently running, per the animating flag.
     */
    public boolean getIsAniming() {
        return animating;
    }

}
