/*
 * Holds the owner view, its container and the skip countdown length in seconds, and is handed to
 * SkipCountdownView as its Host; none of its own code reads these fields.
 */
package com.peldedex.adcode;

import android.widget.RelativeLayout;

public class RewardSkipCallback implements SkipCountdownView.Host {
          public final SpeedUpRewardView owner;
          public final RelativeLayout container;
          public final int countdownSeconds;

          public RewardSkipCallback(SpeedUpRewardView owner, RelativeLayout container, int countdownSeconds) {
              this.owner = owner;
              this.container = container;
              this.countdownSeconds = countdownSeconds;
          }

      }
