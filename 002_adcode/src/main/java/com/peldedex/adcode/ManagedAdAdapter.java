/*
 * Wraps an InterstitialAdLoader as a bidding full-screen ad that can be shown once per load.
 * load() clears the shown flag and builds a loader on the current activity, or on the application
 * context when there is none. LoaderListener stores the ready loader and forwards readiness or
 * errors to the callback. Bid reporting, extras and ad data all go through the loader's nativeAd
 * once it exists. showAd rejects an ad that is invalid and reports a distinct error when it was
 * already shown.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ManagedAdAdapter extends BaseAd
{
  /**
   * Set by showAd and cleared by load. While it is true, isValid returns false, so a loaded ad can
   * be shown once.
   */
  public boolean shown;
  public InterstitialAdLoader loader;
  /**
   * Built lazily on first use and then returned as is. A later load that yields a new nativeAd
   * does not refresh it.
   */
  public HashMap<String, Object> extrasCache=null;
  
  public ManagedAdAdapter(Context context, AdInfo adData, FullScreenVideoListener listener){super(context,adData,listener);}
  
  @Override public void load()
  {
    shown=false;
    Context activityContext=getActivity();
    if(activityContext==null)
    {
      synchronized(this)
      {
        // Used only when getActivity returns null.
        activityContext=appContext;
      }
    }
    InterstitialAdLoader loader=new InterstitialAdLoader(activityContext, adInfo, new LoaderListener(), this);
    // A non-empty pendingKey is handed to the loader. Otherwise the loader's request is cancelled.
    if(!TextUtils.isEmpty(pendingKey))
      loader.setExtraData(pendingKey);
    else
      loader.cancelRequest();
  }
  
  public class LoaderListener implements InterstitialAdLoader.Listener
  {
    @Override public void onLoad(InterstitialAdLoader loader)
    {
      // The loader is stored before the callback check, so bid reports and getAdData work even
      // when nobody is listening.
      ManagedAdAdapter.this.loader=loader;
      // With no callback nothing is reported, and destroy runs only if the destroyed flag was
      // already set.
      if(callback==null)
      {
        synchronized(ManagedAdAdapter.this)
        {
          if(destroyed)
            destroy();
        }
        return;
      }
      // Extras are built before onAdReady, so the cache is already filled when the callback reads
      // it.
      getBidExtras();
      callback.onAdReady(ManagedAdAdapter.this);
    }
    
    @Override public void onError(int code, String msg)
    {
      if(callback==null)
      {
        synchronized(ManagedAdAdapter.this)
        {
          if(destroyed)
            destroy();
        }
        return;
      }
      callback.onError(1, code, msg);
    }
  }
  
  @Override public void reportBiddingWin(Map<String, Object> extras)
  {
    // Does nothing until onLoad has stored a loader whose nativeAd is non-null.
    if(loader!=null&&loader.nativeAd!=null)
      loader.nativeAd.reportBiddingWin(extras);
  }
  
  @Override public void reportBiddingLoss(Map<String, Object> extras)
  {
    if(loader!=null&&loader.nativeAd!=null)
      loader.nativeAd.reportBiddingLoss(extras);
  }
  
  @Override public boolean isValid()
  {
    return super.isValid()&&!shown;
  }
  
  @Override public int getAdType()
  {
    return 1;
  }
  
  @Override public Map<String, Object> getBidExtras()
  {
    // Double-checked. The second null test inside the lock stops two threads from both building
    // the map, and any failure leaves the cache null for a later retry.
    if(extrasCache==null)
      synchronized(this)
      {
        try
        {
          if(extrasCache==null&&loader!=null&&loader.nativeAd!=null)
            extrasCache=AdUtils.buildExtraInfo(loader.nativeAd.getMediaInfo());
        }
        catch(Throwable ignore)
        {
        }
      }
    return extrasCache;
  }
  
  @Override public void destroy()
  {
  }
  
  @Override public Object getAdData()
  {
    try
    {
      return loader!=null&&loader.nativeAd!=null?loader.nativeAd.getMediaInfo():null;
    }
    catch(Throwable ignore)
    {
    }
    return null;
  }
  
  @Override public void showAd(Activity activity)
  {
    // The two branches report different codes. ERROR_AD_VALID_MSG_COUNT is used after a show, and
    // ERROR_AD_VALID_MSG is used when the base class judges the ad invalid.
    if(!isValid())
    {
      // an ad that was already shown reports a different error than an expired one
      if(shown)
      {
        if(callback!=null)
          callback.onError(1, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.errorCode, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.message);
      }
      else
      {
        if(callback!=null)
          callback.onError(1, AdErrorCode.ERROR_AD_VALID_MSG.errorCode, AdErrorCode.ERROR_AD_VALID_MSG.message);
      }
    }
    else
    {
      // The flag is set before showing, so a second call gets the already-shown error. This call
      // needs a stored loader, which onLoad provides.
      shown=true;
      loader.showAd(activity);
    }
  }
}
