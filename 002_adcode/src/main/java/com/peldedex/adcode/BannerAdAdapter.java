package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAdAdapter extends BaseBannerAdapter implements SplashAdData
{
  
  public BannerAdAdapter(Context context, AdInfo adData, AdConfig2 info, SplashAdCallback cb){super(context,adData,info,cb);}
  
  
  @Override public void showAd(ViewGroup container)
  {
    // A holder with an empty callback is created if none was set, so show() runs with a non-null
    // holder.
    if(callbackHolder==null)
      callbackHolder=new AdCallbackHolder(new AdCallbackHolder.Callback2(){});
    show();
  }
}
