package com.peldedex.adcode;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The lucky card of SpeedUpRewardView left untouched for 10 s goes; the video plays on under it.
 */
public class DialogTimeoutTask implements Runnable {
    public final SpeedUpRewardView owner;
    public final RelativeLayout container;
    public final LinearLayout dialog;

    public DialogTimeoutTask(SpeedUpRewardView owner, RelativeLayout container, LinearLayout dialog) {
        this.owner = owner;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        container.removeView(dialog);
    }
}
