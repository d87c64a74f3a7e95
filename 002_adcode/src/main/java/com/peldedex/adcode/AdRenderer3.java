package com.peldedex.adcode;

import android.view.ViewGroup;

/**
 * 广告渲染接口，定义了广告的渲染方法和渲染准备状态检查方法。
 */
public interface AdRenderer3 {

  /**
   * 渲染广告到指定的视图组中。
   *
   * @param viewGroup 需要显示广告的视图组。
   */
  void render(ViewGroup viewGroup);

  /**
   * 检查广告渲染是否已经准备就绪。
   *
   * @return 如果广告已经准备就绪可以渲染，则返回 true；否则返回 false。
   */
  boolean isReady();
}
