/*
 * Runnable posted by CountDownListener that builds the lucky dialog in that listener's container
 * when the handler runs it.
 */
package com.peldedex.adcode;

public class CountDownRestoreTask implements Runnable {
  public final CountDownListener listener ;

  public CountDownRestoreTask(CountDownListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    SpeedUpRewardView.showLuckyDialog(listener.owner, listener.container);
  }
}
