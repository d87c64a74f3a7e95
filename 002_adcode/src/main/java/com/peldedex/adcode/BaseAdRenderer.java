package com.peldedex.adcode;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The controls drawn over an own ad's video: the seconds left (top left), the sound button and, once the video
 * has ended or passed its skip time, the close button (top right). The close button asks to close
 * (onCloseRequest), the sound button turns the sound off or on.
 */
public abstract class BaseAdRenderer extends VideoAdController {
    /** The seconds after which the close button shows while the video still plays; 0 shows it at the end only. */
    public int skipAfterSeconds;
    public TextView countdownView;
    public TextView soundButton;
    public TextView skipButton;

    public void render(ViewGroup root) {
        int margin = ViewUtils.dpToPx(root.getContext(), 12);
        countdownView = label(root, RelativeLayout.ALIGN_PARENT_LEFT, margin);
        soundButton = label(root, RelativeLayout.ALIGN_PARENT_RIGHT, margin);
        soundButton.setText(soundEnabled ? "声音 开" : "声音 关");
        soundButton.setOnClickListener(new ActionClickListener(this));
        skipButton = label(root, RelativeLayout.ALIGN_PARENT_RIGHT, margin);
        ((RelativeLayout.LayoutParams) skipButton.getLayoutParams()).topMargin = margin * 4;
        skipButton.setText("关闭");
        skipButton.setVisibility(View.INVISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseRequest();
            }
        });
    }

    public final TextView label(ViewGroup root, int side, int margin) {
        TextView view = new TextView(root.getContext());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x80000000);
        view.setGravity(Gravity.CENTER);
        view.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(side);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(margin, margin, margin, margin);
        root.addView(view, params);
        return view;
    }

    @Override
    public void onActionTriggered() {
        super.onActionTriggered();
        if (soundButton != null) {
            soundButton.setText(soundEnabled ? "声音 开" : "声音 关");
        }
    }

    @Override
    public void onProgress(long position, long duration) {
        if (countdownView != null && duration > 0) {
            countdownView.setText(Math.max(0, (duration - position) / 1000) + "s");
        }
        if (skipAfterSeconds > 0 && position >= skipAfterSeconds * 1000L) {
            setSkipVisibility(View.VISIBLE);
        }
    }

    public void setSkipVisibility(int visibility) {
        if (skipButton != null) {
            skipButton.setVisibility(visibility);
        }
    }

    public void setCountdownVisibility(int visibility) {
        if (countdownView != null) {
            countdownView.setVisibility(visibility);
        }
    }

    /** Shows or hides the controls (seconds left, sound) at once, as a tip over the video does (RewardGuideView). */
    public void setVisibility(int visibility) {
        setCountdownVisibility(visibility);
        if (soundButton != null) {
            soundButton.setVisibility(visibility);
        }
    }

    /** The video plays (the view's onPlay): the seconds left show. */
    public void onPlay() {
        setCountdownVisibility(View.VISIBLE);
    }

    /** The video ended or failed (the view's onClose): the close button shows. */
    public void onClose() {
        setSkipVisibility(View.VISIBLE);
    }

    /** The play state a view reports once its ad shows, a visibility (0: as RewardGuideView's setVisibility(VISIBLE)). */
    public void onPlayState(int state) {
        setVisibility(state);
    }

    /** The close button's state, a visibility (SpeedUpRewardView hides it, 4, when the video plays). */
    public void setState(int state) {
        setSkipVisibility(state);
    }
}
