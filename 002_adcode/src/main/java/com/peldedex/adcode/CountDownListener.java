/*
 * Receives the overlay's 10-second auto-give-up countdown. Each tick rewrites autoCloseText. When
 * the countdown ends, it runs the same dismissal as the continue link: only while rewardEarned is
 * true, it clears the flag, removes the overlay, cancels pending handler work, resumes playback
 * and, after 3 seconds, shows the lucky dialog.
 */
package com.peldedex.adcode;

import android.widget.RelativeLayout;

public class CountDownListener implements CountDownTimer2.CountDownCallback {
        public final SpeedUpRewardView owner;
        public final RelativeLayout container;

        public CountDownListener(SpeedUpRewardView owner,RelativeLayout container) {
            this.owner = owner;
            this.container = container;
        }

        @Override public void onTick(int remain, long elapsed) {
            // remain is shown as whole seconds, e.g. 7 gives "7s后自动放弃"; elapsed is not read.
            owner.autoCloseText.setText(remain+"s后自动放弃");
        }

        @Override public void onFinish() {
            if(owner.rewardEarned) {
                owner.rewardEarned = false;
                if (container != null && owner.rootLayout != null) {
                    container.removeView(owner.rootLayout);
                }
                owner.handler.removeCallbacksAndMessages(null);
                owner.resetState();
                owner.handler.postDelayed(  new CountDownRestoreTask(this), 3000L);
            }
        }
    }
