/*
 * A SeekBar that paints its own decorations around the standard track and thumb. onDraw first
 * moves the origin to the centre of the padded area and draws the background drawable, an optional
 * rounded bar, and icons and texts at either end. It then restores the top-left origin to draw a
 * position dot, the thumb shadow, the platform SeekBar itself and finally a label on the thumb.
 * Most setters only store a value and do not invalidate, so their changes show on the next redraw.
 * Touch handling can be limited so that a press only starts a drag near the thumb.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;

/**
 * TTS膜态SeekBar
 */
public class IreaderSeekBarTTS extends SeekBar {

    private String        rightText;
    private String        leftText;
    private Drawable      mDrawableLeft;
    private Drawable      mDrawableRight;
    protected Paint       mPaint;
    private Paint         mCirclePaint;
    Drawable              mThumb1;
    /**
     * Added to the progress only for the thumb label; setMin does not call super, so the range the
     * superclass uses is unchanged.
     */
    private int           min;
    /**
     * When non-empty, this text is shown on the thumb in place of the progress number.
     */
    private String        showThum;
    /**
     * Percent of the view width where drawPosition puts its dot; zero or less uses a fallback
     * spot.
     */
    private int           positionCertain;
    boolean               needShowThumbNum;
    private boolean       needPosition;
    // 按下时允许偏离指示按钮的触摸容差
    int                   mTouchSlop;
    Paint                 mBgPaint;
    Drawable              mBackgroundDrawable = APP.getResources().getDrawable(
            R.drawable.seek_bar_second_loading);
    /**
     * When true, onTouchEvent refuses a press that lands outside the thumb plus the touch slop.
     */
    boolean               mIsJustDownThumb    = false;
    /**
     * Subtracted from the thumb size so the background bar is slightly thinner than the thumb.
     */
    int                   paddingTB           = Util.dipToPixel2(2);
    /**
     * When positive, replaces the thumb's intrinsic height as the background bar height.
     */
    private int           showThumSize;
    boolean               needDrawBG          = false;
    private int           mDrawPadding        = Util.dipToPixel2(6);
    private Rect          mProgressTextRect   = new Rect();

