package com.peldedex.adcode;

/**
 * 广告回调
 */
public interface AdCallback2<T extends AdInfo> {
  /**
   * 当前配置对象
   * @param config 配置对象
   */
  void onConfigLoaded(AdSlotConfig config);
}
