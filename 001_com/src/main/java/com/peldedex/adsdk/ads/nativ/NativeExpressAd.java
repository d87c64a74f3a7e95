/*
 * Template native ad whose render outcome arrives at NativeExpressAdListener onRenderSuccess or
 * onRenderFail; the view from getNativeExpressView has a width and height only after success.
 */
package com.peldedex.adsdk.ads.nativ;

import android.view.View;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

@Deprecated
public interface NativeExpressAd extends BaseAd {

    /**
     * 该方法每次返回值都可能不一样
     *
     * @return 获取交互类型
     */
    int getInteractionType();

    /**
     * 获取模板视图，先调用render进行渲染，再获取
     *
     * @return View
     */
    View getNativeExpressView();

    /**
     * 调用render后，以回调的形式告知广告是否渲染成功
     */
    void render();

    void destroy();

    @Override
    Map<String, Object> getExtraInfo();

}
