/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.core.an.JadNativeAd): only the members the project calls. */
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.model.JADExtra;

import java.util.ArrayList;
import java.util.List;

/** One loaded feed ad: the registered views report clicks and closes; registering shows it. */
public class JadNativeAd {
    private final List<JadMaterialData> dataList = new ArrayList<>();

    public static Bitmap getLogo() {
        return Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
    }

    public List<JadMaterialData> getDataList() {
        return dataList;
    }

    public JADExtra getJadExtra() {
        return new JADExtra(true);
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews,
                                   List<View> closeViews, final JadNativeAdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.nativeAdDidClick(JadNativeAd.this, v);
                    }
                });
            }
        }
        if (closeViews != null) {
            for (View view : closeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.nativeAdDidClose(JadNativeAd.this, v);
                    }
                });
            }
        }
        listener.nativeAdBecomeVisible(this);
    }

    public void destroy() {
        dataList.clear();
    }
}
