/*
 * Loader for template native ads. createLoader builds an SdkAdLoader with the page size and a
 * NativeExpressListener. That listener turns load results and per-ad events into calls on the
 * NativeExpressAdListener2 held by the base class. deliver hands the finished list to
 * onNativeExpressAdLoad. Every forward is skipped when listener is null.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import java.util.List;

/**
 * 模板信息流广告加载器
 */

public class NativeExpressAdLoader extends BaseAdLoader3<NativeExpressAdListener2,AdContextHolder,NativeExpressAd3> {

    public NativeExpressAdLoader(Context context, int type, NativeExpressAdListener2 listener) {
        super(context, listener, type);
    }

    @Override
    public void deliver(List<NativeExpressAd3> lists) {
        if(listener!=null)
            listener.onNativeExpressAdLoad( lists);
    }

    @Override
    public AdSequenceLoader createLoader(Context context, int defaultCacheSize) {
        // Each call builds a new listener with the given defaultCacheSize.
        return new SdkAdLoader(context,getPageSize(),new NativeExpressListener(defaultCacheSize),defaultCacheSize);
    }

    //监听实现类，将回调转发给 listener
    public class NativeExpressListener extends AdItemBase implements AdInteractionListener2 {
        public NativeExpressListener(int defaultCacheSize) {
            super(defaultCacheSize);
        }

        //=======================================监听方法========================================//
        @Override
        public void onAdsLoaded(AdContextHolder callback,List<NativeExpressAd3> lists) {
            // The holder is bound before handleAdLoaded, so the base sees this load's data. The
            // lists argument is not forwarded here.
            bindData(callback);
            handleAdLoaded(adType,callback);
        }

        @Override
        public void onError(int type, int errorCode, String errorMessage) {
            // adType comes from the enclosing loader, so errors are tagged with the loader's mode.
            handleAdError(adType,type,errorCode,errorMessage);
        }

        @Override
        public void onAdShow(NativeExpressAd3 ad) {
            if(listener!=null)
                listener.onAdExposed(ad);
        }

        //回调消息转义
        @Override
        public void onAdError(NativeExpressAd3 ad, int errorCode, String msg) {
            if(listener!=null) {
                // Maps the SDK-specific code and message into the pair sent onward, using client
                // mode 0 when videoInfo is null.
                Pair<Integer,String> result = ErrorMapper.mapError(videoInfo != null ? videoInfo.clientMode : 0,errorCode,msg);
                listener.onAdError(ad,result.first,result.second);
            }

        }

        @Override
        public void onAdClicked(NativeExpressAd3 ad) {
            if(listener!=null)
                listener.onAdClosed(ad);
        }

        @Override
        public void onTouch(NativeExpressAd3 ad, float x, float y) {
            if(listener!=null)
                listener.onAdTouch(ad,x,y);
        }

        @Override
        public void onAdClosed(NativeExpressAd3 ad) {//渲染失败
            if(listener!=null)
                listener.onAdError(ad,-1,"render fail");

        }

        @Override
        public void onVideoComplete(NativeExpressAd3 ad) {
            // 触点坐标 0,0
            if(listener!=null)
                listener.onAdTouch(ad,0,0);
        }

        @Override
        public void onViewReady(NativeExpressAd3 ad, View view) {
            // Hands the rendered view to the listener, which places it.
            if(listener!=null)
                listener.onAdViewReady(ad,view);
        }
    }
}
