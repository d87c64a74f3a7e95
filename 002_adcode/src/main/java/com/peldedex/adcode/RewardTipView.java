package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tip over RewardGuideView's video (its showEndCard): a title, a line on how the reward is had, the action (the
 * tip is a click view of the ad), a leave button (AdClickHandler: the presenter closes the ad) and a close that hides
 * the tip and lets the video go on (the cancel listener).
 */
public class RewardTipView extends LinearLayout {
    public interface CancelListener {
        void onCancel();
    }

    public final boolean shake;
    public final boolean tilt;
    public final TextView titleText;
    public final TextView tipText;
    public final TextView actionButton;
    public final TextView cancelButton;
    public final TextView closeButton;
    public CancelListener cancelListener;

    public RewardTipView(Context context, boolean shake, boolean tilt) {
        super(context);
        this.shake = shake;
        this.tilt = tilt;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = ViewUtils.dpToPx(context, 16);
        setPadding(pad, pad / 2, pad, pad);
        setBackground(ViewUtils.createRoundedBackground(pad, Color.WHITE));

        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextColor(Color.GRAY);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.END;
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(18);
        addView(titleText);
        tipText = new TextView(context);
        tipText.setTextColor(Color.DKGRAY);
        tipText.setPadding(0, pad / 2, 0, pad);
        addView(tipText);
        actionButton = new TextView(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(pad, pad / 2, pad, pad / 2);
        addView(actionButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        cancelButton = new TextView(context);
        cancelButton.setTextColor(Color.GRAY);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(pad, pad / 2, pad, 0);
        cancelButton.setOnClickListener(new AdClickHandler(this));
        addView(cancelButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /** The way to the reward: the ad's details (the video over) or, before, a look at the ad now. */
    public void updateTipText(boolean videoOver) {
        String way = shake ? "摇一摇或点击" : tilt ? "扭一扭或点击" : "点击";
        tipText.setText(videoOver ? way + "查看详情即可获得奖励" : way + "了解广告详情，可提前获得奖励");
    }
}
