/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** loadAD answers on the main thread with the asked number of views (a code id fills, an empty one fails). */
public class NativeExpressAD {
    private final Context context;
    private final String codeId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize size, String codeId, NativeExpressADListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public NativeExpressAD(Context context, ADSize size, String codeId, NativeExpressADListener listener, String token) {
        this(context, size, codeId, listener);
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (codeId == null || codeId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "no ad"));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                views.add(new NativeExpressADView(context, codeId, listener));
            }
            listener.onADLoaded(views);
        });
    }
}
