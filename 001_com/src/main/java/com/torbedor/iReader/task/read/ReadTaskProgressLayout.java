package com.torbedor.iReader.task.read;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * The reading (or listening) task float: a ring that fills as the task goes on (setProgress, out of mMaxProgress),
 * the coins pop and the tip bubble of the task.
 */
public class ReadTaskProgressLayout extends BaseReadTaskProgressLayout {
    /** The size of the float's outer ring, in px. */
    public static final int ROUND_WH_OUTER = Util.dipToPixel2(48);

    private ProgressBar ring;
    private OnProgressChangeListener progressListener;

    public ReadTaskProgressLayout(Context context) {
        super(context);
    }

    public ReadTaskProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        ring = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        ring.setMax(mMaxProgress);
        addView(ring, new FrameLayout.LayoutParams(ROUND_WH_OUTER, ROUND_WH_OUTER));

        mLlPop = new LinearLayout(context);
        mLlPop.setOrientation(LinearLayout.VERTICAL);
        mTvTips = new TextView(context);
        mLlPop.addView(mTvTips);
        mLlPop.setVisibility(GONE);
        FrameLayout.LayoutParams popParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popParams.topMargin = ROUND_WH_OUTER;
        addView(mLlPop, popParams);
        setStyleType(STYLE_TYPE_COMMON);
    }

    @Override
    public void showPop(int coin) {
        mCoinNum = coin;
        mTvTips.setText("+" + coin);
        mLlPop.setVisibility(VISIBLE);
    }

    @Override
    public void setProgress(int taskNum) {
        ring.setProgress(Math.min(Math.max(taskNum, 0), mMaxProgress));
        if (progressListener != null) {
            progressListener.onProgressChange(taskNum);
        }
    }

    @Override
    public void setTipsText(String tipContent) {
        mTvTips.setText(tipContent);
    }

    /** Shows the tip; a showTime above 0 hides it again after that many ms. */
    @Override
    public void setTipsText(String tipContent, int flag, boolean isFirst, long showTime, int type) {
        setTipsText(tipContent);
        showPopText();
        if (showTime > 0) {
            postDelayed(this::hidePopText, showTime);
        }
    }

    @Override
    public void setStyleType(int styleType) {
        mTvTips.setTextColor(styleType == STYLE_TYPE_NIGHT ? Color.parseColor("#FF8A8A8A") : Color.parseColor("#FFE8554D"));
    }

    @Override
    public void setOnProgressChangeListener(OnProgressChangeListener onProgressChangeListener) {
        progressListener = onProgressChangeListener;
    }

    @Override
    public void startAwardAnim(int propIndex, long taskNum, int awardCoins, String cardType) {
        setProgress((int) taskNum);
        showPop(awardCoins);
    }

    @Override
    public void hidePop() {
        mLlPop.setVisibility(GONE);
    }

    @Override
    public void hidePopText() {
        mLlPop.setVisibility(GONE);
    }

    @Override
    public void showPopText() {
        mLlPop.setVisibility(VISIBLE);
    }
}
