/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;

import java.util.HashMap;
import java.util.Map;

/** One loaded express ad: render draws a child and reports success; attaching counts as exposure, a click on it as a click. */
public class NativeExpressADView extends FrameLayout implements IBidding {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final String codeId;
    private NativeExpressMediaListener mediaListener;
    private boolean destroyed;
    private Map<String, Object> lastNotification;

    public NativeExpressADView(Context context, String codeId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.codeId = codeId;
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void render() {
        addView(new View(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public boolean isValid() {
        return !destroyed;
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", "gdt-" + codeId);
        return info;
    }

    public int getECPM() {
        return 1000;
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
        lastNotification = info;
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
        lastNotification = info;
    }

    public Map<String, Object> getLastNotification() {
        return lastNotification;
    }
}