    public IreaderSeekBarTTS(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IreaderSeekBarTTS(Context context) {
        super(context);
        init(context);
    }

    public IreaderSeekBarTTS(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // 平移到居中
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
        // Bounds are symmetric around the centred origin, so the drawable fills the padded area,
        // e.g. width 300 with 20 padding on each side gives left -130 and right 130.
        mBackgroundDrawable.setBounds(
                -(int) (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                -(int) (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1,
                (int) (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                (int) (getHeight() - getPaddingTop() - getPaddingBottom()) >> 1);
        mBackgroundDrawable.draw(canvas);
        if (needDrawBG) {
            drawBG(canvas);
        }
        drawLeftIcon(canvas);
        drawRightIcon(canvas);
        drawLeftText(canvas);
        drawRightText(canvas);
        // 恢复以左上角为原点
        canvas.restore();
        // From here on, drawing uses view coordinates from the top-left corner.
        drawPosition(canvas);
        // 绘制Thumb圆背景
        drawThumbBg(canvas);
        // super.onDraw paints the track and thumb over the dot and shadow, so the thumb label has
        // to come after it to stay visible.
        super.onDraw(canvas);
        // 绘制thumb数字
        drawThumbText(canvas);
    }

    private void drawBG(Canvas canvas) {
        int size = mThumb1 != null ? mThumb1.getIntrinsicHeight() : 0;
        if (showThumSize > 0) {
            size = showThumSize;
        }
        // The bar spans the full padded width and has height size minus paddingTB, centred on the
        // origin; a radius of half the size rounds the ends, e.g. size 40 and paddingTB 4 give top
        // -18 and bottom 18.
        RectF rectF = new RectF(
                (-(int) (getWidth() - getPaddingLeft() - getPaddingRight())) >> 1,
                (-(int) (size - paddingTB)) >> 1,
                (int) (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1,
                (int) (size - paddingTB) >> 1);
        canvas.drawRoundRect(rectF, size / 2, size / 2,
                mBgPaint);
    }

    private void drawRightText(Canvas canvas) {
        if (TextUtils.isEmpty(rightText)) {
            return;
        }
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Baseline offset that puts the middle of the text on the origin line: half of (-top -
        // bottom).
        int offY = (int) (-fontMetrics.top / 2 - fontMetrics.bottom / 2);
        // 右端 + padding 相对于view 自身左
        int x = (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1;
        // 留间距
        x = -mDrawPadding + x;
        // At 95% progress or more the text is hidden so it does not sit under the thumb; with max
        // and progress both zero the ratio is NaN, the test fails and nothing is drawn.
        float progress = getProgress() * 1.0f / getMax();
        if (progress < 0.95f) {
            // Shifted left by the text size, not by the measured width, from the padded right end
            // minus mDrawPadding.
            canvas.drawText(rightText, x - mPaint.getTextSize(), offY, mPaint);
        }
    }

    private void drawLeftText(Canvas canvas) {
        if (TextUtils.isEmpty(leftText)) {
            return;
        }
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int offY = (int) (-fontMetrics.top / 2 - fontMetrics.bottom / 2);
        // 左端 + padding 相对于view 自身左
        int x = (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1;
        // 留间距
        x = mDrawPadding - x;
        float progress = getProgress() * 1.0f / getMax();
        // Mirrors the right side: hidden while progress is at or below 5%.
        if (progress > 0.05f) {
            canvas.drawText(leftText, x, offY, mPaint);
        }
    }

    private void drawRightIcon(Canvas canvas) {
        if (mDrawableRight != null) {
            // 右端 + padding 相对于view 自身左
            int x = (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1;
            // 留间距
            x = -mDrawPadding + x;
            // The icon's right edge sits mDrawPadding inside the padded right end, and the icon is
            // centred vertically on the origin.
            mDrawableRight.setBounds(x - mDrawableRight.getIntrinsicWidth(),
                    -mDrawableRight.getIntrinsicHeight() >> 1,
                    x,
                    mDrawableRight.getIntrinsicHeight() >> 1);
            float progress = getProgress() * 1.0f / getMax();
            if (progress < 0.95f) {
                mDrawableRight.draw(canvas);
            }
        }
    }

    private void drawLeftIcon(Canvas canvas) {
        if (mDrawableLeft != null) {
            // 左端 + padding 从View自身左侧开始
            int leftX = (getWidth() - getPaddingLeft() - getPaddingRight()) >> 1;
            // 留间距
            leftX = mDrawPadding - leftX;
            mDrawableLeft.setBounds(leftX, -mDrawableLeft.getIntrinsicHeight() >> 1,
                    leftX + mDrawableLeft.getIntrinsicWidth(),
                    mDrawableLeft.getIntrinsicHeight() >> 1);
            float progress = getProgress() * 1.0f / getMax();
            if (progress > 0.05f) {
                mDrawableLeft.draw(canvas);
            }
        }
    }

    private void init(Context context) {
        // Used by onTouchEvent to widen the accepted area around the thumb.
        mTouchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(ReadThemeUtils.getCurrentBackgroundColor());

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(Util.dipToPixel2(10));
            mPaint.setColor(ReadThemeUtils.getCurrentOpaqueColor());
        }
        if (mCirclePaint == null) {
            mCirclePaint = new Paint();
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setColor(ReadThemeUtils
                    .getCurrentColorWithAlpha(0.15f));
            mCirclePaint.setStrokeWidth(Util.dipToPixel2(1));
            mCirclePaint.setStyle(Paint.Style.STROKE);
        }
    }

    /** 设置画笔颜色 */
    private void setPaintColor() {
        // 使用第二背景色
        if (mBgPaint != null) {
            // Switches all three paints to colours from the second theme background; only
            // setPositionCertain calls this.
            mBgPaint.setColor(ReadThemeUtils
                    .getBackgroundColorForTheme("theme_bg2"));
        }
        if (mPaint != null) {
            mPaint.setColor(getResources().getColor(
                    R.color.share_idea_style1_color));
        }
        if (mCirclePaint != null) {
            mCirclePaint.setColor(ReadThemeUtils
                    .getColorForThemeWithAlpha("theme_bg2", 0.15f));
        }

    }

    @Override
    public void setMin(int min) {
        this.min = min;
    }

    public void setThumbShow(String s) {
        showThum = s;
    }

    @Override
    public void setThumb(Drawable thumb) {
        // The reference is stored even when null, which makes drawThumbBg, drawThumbText and the
        // touch filter skip their work, while the superclass keeps its previous thumb.
        mThumb1 = thumb;
        if (mThumb1 != null) {
            super.setThumb(thumb);
        }
    }

    public void setPositionCertain(int position) {
        positionCertain = position;
        setPaintColor();
    }

    /** 绘制定位器 */
    private void drawPosition(Canvas canvas) {
        if (mCirclePaint != null && needPosition) {
            float x;
            // Example: positionCertain 50 on a 400 px view gives 200, then shifts left by half of
            // 3dp so the dot is centred there.
            if (positionCertain > 0) {
                x = positionCertain / 100f * getWidth();
                x = x - Util.dipToPixel2(3) / 2f;
            } else {
                // Fallback spot is 15dp left of three quarters of the width.
                x = getWidth() * 0.75f - Util.dipToPixel2(15);
            }
            float y = getHeight() >> 1;
            canvas.drawCircle(x, y, Util.dipToPixel2(3), mCirclePaint);
        }
    }

    /**
     * 绘制Thumb的圆背景
     */
    void drawThumbBg(Canvas canvas) {
        if (mThumb1 == null) {
            return;
        }
        if (mBgPaint == null) {
            return;
        }
        int saveCount = canvas.save();
        // The shadow drawable is loaded from resources on every draw.
        Drawable bgd = getResources().getDrawable(
                R.drawable.ic_read_thumb_shadow);
        // The shadow extends one sixth of the thumb width past the thumb on every side.
        int off = mThumb1.getIntrinsicWidth() / 6;

        // 平移至响应左侧
        canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());

        bgd.setBounds(mThumb1.getBounds().left - off, mThumb1.getBounds().top - off,
                mThumb1.getBounds().right + off, mThumb1.getBounds().bottom + off);
        bgd.draw(canvas);

        canvas.restoreToCount(saveCount);
    }

    /** 绘制Thumb圆背景上的文字 */
    private void drawThumbText(Canvas canvas) {
        if (mThumb1 == null) {
            return;
        }
        if (!needShowThumbNum) {
            return;
        }
        // Progress plus min, e.g. progress 3 with min 1 shows 4; a non-empty showThum replaces it.
        String showProgress = getProgress() + min + "";
        if (!TextUtils.isEmpty(showThum)) {
            showProgress = showThum;
        }
        mPaint.getTextBounds(showProgress, 0, showProgress.length(), mProgressTextRect);
        // Integer centring of the text within the thumb width, with 6dp of extra width when no
        // position is set, e.g. thumb 48, 6dp = 18 px and text 20 give (48 + 18 - 20) / 2 = 23.
        float offsetPos = (mThumb1.getIntrinsicWidth() + (positionCertain > 0 ? 0 : Util
                .dipToPixel2(6)) - mProgressTextRect.width()) / 2;
        // A baseline at half the view height plus half the text height roughly centres the text
        // vertically.
        canvas.drawText(showProgress,
                mThumb1.getBounds().left + offsetPos,
                getHeight() / 2f + mProgressTextRect.height() / 2f, mPaint);
    }

    public void setLeftText(String left) {
        leftText = left;
    }

    public void setRightText(String right) {
        rightText = right;
    }

    public void setLeftDrawable(Drawable left) {
        mDrawableLeft = left;
    }

    public void setRightDrawable(Drawable right) {
        mDrawableRight = right;
    }

    public void needPosition(boolean need) {
        needPosition = need;
    }

    public void setNeedShowThumbNum(boolean need) {
        needShowThumbNum = need;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();

        // Only ACTION_DOWN is filtered; returning false declines the gesture, so the rest of that
        // gesture's events are not delivered here.
        if (mIsJustDownThumb && event.getAction() == MotionEvent.ACTION_DOWN && mThumb1 != null) {
            // Thumb bounds are shifted by the thumb offset and widened by the slop, e.g. bounds
            // 100 to 148, offset 24 and slop 8 accept x from 116 to 180.
            if (x > (mThumb1.getBounds().right + getThumbOffset()) + mTouchSlop
                    || x < (mThumb1.getBounds().left + getThumbOffset()) - mTouchSlop) {
                return false;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setIsJustDownThumb(boolean isJustDownThumb) {
        this.mIsJustDownThumb = isJustDownThumb;
    }

    public void setmBackgroundDrawable(Drawable mBackgroundDrawable) {
        // Must not be null, since onDraw draws it without a check.
        this.mBackgroundDrawable = mBackgroundDrawable;
    }

    public void setBGColor(int color) {
        // Unlike the other setters, this one redraws at once.
        this.mBgPaint.setColor(color);
        invalidate();
    }

    public void setThumbBgSize(int size) {
        showThumSize = size;
    }

    public void setNeedDrawBG(boolean needDrawBG) {
        this.needDrawBG = needDrawBG;
    }

    public void setDrawLeftRightPadding(int padding) {
        // Gap between each end of the padded area and the end icons and texts.
        mDrawPadding = padding;
    }


}
