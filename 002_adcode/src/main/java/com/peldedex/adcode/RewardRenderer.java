/*
 * Renders the reward ad into a full-size RelativeLayout added to the root. It creates the ad view
 * only once the root is ready, then reports the result to the base renderer.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class RewardRenderer extends AdRenderer2 {
    public RewardRenderer(AdData2 adData) {
        super( adData);
    }

    @Override
    public void render(ViewGroup root) {
        final RelativeLayout container = new RelativeLayout(root.getContext());
        root.addView(container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // View creation is deferred until AdUtils reports the root ready, so the container already
        // has a context and is attached when AdFlags builds into it.
        AdUtils.postWhenReady(root, new Runnable() {
            @Override
            public void run() {
                Context context = container.getContext();
                ArrayList<View> views = null;
                try {
                    View view = AdFlags.createAdView(context, container);
                    if (view != null) {
                        views = new ArrayList<>();
                        views.add(view);
                    }
                } catch (Exception e) {
                    // 创建失败时回传已有结果
                } finally {
                    // The finally block reports exactly once per run. It passes a one-element list
                    // on success, and null when createAdView returns null or throws.
                    RewardRenderer.this.onRenderResult(views);
                }
            }
        });

    }


}
