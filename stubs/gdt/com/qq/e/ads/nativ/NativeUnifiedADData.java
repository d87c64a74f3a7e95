/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.IBidding;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One self-rendered ad: binding it to a container counts as its exposure, a click on a bound view as a click. */
public class NativeUnifiedADData implements IBidding {
    private final String codeId;
    private NativeADEventListener listener;
    private boolean destroyed;

    NativeUnifiedADData(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "GDT " + codeId;
    }

    public String getDesc() {
        return "GDT ad " + codeId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    public boolean isAppAd() {
        return false;
    }

    public int getECPM() {
        return 1000;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + codeId);
        return info;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) listener.onADClicked();
                });
            }
        }
        if (listener != null && !destroyed) {
            listener.onADExposed();
        }
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
    }
}
