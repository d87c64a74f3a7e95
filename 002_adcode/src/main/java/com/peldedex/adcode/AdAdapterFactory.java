/*
 * Builds, from a loosely typed argument array, an ad configuration paired with the adapter that
 * will run the request, choosing the adapter by the runtime type of the listener in the last slot.
 * Both methods read the Context from index 0 and the AdCode from index 1, and the second also
 * reads a ViewGroup from index 2. Each branch sets adType on the config from AdFlags.buildConfig,
 * and for multi-ad or video kinds it also copies the ad count or orientation from the code. The
 * splash and reward branches pick a different adapter depending on whether the context is an
 * Activity.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.peldedex.adsdk.ads.banner.BannerAdListener;
import com.peldedex.adsdk.ads.interstitial.InterstitialAdListener;
import com.peldedex.adsdk.ads.nativ.NativeAdListener;
import com.peldedex.adsdk.ads.nativ.NativeExpressAdListener;
import com.peldedex.adsdk.ads.rewardvideo.RewardVideoAdListener;
import com.peldedex.adsdk.ads.splash.SplashAd2Listener;
import com.peldedex.adsdk.ads.splash.SplashAdListener;
import com.peldedex.adsdk.ads.video.FullScreenVideoAdListener;
import com.peldedex.adsdk.ads.video.NativeExpressVideoAdListener;
import com.peldedex.adsdk.model.AdCode;

public class AdAdapterFactory
{
  public static final int UNKNOWN_TYPE=0;

  // the listener is always the last argument and decides which adapter is built
  public static Pair<AdConfig, AdReportCallback> createAdAdapter(Object[] args)
  {
    // Any throwable is swallowed and falls through to the fallback pair below. This includes a
    // ClassCastException from a wrongly typed slot and an index error from an empty array.
    try
    {
      Context context=(Context)args[0];
      AdCode code=(AdCode)args[1];
      // For a two-element array this slot is the same one already cast to AdCode.
      Object listener=args[args.length-1];
      AdConfig config=AdFlags.buildConfig(code);
      // The checks run in order, so a listener that implements several of these interfaces is
      // routed to the first match.
      if(listener instanceof SplashLoadCallback)
      {
        config.adType=5;
        // An Activity context gets AdSourceFactory, and any other context gets SplashAppAdapter,
        // with the same listener.
        if(context instanceof Activity)
          return new Pair<>(config, new AdSourceFactory(context, (SplashLoadCallback)listener));
        else
          return new Pair<>(config, new SplashAppAdapter(context, (SplashLoadCallback)listener));
      }
      else if(listener instanceof AdEventListener3)
      {
        config.adType=1;
        return new Pair<>(config, new FeedAdLoader(context, (AdEventListener3)listener));
      }
      else if(listener instanceof AdInteractionListener3)
      {
        config.adType=4;
        // Orientation is copied only for the reward and full-screen video kinds. The other
        // branches leave whatever buildConfig set.
        config.orientation=code.getOrientation();
        if(context instanceof Activity)
          return new Pair<>(config, new RewardVideoLoader(context, (AdInteractionListener3)listener));
        else
          return new Pair<>(config, new AdTypeProvider(context, (AdInteractionListener3)listener));
      }
      else if(listener instanceof BannerAdListenerWrapper)
      {
        config.adType=2;
        return new Pair<>(config, new NativeAdManager2(context, (BannerAdListenerWrapper)listener));
      }
      else if(listener instanceof FullScreenVideoListenerWrapper)
      {
        config.adType=8;
        config.orientation=code.getOrientation();
        return new Pair<>(config, new AdLoaderProvider(context, (FullScreenVideoListenerWrapper)listener));
      }
      else if(listener instanceof NativeAdLoadListener)
      {
        config.adType=6;
        // The ad count goes both into the config and into the loader's constructor, so the two
        // agree.
        config.adCount=code.getAdCount();
        return new Pair<>(config, new NativeAdLoader(context, code.getAdCount(), (NativeAdLoadListener)listener));
      }
      else if(listener instanceof NativeExpressAdListener2)
      {
        config.adType=3;
        config.adCount=code.getAdCount();
        return new Pair<>(config, new NativeExpressAdLoader(context, code.getAdCount(), (NativeExpressAdListener2)listener));
      }
      else if(listener instanceof ExpressVideoAdCallback)
      {
        config.adType=7;
        config.adCount=code.getAdCount();
        return new Pair<>(config, new FeedAdAdapter2(context, code.getAdCount(), (ExpressVideoAdCallback)listener));
      }
      else if(listener instanceof ContentPageCallback)
      {
        config.adType=10;
        config.adCount=code.getAdCount();
        return new Pair<>(config, new FeedAdFactory(context, (ContentPageCallback)listener));
      }
    }
    catch(Throwable ignore)
    {
    }
    // This is reached both when no listener type matched and when anything above threw. In either
    // case the caller gets a null config.
    return new Pair<>(null, new EmptyTrackListener());
  }

  /**
   * Same dispatch for the public SDK listener interfaces, each wrapped in an adapter class before
   * it reaches the loader. For each loader class the adType matches the one createAdAdapter uses,
   * for example 2 for NativeAdManager2 and 7 for FeedAdAdapter2. Unlike createAdAdapter, an
   * unmatched listener still gets the built config; only an exception yields a null config.
   */
  public static Pair<AdConfig, AdReportCallback> createAdAdapterForListener(Object[] args)
  {
    // Each branch fills this two-slot array, and the single return at the end casts the slots back
    // into a Pair.
    Object[] result=null;
    try
    {
      Context context=(Context)args[0];
      AdCode code=(AdCode)args[1];
      // The cast runs for every listener kind, so a non-ViewGroup in slot 2 throws and ends in the
      // null-config fallback even when the chosen adapter ignores the container.
      ViewGroup container=(ViewGroup)args[2];
      Object listener=args[args.length-1];
      AdConfig config=AdFlags.buildConfig(code);
      // SplashAdListener is tested here and SplashAd2Listener near the end. Both give adType 5,
      // but they produce different adapters.
      if(listener instanceof SplashAdListener)
      {
        config.adType=5;
        result=new Object[]{config, new AdContainerLoader(context, container, new SplashAdListenerAdapter((SplashAdListener)listener))};
      }
      else if(listener instanceof BannerAdListener)
      {
        config.adType=1;
        result=new Object[]{config, new ContainerAdView(context, container, new BannerAdAdapter2((BannerAdListener)listener))};
      }
      else if(listener instanceof InterstitialAdListener)
      {
        config.adType=2;
        result=new Object[]{config, new NativeAdManager2(context, new InterstitialAdWrapper3((InterstitialAdListener)listener))};
      }
      else if(listener instanceof NativeExpressAdListener)
      {
        config.adType=3;
        config.adCount=code.getAdCount();
        result=new Object[]{config, new NativeExpressAdLoader(context, code.getAdCount(), new NativeExpressAdDispatcher((NativeExpressAdListener)listener))};
      }
      else if(listener instanceof NativeAdListener)
      {
        config.adType=6;
        config.adCount=code.getAdCount();
        result=new Object[]{config, new NativeAdLoader(context, code.getAdCount(), new NativeAdAdapter((NativeAdListener)listener))};
      }
      else if(listener instanceof RewardVideoAdListener)
      {
        config.adType=4;
        config.orientation=code.getOrientation();
        // The context is cast to Activity for RewardVideoLoader here, whereas createAdAdapter
        // passes it as a plain Context.
        if(context instanceof Activity)
          result=new Object[]{config, new RewardVideoLoader((Activity)context, new RewardVideoAdListenerAdapter((RewardVideoAdListener)listener))};
        else
          result=new Object[]{config, new AdTypeProvider(context, new RewardVideoAdListenerAdapter((RewardVideoAdListener)listener))};
      }
      else if(listener instanceof FullScreenVideoAdListener)
      {
        config.adType=8;
        config.orientation=code.getOrientation();
        result=new Object[]{config, new AdLoaderProvider(context, new FullScreenVideoAdWrapper((FullScreenVideoAdListener)listener))};
      }
      else if(listener instanceof NativeExpressVideoAdListener)
      {
        config.adType=7;
        config.adCount=code.getAdCount();
        result=new Object[]{config, new FeedAdAdapter2(context, code.getAdCount(), new NativeExpressVideoAdAdapter((NativeExpressVideoAdListener)listener))};
      }
      else if(listener instanceof SplashAd2Listener)
      {
        config.adType=5;
        if(context instanceof Activity)
          result=new Object[]{config, new AdSourceFactory(context, new SplashAdListenerBridge((SplashAd2Listener)listener))};
        else
          result=new Object[]{config, new SplashAppAdapter(context, new SplashAdListenerBridge((SplashAd2Listener)listener))};
      }
      else
        result=new Object[]{config, new EmptyTrackListener()};
    }
    catch(Throwable ignore)
    {
      // A failure discards any partly built config.
      result=new Object[]{null, new EmptyTrackListener()};
    }
    // Slot 0 may be null and slot 1 always holds an AdReportCallback instance, so both casts
    // succeed.
    return new Pair<>((AdConfig)result[0], (AdReportCallback)result[1]);
  }
}
