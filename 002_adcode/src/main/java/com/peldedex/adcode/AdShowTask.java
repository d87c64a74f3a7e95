/*
 * Prepares one ad card when run: init with the stored context first, then applyLayout with the
 * card's own buttonLayout.
 */
package com.peldedex.adcode;

import android.content.Context;

/** 广告展示任务 */
public class AdShowTask implements Runnable {

  public final AdCardView ad;
  public final Context ctx;

  public AdShowTask(AdCardView ad, Context ctx) {
    this.ad = ad;
    this.ctx = ctx;
  }

  @Override
  public void run() {
    ad.init(ctx);
    ad.applyLayout(ad.buttonLayout);
  }
}
