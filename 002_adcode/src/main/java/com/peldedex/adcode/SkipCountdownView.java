package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The skip button of the own reward views: it counts its seconds down before its first text ("12s 可获得奖励 | 跳过"),
 * tells the listener when they run out and shows its second text then; a tap skips at any time.
 */
public class SkipCountdownView extends TextView implements View.OnClickListener, Runnable {
    /** The view that made the button, for its callbacks (RewardSkipCallback). */
    public interface Host {
    }

    public interface OnSkipListener {
        /** The button was tapped; rewarded tells whether the seconds had run out. */
        void onSkipClicked(boolean rewarded);

        void onCountdownFinished();
    }

    public final int seconds;
    public final String countingText;
    public final String finishedText;
    public final Host host;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public OnSkipListener listener;
    public int remaining;
    public boolean countdownFinished;

    public SkipCountdownView(Context context, int seconds, String countingText, String finishedText, Host host) {
        super(context);
        this.seconds = seconds;
        this.countingText = countingText;
        this.finishedText = finishedText;
        this.host = host;
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
        setGravity(Gravity.CENTER);
        int pad = ViewUtils.dpToPx(context, 6);
        setPadding(pad * 2, pad, pad * 2, pad);
        setOnClickListener(this);
        resetTexts();
    }

    public void setOnSkipListener(OnSkipListener listener) {
        this.listener = listener;
    }

    /** Back to all its seconds, not counting. */
    public void resetTexts() {
        handler.removeCallbacks(this);
        remaining = seconds;
        countdownFinished = false;
        setText(remaining + "s " + countingText);
    }

    public void restartCountdown() {
        resetTexts();
        resumeCountdown();
    }

    public void startCountdown() {
        resumeCountdown();
    }

    public void resumeCountdown() {
        handler.removeCallbacks(this);
        if (!countdownFinished) {
            handler.postDelayed(this, 1000);
        }
    }

    public void stopCountdown() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        remaining--;
        if (remaining > 0) {
            setText(remaining + "s " + countingText);
            handler.postDelayed(this, 1000);
            return;
        }
        countdownFinished = true;
        setText(finishedText);
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSkipClicked(countdownFinished);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(this);
    }
}
