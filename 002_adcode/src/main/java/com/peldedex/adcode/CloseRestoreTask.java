/*
 * Runnable posted by CloseClickListener that builds the lucky dialog in that listener's container
 * when the handler runs it.
 */
package com.peldedex.adcode;

public class CloseRestoreTask implements Runnable {
  public final CloseClickListener listener ;

  public CloseRestoreTask(CloseClickListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    SpeedUpRewardView.showLuckyDialog(listener.owner, listener.container);
  }
}
