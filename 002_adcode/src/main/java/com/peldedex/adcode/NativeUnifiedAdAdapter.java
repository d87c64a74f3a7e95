/*
 * Adapts a Sigmob WindNativeUnifiedAd to the app's feed-ad interfaces. load() validates the params
 * and adInfo, initializes the network and starts a load of one ad when bidding, or adInfo.channel
 * ads otherwise. NativeAdLoadListener wraps each returned WindNativeAdData in a
 * NativeAdDataWrapper and passes the list to the callback. Each wrapper exposes the ad's text,
 * images, app info and price. On registerViewForInteraction it binds the container, and any media
 * view made by getVideoView, to the SDK. Video and ad events are relayed through its two listener
 * fields, and bid win or loss is reported against the shared nativeAd.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.natives.AdAppInfo;
import com.sigmob.windad.natives.NativeADEventListener;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeUnifiedAdAdapter extends AbstractFeedAd
{
  /**
   * Created by load and null before that. Every wrapper reports bidding results through this one
   * instance.
   */
  public WindNativeUnifiedAd nativeAd;
  
  public NativeUnifiedAdAdapter(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener)
  {super(context,adData,params,listener);}

  @Override public void reportBiddingLoss(Map<String, Object> extras)
  {
    BiddingNotifier.sendLossNotification(nativeAd, extras);
  }

  @Override public int getAdType()
  {
    // Each wrapper reuses this value as its source type in getSourceType.
    return 12;
  }

  public class NativeAdLoadListener implements WindNativeUnifiedAd.WindNativeAdLoadListener
  {
    
    @Override public void onAdLoad(List<WindNativeAdData> datas, String s)
    {
      // A null or empty list goes straight to SDK_NO_AD_MATCH.
      if(datas!=null&&datas.size()>0)
      {
        ArrayList<NativeAdData3> list=new ArrayList<>();
        if(isBidding())
        {
          // in bidding mode only the first ad is used and its price is reported back
          WindNativeAdData data= datas.get(0);
          if(data!=null)
          {
            NativeAdDataWrapper wrapper=new NativeAdDataWrapper(data);
            list.add(wrapper);
            WindNativeUnifiedAd unifiedAd=nativeAd;
            if(unifiedAd!=null)
              unifiedAd.setBidEcpm((int)(double)ViewUtils.parseIntSafe(wrapper.data.getEcpm()));
          }
        }
        else
          for(int i=0;i<datas.size();i++)
          {
            WindNativeAdData data= datas.get(i);
            if(data!=null)
              list.add(new NativeAdDataWrapper(data));
          }
        // onLoad is still called with an empty list when every entry was null, or when the first
        // entry was null in bidding mode.
        if(callback!=null)
          callback.onLoad(NativeUnifiedAdAdapter.this, list);
      }
      else if(callback!=null)
        callback.onError(getAdType(), AdErrorCode.SDK_NO_AD_MATCH.errorCode, AdErrorCode.SDK_NO_AD_MATCH.message);
    }

    @Override public void onAdError(WindAdError windAdError, String s)
    {
      if(callback!=null)
        callback.onError(getAdType(), windAdError.getErrorCode(), windAdError.getMessage());
    }
  }
  
  @Override public void load()
  {
    if(loadParams==null)
    {
      // A missing loadParams is reported with the same no-match error as an empty result.
      if(callback!=null)
        callback.onError(getAdType(), AdErrorCode.SDK_NO_AD_MATCH.errorCode, AdErrorCode.SDK_NO_AD_MATCH.message);
      return;
    }
    // A title without a comma returns silently: no request is made and the callback hears nothing.
    if(!adInfo.title.contains(","))
      return;
    ViewUtils.initAdn(12, appContext, adInfo.title, adInfo.subTitle);
    WindNativeAdRequest request=new WindNativeAdRequest(adInfo.codeId, adInfo.placementId, null);
    nativeAd=new WindNativeUnifiedAd(request);
    nativeAd.setNativeAdLoadListener(new NativeAdLoadListener());
    if(isBidding())
    {
      // adInfo.delayMillis is truncated to an int and set as the bid floor, in CNY, before one ad
      // is requested.
      nativeAd.setBidFloor((int)adInfo.delayMillis);
      nativeAd.setCurrency("CNY");
      nativeAd.loadAd(1);
    }
    else
      nativeAd.loadAd(adInfo.channel);
  }
  
  public class NativeAdDataWrapper extends AdDataBase
  {
    public WindNativeAdData data;
    public AdAppInfo appInfo;
    public NativeAdData3.VideoStateListener listener;
  
    public NativeAdDataWrapper(WindNativeAdData data)
    {
      this.data=data;
      // Read once at construction. When it is null, every app-info getter returns null, or 0 for
      // the package size.
      this.appInfo=data.getAdAppInfo();
    }
  
    @Override public void reportBiddingLoss(Map<String, Object> extras)
    {
      BiddingNotifier.sendLossNotification(nativeAd, extras);
    }
  
    @Override public void reportBiddingWin(Map<String, Object> extras)
    {
      BiddingNotifier.sendWinNotification(nativeAd, extras);
    }
  
    @Override public void destroy()
    {
      super.destroy();
      data.destroy();
    }
  
    @Override public AbstractFeedAd getSettings()
    {
      return NativeUnifiedAdAdapter.this;
    }
  
    @Override public Bitmap getAdLogo()
    {
      return data.getAdLogo();
    }
  
    @Override public String getAppName()
    {
      return appInfo!=null?appInfo.getAppName():null;
    }
  
    @Override public long getAppPackageSize()
    {
      return appInfo!=null?appInfo.getAppSize():0;
    }
  
    @Override public String getAppVersion()
    {
      return appInfo!=null?appInfo.getVersionName():null;
    }
  
    @Override public String getButtonText()
    {
      return data.getCTAText();
    }
  
    @Override public int getCreativeType()
    {
      // Pattern type 0 returns 0 without normalizing. Otherwise, for example, pattern 1 with
      // source type 12 gives 1|(12<<24) = 201326593 before normalizeAdType.
      int patternType=data.getAdPatternType();
      if(patternType==0)
        return 0;
      // the source type goes into the top byte
      return AdSdkUtils.normalizeAdType(patternType|(getSourceType()<<24));
    }
  
    @Override public String getDesc()
    {
      return data.getDesc();
    }
  
    @Override public String getDescriptionUrl()
    {
      return appInfo!=null?appInfo.getDescriptionUrl():null;
    }
  
    @Override public String getDeveloperName()
    {
      return appInfo!=null?appInfo.getAuthorName():null;
    }
  
    @Override public int getHeight()
    {
      SigImage image=getFirstImage();
      return image!=null?image.getHeight():0;
    }
    
    /**
     * Returns the first image or null. getWidth, getHeight and getImageUrl all depend on it, so
     * they give 0 or null when there are no images.
     */
    public final SigImage getFirstImage()
    {
      List< SigImage> imageList=data.getImageList();
      if(imageList!=null&&imageList.size()>0)
        return imageList.get(0);
      return null;
    }
  
    @Override public String getHtmlSnippet()
    {
      return null;
    }
  
    @Override public String getIcpNumber()
    {
      return null;
    }
  
    @Override public String getIconUrl()
    {
      return data.getIconUrl();
    }
  
    @Override public String getImageUrl()
    {
      SigImage image=getFirstImage();
      return image!=null?image.getImageUrl():null;
    }
  
    @Override public List< String> getImageUrls()
    {
      List< SigImage> imageList=data.getImageList();
      // Returns null rather than an empty list when the SDK has no images.
      ArrayList< String> list=null;
      if(imageList!=null&&imageList.size()>0)
      {
        list=new ArrayList<>();
        for(SigImage sigImage:imageList)
          list.add(sigImage.getImageUrl());
      }
      return list;
    }
  
    @Override public int getInteractionType()
    {
      // SDK type 1 maps to 2 and 2 maps to 1. Any other value maps to 0.
      int type=data.getInteractionType();
      int result=0;
      switch(type)
      {
        case 1:
          result=2;
          break;
        case 2:
          result=1;
          break;
      }
      return result;
    }

    @Override public double getPrice()
    {
      // Uses the same parsed ecpm that bidding mode passes to setBidEcpm.
      return ViewUtils.parseIntSafe(data.getEcpm());
    }
  
    @Override public String getPermissionsInfo()
    {
      return appInfo!=null?appInfo.getPermissions():null;
    }
  
    @Override public String getPermissionsUrl()
    {
      return appInfo!=null?appInfo.getPermissionsUrl():null;
    }
  
    @Override public String getPrivacyUrl()
    {
      return appInfo!=null?appInfo.getPrivacyAgreementUrl():null;
    }
  
    public int getSourceType()
    {
      return NativeUnifiedAdAdapter.this.getAdType();
    }
  
    @Override public String getTitle()
    {
      return data.getTitle();
    }
  
    @Override public int getUnionType()
    {
      return AdSdkUtils.toAdTypeCode(NativeUnifiedAdAdapter.this.adInfo);
    }
  
    @Override public int getVideoHeight()
    {
      return data.getVideoHeight();
    }
    
    /**
     * Holds the layout made by getVideoView so that registerViewForInteraction can bind that same
     * layout. It is weak, so the wrapper does not keep the view alive.
     */
    public WeakReference<ViewGroup> mediaViewRef;
    
    @Override public View getVideoView()
    {
      try
      {
        // Only pattern type 1 gets a media view. Other ads return null and never get
        // bindMediaView.
        if(data.getAdPatternType()!=1)
          return null;
        
        // Repeated calls return the same layout while it is still referenced. Otherwise a new
        // FrameLayout is created on the adapter's context.
        if(mediaViewRef!=null&&mediaViewRef.get()!=null)
          return mediaViewRef.get();
        Context context=NativeUnifiedAdAdapter.this.getContext();
        if(context!=null)
        {
          FrameLayout layout=new FrameLayout(context);
          mediaViewRef=new WeakReference<>(layout);
          return layout;
        }
      }
      catch(Throwable ignore)
      {
      }
      return null;
    }
  
    @Override public int getVideoWidth()
    {
      return data.getVideoWidth();
    }
  
    @Override public int getWidth()
    {
      SigImage image=getFirstImage();
      return image!=null?image.getWidth():0;
    }
  
    public int getAdPosition()
    {
      return NativeUnifiedAdAdapter.this.adIndex;
    }
  
    @Override public void pauseVideo()
    {
      data.pauseVideo();
    }
  
    @Override public void resume()
    {
  
    }
  
    /**
     * Binds the media view only if getVideoView was called earlier and the layout is still alive.
     * Otherwise only the click and creative views are bound.
     */
    @Override public void registerViewForInteraction(ViewGroup adContainer,
        List< View> clickViews, List< View> creativeViews, FrameLayout.LayoutParams packParams)
    {
      super.registerViewForInteraction(adContainer, clickViews, creativeViews, packParams);
      data.bindViewForInteraction(adContainer, clickViews, creativeViews, null, adEventListener);
      ViewGroup layout;
      try
      {
        layout=mediaViewRef!=null&&mediaViewRef.get()!=null?mediaViewRef.get():null;
      }
      catch(Throwable ignore)
      {
        layout=null;
      }
      if(layout!=null)
        data.bindMediaView(layout, mediaListener);
    }
    
    /**
     * Forwards SDK video events to the listener set through setVideoListener. Events that arrive
     * before it is set are dropped, and errors are tagged with the source type.
     */
    public WindNativeAdData.NativeADMediaListener mediaListener=new WindNativeAdData.NativeADMediaListener()
    {
      @Override public void onVideoLoad()
      {
        if(listener!=null)
          listener.onVideoLoad();
      }
  
      @Override public void onVideoError(WindAdError windAdError)
      {
        if(listener!=null)
          listener.onVideoError(windAdError.getErrorCode(), getSourceType(), windAdError.getMessage());
      }
  
      @Override public void onVideoStart()
      {
        if(listener!=null)
          listener.onVideoStart();
      }
  
      @Override public void onVideoPause()
      {
        if(listener!=null)
          listener.onVideoPause();
      }
  
      @Override public void onVideoResume()
      {
        if(listener!=null)
          listener.onVideoResume();
      }
  
      @Override public void onVideoCompleted()
      {
        if(listener!=null)
          listener.onVideoComplete();
      }
    };
    
    /**
     * Relays SDK exposure, click and error events to the adapter's callback, passing this wrapper.
     * The detail show and dismiss events are ignored.
     */
    public NativeADEventListener adEventListener=new NativeADEventListener()
    {
      @Override public void onAdExposed()
      {
        if(NativeUnifiedAdAdapter.this.callback!=null)
          NativeUnifiedAdAdapter.this.callback.onAdClosed(NativeAdDataWrapper.this);
      }
  
      @Override public void onAdClicked()
      {
        if(NativeUnifiedAdAdapter.this.callback!=null)
          NativeUnifiedAdAdapter.this.callback.onAdLoaded(NativeAdDataWrapper.this);
      }
  
      @Override public void onAdError(WindAdError windAdError)
      {
        if(NativeUnifiedAdAdapter.this.callback!=null)
          NativeUnifiedAdAdapter.this.callback.onError(getSourceType(), windAdError.getErrorCode(), windAdError.getMessage());
      }
  
      @Override public void onAdDetailShow()
      {
      }
  
      @Override public void onAdDetailDismiss()
      {
      }
    };
  
    @Override public void setVideoListener(NativeAdData3.VideoStateListener listener)
    {
      this.listener=listener;
    }
  
    @Override public void startVideo()
    {
      data.startVideo();
    }
  
    @Override public void stopVideo()
    {
      // Uses the same SDK call as pauseVideo.
      data.pauseVideo();
    }
  }
}
