package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * The text card of FloatCloseView: the task's description and second line with the seconds left
 * after it; when the countdown reaches 0 the finish listener is told once. The mask darkens it like
 * the card's images.
 */
public class CountdownView extends LinearLayout {
    private final TextView descView;
    private final TextView subDescView;
    private final GradientDrawable background;
    private String subDesc = "";
    private long endTime;
    private boolean running;
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinished();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                running = false;
                showSeconds(0);
                if (finishListener != null) {
                    finishListener.onFinished();
                }
                return;
            }
            showSeconds((left + 999) / 1000);
            postDelayed(this, Math.min(left, 1000));
        }
    };

    public CountdownView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int dp10 = Util.dipToPixel(context, 10);
        setPadding(dp10, 0, Util.dipToPixel(context, 36), 0);
        background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(Util.dipToPixel(context, 24));
        setBackground(background);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setTextColor(0xFF222222);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView);
        subDescView = new TextView(context);
        subDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subDescView.setTextColor(0xFF999999);
        subDescView.setMaxLines(1);
        addView(subDescView);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setDesc(String desc, String subDesc) {
        descView.setText(desc);
        this.subDesc = subDesc == null ? "" : subDesc;
        subDescView.setText(this.subDesc);
    }

    public void setMaskEnabled(boolean enabled) {
        background.setColor(enabled ? 0xFF404040 : 0xFFFFFFFF);
        descView.setTextColor(enabled ? 0xFFAAAAAA : 0xFF222222);
    }

    /** Stops a running countdown and shows the second line alone. */
    public void reset() {
        running = false;
        removeCallbacks(tick);
        subDescView.setText(subDesc);
    }

    /** Counts duration milliseconds down, the seconds left after the second line. */
    public void startCountdown(long duration) {
        removeCallbacks(tick);
        endTime = SystemClock.uptimeMillis() + duration;
        running = true;
        tick.run();
    }

    private void showSeconds(long seconds) {
        subDescView.setText(subDesc + " " + seconds + "s");
    }
}
