/*
 * Renders an ad by adding a full-size RelativeLayout to the container, then asks
 * AdFlags.createCustomView for a view through AdUtils.runWhenAttached. onViewsRendered is always
 * called. It receives a one-element list when a view is created, or null when creation returns
 * null or throws.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 广告渲染器
 */
public class ViewRenderTask extends AdRenderer2 {

    public ViewRenderTask(AdInfo adData) {
        super(adData);
    }

    @Override
    public void render(ViewGroup container) {
        // 创建渲染层
        RelativeLayout renderLayer = new RelativeLayout(container.getContext());
        container.addView(renderLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdUtils.runWhenAttached(container, new Runnable() {
            @Override
            public void run() {
                ArrayList<View> list = null;
                try {
                    //自定义渲染
                    Context mContext = renderLayer.getContext();
                    // The render layer is passed in as the parent. This code reports the returned
                    // view but does not add it to the layer itself.
                    View customView = AdFlags.createCustomView(mContext, adData, renderLayer);
                    if (customView != null){
                        list = new ArrayList<>();
                        list.add(customView);
                    }
                }catch (Exception e){}finally {
                    onViewsRendered(list);
                }
            }
        });
    }
}
