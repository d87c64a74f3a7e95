/*
 * Read-only view of one native ad's display material: type, pattern, text, images, a logo bitmap,
 * the button label, and the video view with its size.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeAdData2 {
  /**
   * 获取广告类型
   */
  int getAdType();
  
  /**
   * 获取广告样式
   */
  int getAdPattern();

  /** 广告标题 */
  String getTitle();

  /** 广告描述 */
  String getDesc();

  Bitmap getAdLogoUrl();

  /** 返回按钮文案 */
  String getButtonText();

  /** 图片链接 */
  String getImageUrl();

  /** 返回广告素材的视频View */
  View getVideoView();

  /** 获取广告视频宽度 */
  int getVideoWidth();

  /** 获取广告视频高度 */
  int getVideoHeight();
}
