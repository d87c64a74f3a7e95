/*
 * A base for bidding container ads whose loadImpl does nothing and whose createListener returns
 * null.
 */
package com.peldedex.adcode;

import android.content.Context;

public abstract class BaseAdAdapter extends BaseBiddingAd<RequestCallback> implements AdContainer
{
  public BaseAdAdapter(Context context, AdInfo adData, RequestCallback cb)
  {
    super(context, adData, cb);
  }

  @Override public void loadImpl()
  {
  }

  @Override public AdCallback createListener()
  {
    return null;
  }
}
