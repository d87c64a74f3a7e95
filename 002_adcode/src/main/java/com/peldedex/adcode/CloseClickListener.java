/*
 * Handles a tap on the overlay's continue link. Only while rewardEarned is true, it clears the
 * flag, removes the overlay from the container, cancels all pending handler work and resumes
 * playback through resetState. Three seconds later it shows the lucky dialog.
 */
package com.peldedex.adcode;

import android.view.View;
import android.widget.RelativeLayout;

public class CloseClickListener implements View.OnClickListener {
  public final SpeedUpRewardView owner;
  public final RelativeLayout container ;

  public CloseClickListener(SpeedUpRewardView owner, RelativeLayout container) {
    this.owner = owner;
    this.container = container;
  }
  @Override
  public void onClick(View view) {
    // Clearing the flag before anything else means a second tap does nothing.
    if(owner.rewardEarned) {
      owner.rewardEarned = false;
      if (container != null && owner.rootLayout != null) {
        container.removeView(owner.rootLayout);
      }
      owner. handler.removeCallbacksAndMessages(null);
      owner.resetState();
      owner.handler.postDelayed(  new CloseRestoreTask(this), 3000L);
    }
  }
}
