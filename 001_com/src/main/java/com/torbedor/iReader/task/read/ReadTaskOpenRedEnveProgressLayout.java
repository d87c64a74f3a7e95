package com.torbedor.iReader.task.read;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnve;

import java.text.DecimalFormat;

/**
 * The reader's reading task float with the red envelope: besides the task's ring, pop and tip, while the reader
 * offers red envelopes (setData) how many were opened and the cash balance the last claim left (showBalance, in
 * fen). The envelope hides once the day's envelopes are all claimed; a new one may be opened (canOpenRedEnve) only
 * while no claim dialog shows, the progress is not being read again from the server and the account may claim.
 */
public class ReadTaskOpenRedEnveProgressLayout extends ReadTaskProgressLayout {
    private TextView envelopeText;
    private TextView balanceText;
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
        super.init(context);
        envelopeText = new TextView(context);
        envelopeText.setGravity(Gravity.CENTER);
        envelopeText.setTextColor(Color.parseColor("#FFE8554D"));
        envelopeText.setVisibility(GONE);
        addView(envelopeText, new FrameLayout.LayoutParams(ROUND_WH_OUTER, ROUND_WH_OUTER));
        balanceText = new TextView(context);
        balanceText.setTextColor(Color.parseColor("#FFE8554D"));
        balanceText.setVisibility(GONE);
        FrameLayout.LayoutParams balanceParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balanceParams.topMargin = ROUND_WH_OUTER;
        addView(balanceText, balanceParams);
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
