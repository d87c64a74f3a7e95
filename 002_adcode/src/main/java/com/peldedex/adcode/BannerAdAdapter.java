package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAdAdapter extends SigmobSplashAd implements SplashAdData
{
  
  public BannerAdAdapter(Context context, AdInfo adData, AdConfig2 info, SplashAdCallback cb){super(context,adData,info,cb);}
  
  
  @Override public void showAd(ViewGroup container)
  {
    // A holder with an empty callback is created if none was set, so the splash is shown with a
    // non-null holder.
    if(adHelper==null)
      adHelper=new AdCallbackHolder(new AdCallbackHolder.Callback2(){});
    onViewAttached();
  }
}
