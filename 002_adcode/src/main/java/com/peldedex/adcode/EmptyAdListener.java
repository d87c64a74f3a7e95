package com.peldedex.adcode;

import android.view.View;

/**
 * A no-op AdEventListener for callers that need a listener but ignore every event.
 */
public class EmptyAdListener implements AdEventListener {
  @Override
  public void onAdDataLoaded(AdLoadResult adLoadResult) {
  }

  @Override
  public void onAdShow() {
  }

  @Override
  public void onAdRendered(View view) {
  }

  @Override
  public void onAdClose() {
  }

  @Override
  public void onError(int platformCode, int errorCode, String errorMsg) {
  }
}
