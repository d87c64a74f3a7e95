/*
 * Events a splash adapter raises to its host: load with an expiry time, show, show details with
 * price data, click, errors as integer codes, dismissal, countdown ticks and close.
 */
package com.galtedor.adsdk.ext.csjsplash;

import com.galtedor.adsdk.ext.model.AdClickInfo;
import com.galtedor.adsdk.ext.model.AdReportInfo;

public interface SplashAdCallback {

 /** 
  * 开屏广告请求成功 
  */ 
 void onADLoaded(long expireTimestamp);

 /**
  * 开屏页面展示成功
  */
 void onAdShow();

 /**
  * 开屏页面展示成功
  */
 void onAdShowDetail(AdReportInfo adReportInfo, AdClickInfo info);
  
 /** 
  * 开屏页面出错 
  */ 
 void onADError(int code);

 /** 
  * 开屏广告点击 
  */ 
 void onAdClick(AdClickInfo info); 
  
 /** 
  * 开屏广告关闭事件 
  */ 
 void onADDismissed(); 
  
 /** 
  * 倒计时回调 
  */ 
 void onADTick(long millisUntilFinished); 

 /**
  * 广告关闭
  */
 void onClose();
}
