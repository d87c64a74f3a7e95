/*
 * Holds the tracking URLs of one parsed ad and reports each kind of event to them by HTTP GET
 * through CoreUtils.volleyGetUrl. ADLoader.AD.parse fills the URL fields, and AdFactory sets
 * pullConfig, which TrackUrlBuilder.buildParams receives for every request. Each track method
 * sends its URLs and then clears its field, so a later call for the same event finds null; for the
 * two video events this means a second call returns at its null check.
 */
package com.jalnotor.sdk.tick.sg;

import android.support.annotation.Keep;

import com.ap.android.trunk.core.bridge.APCore;
import com.ap.android.trunk.core.bridge.CoreUtils;
import com.ap.android.trunk.core.bridge.LogUtils;
import com.ap.android.trunk.core.bridge.VolleyListener;

import java.io.Serializable;

@Keep
public final class ADEventTracking implements Serializable {

    private static final String TAG = "ADEventTracking";

    String clickTracking;               // 点击链接，对应服务器返回值中的 curl
    String impressionTracking;          // 展示链接，对应服务器返回值中的 iurl
    String deeplinkTracking;            // deep-link 链接，对应服务器返回值中的 dp_tracking_url
    String downloadStartTracking;       // 下载开始，对应服务器返回值中的 inst_downstart_url
    String downloadSuccessTracking;     // 下载完成，对应服务器返回值中的 inst_downsucc_url
    String installStartTracking;        // 安装开始，对应服务器返回值中的 inst_installstart_url
    String installSuccessTracking;      // 安装完成, 对应服务器返回值中的 inst_installsucc_url
    String videoStartTracking;          // 开始播放, 对应服务器返回值中的 start_urls
    String videoEndTracking;            // 播放结束，对应服务器返回值中的 close_linear_urls

    /**
     * Null until ADLoader.AD.AdFactory sets it after parsing; buildParams receives whatever it
     * holds at the moment a request is built.
     */
    fendevia.config.PullConfig pullConfig;

    // 上报开始播放
    public final void trackVideoStart() {
        String startUrls = videoStartTracking;
        if (startUrls == null) {
            return;
        }
        // Several URLs share one value separated by '|', e.g. "a|b" gives ["a","b"], which doTrack
        // then sends one after another.
        String[] urls = startUrls.split("\\|");
        doTrack(urls);
        // Cleared after sending so the start is reported once per ad; a later call returns at the
        // null check.
        videoStartTracking = null;
    }

    // 上报播放结束
    public final void trackVideoEnd() {
        String endUrls = videoEndTracking;
        if (endUrls == null) {
            return;
        }

        String[] urls = endUrls.split("\\|");
        doTrack(urls);
        videoEndTracking = null;
    }

    // 上报点击
    public final void trackClick(boolean doDeeplink) {
        doTrack(clickTracking);
        clickTracking = null;

        // The deep-link URL is sent only when doDeeplink is true, and is then cleared like the
        // click URL.
        if (doDeeplink) {
            doTrack(deeplinkTracking);
            deeplinkTracking = null;
        }
    }

    // 上报曝光
    public final void trackImpression() {
        doTrack(impressionTracking);
        impressionTracking = null;
    }

    // 上报下载开始
    public final void trackDownloadStart() {
        doTrack(downloadStartTracking);
        downloadStartTracking = null;
    }

    // 上报下载完成
    public final void trackDownloadSuccess() {
        doTrack(downloadSuccessTracking);
        downloadSuccessTracking = null;
    }

    // 上报安装开始
    public final void trackInstallStart() {
        doTrack(installStartTracking);
        installStartTracking = null;
    }

    // 上报安装完成
    public final void trackInstallSuccess() {
        doTrack(installSuccessTracking);
        installSuccessTracking = null;
    }

    // 依次上报各链接：前一个请求结束后再上报下一个
    private void doTrack(final String... urls) {
        if (urls == null || urls.length == 0) {
            return;
        }

        CoreUtils.volleyGetUrl(APCore.getContext(), TrackUrlBuilder.build(urls[0], TrackUrlBuilder.buildParams(APCore.getContext(), null, pullConfig)), new VolleyListener() {
            @Override
            public void before() {
            }

            @Override
            public void after() {
                LogUtils.i(TAG, "track: " + urls[0]);
                if (urls.length > 1) {
                    String[] temp = new String[urls.length - 1];
                    for (int i = 1; i < urls.length; i++) {
                        temp[i - 1] = urls[i];
                    }
                    doTrack(temp);
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void error(String s) {
            }

            @Override
            public void success(Object o) {
            }
        });
    }

}
