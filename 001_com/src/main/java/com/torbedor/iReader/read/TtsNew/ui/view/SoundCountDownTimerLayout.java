package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * The listening player's countdown of the free listening time left (PlayerHeaderLayout): the time, and the
 * unlock hint, bright once more time can be unlocked. A tap goes to the header's listener.
 */
public class SoundCountDownTimerLayout extends LinearLayout {
    private static final int COLOR_CAN_UNLOCK = 0xFFFFD36B;
    private static final int COLOR_LOCKED = 0x99FFFFFF;

    private final TextView mTimeView;
    private final TextView mUnlockView;

    public SoundCountDownTimerLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel2(12);
        setPadding(padding, Util.dipToPixel2(4), padding, Util.dipToPixel2(4));
        setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(14), 0x26FFFFFF));
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(mTimeView);
        mUnlockView = new TextView(context);
        mUnlockView.setText("解锁更多时长");
        mUnlockView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams unlockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unlockParams.leftMargin = Util.dipToPixel2(8);
        addView(mUnlockView, unlockParams);
        updateUnLockColor(false);
    }

    public void setCustomerClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Shows the time left, as the player formats it. */
    public void updateTime(String time) {
        mTimeView.setText(time);
    }

    public void updateUnLockColor(boolean canUnlock) {
        mUnlockView.setTextColor(canUnlock ? COLOR_CAN_UNLOCK : COLOR_LOCKED);
    }
}
