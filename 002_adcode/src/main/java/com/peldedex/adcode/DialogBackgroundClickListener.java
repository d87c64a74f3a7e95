package com.peldedex.adcode;

import android.view.View;

/**
 * A tap on the dim background around SpeedUpRewardView's lucky card: kept from the video below; only the card
 * (CouponClickListener) or its timeout (DialogTimeoutTask) ends it.
 */
public class DialogBackgroundClickListener implements View.OnClickListener {
    public final SpeedUpRewardView owner;

    public DialogBackgroundClickListener(SpeedUpRewardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
