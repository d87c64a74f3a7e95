package com.torbedor.iReader.task.read;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnve;
import com.torbedor.iReader.tools.Util;

import java.text.DecimalFormat;

/**
 * The reader's reading task float with the red envelope: a ring that fills as the reading task goes on
 * (setProgress, out of mMaxProgress), the task's coin pop and tip bubble, and, while the reader offers red envelopes
 * (setData), how many were opened and the cash balance the last claim left (showBalance, in fen). The envelope
 * hides once the day's envelopes are all claimed; a new one may be opened (canOpenRedEnve) only while no claim
 * dialog shows, the progress is not being read again from the server and the account may claim.
 */
public class ReadTaskOpenRedEnveProgressLayout extends BaseReadTaskProgressLayout {
    /** The size of the float's outer ring, in px. */
    public static final int ROUND_WH_OUTER = Util.dipToPixel2(48);

    private ProgressBar ring;
    private TextView envelopeText;
    private TextView balanceText;
    private OnProgressChangeListener progressListener;
    private OpenRedEnve data;
    private boolean rewardDialogShowing;
    private boolean rewardUsrNoSatisfy;
    private boolean rewardComplete;
    private boolean progressUpdating;

    public ReadTaskOpenRedEnveProgressLayout(Context context) {
        super(context);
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

        envelopeText = new TextView(context);
        envelopeText.setGravity(Gravity.CENTER);
        envelopeText.setVisibility(GONE);
        addView(envelopeText, new FrameLayout.LayoutParams(ROUND_WH_OUTER, ROUND_WH_OUTER));
        balanceText = new TextView(context);
        balanceText.setVisibility(GONE);
        FrameLayout.LayoutParams balanceParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balanceParams.topMargin = ROUND_WH_OUTER;
        addView(balanceText, balanceParams);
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
        boolean night = styleType == STYLE_TYPE_NIGHT;
        int text = night ? Color.parseColor("#FF8A8A8A") : Color.parseColor("#FFE8554D");
        mTvTips.setTextColor(text);
        envelopeText.setTextColor(text);
        balanceText.setTextColor(text);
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

    /** The reader's red envelope config; null hides the envelope. */
    public void setData(OpenRedEnve bean) {
        data = bean;
        updateEnvelope();
    }

    /** The cash balance after a claim, in fen (150 shows 1.5). */
    public void showBalance(int cashBook) {
        balanceText.setText(new DecimalFormat("0.##").format(cashBook * 0.01f));
        balanceText.setVisibility(VISIBLE);
    }

    public void setRewardDialogShowing(boolean showing) {
        rewardDialogShowing = showing;
    }

    public void setRewardUsrNoSatisfy(boolean noSatisfy) {
        rewardUsrNoSatisfy = noSatisfy;
    }

    /** All of the day's envelopes were claimed: the envelope hides. */
    public void setRewardCompelete(boolean complete) {
        rewardComplete = complete;
        updateEnvelope();
    }

    /** While the progress is read again from the server the count shows as unknown. */
    public void setProgressUpdating(boolean updating) {
        progressUpdating = updating;
        updateEnvelope();
    }

    public boolean canOpenRedEnve() {
        return data != null && !rewardComplete && !rewardDialogShowing && !rewardUsrNoSatisfy && !progressUpdating;
    }

    private void updateEnvelope() {
        if (data == null || rewardComplete) {
            envelopeText.setVisibility(View.GONE);
            return;
        }
        envelopeText.setText(progressUpdating ? "…" : String.valueOf(data.getProgress()));
        envelopeText.setVisibility(View.VISIBLE);
    }
}
