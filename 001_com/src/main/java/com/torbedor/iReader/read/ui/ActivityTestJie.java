/*
 * Shows an ad view obtained from the ad proxy under the key "test_jie" as the whole window
 * content. Each lifecycle callback is bracketed by ActivityAgent trace calls around its super
 * call.
 */
package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

// 测试用
public class ActivityTestJie extends ActivityBase {

    private AdProxy adProxy;

    private ViewGroup adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace pair marks the method's start (true) before super and its end (false) after
        // it, so the recorded span covers the base class work.
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The factory may return no implementation, which is why the proxy is null-checked before
        // use.
        adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (null != adProxy) {
            // The view is built with this activity and the base class's mHandler, and the cast
            // requires the proxy to return a ViewGroup.
            adView = (ViewGroup) adProxy.getAdView(this, mHandler, "test_jie");
        }
        // The ad view becomes the only content of the window.
        setContentView(adView);
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ActivityTestJie", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
