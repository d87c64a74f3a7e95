/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.dl.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The stand-in's answer to a load: on the main thread, a slot without an id fails, any other
 * gets a placeholder ad view that reports its exposure when attached and its clicks.
 */
public final class JADAdLoad {
    public interface Events {
        void onLoadSuccess();

        void onLoadFailure(int code, String msg);

        void onRenderSuccess(View view);

        void onExposure();

        void onClick();
    }

    public static void load(final Context context, final JADSlot slot, final Events events) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || slot.slotID == null || slot.slotID.isEmpty()) {
                    events.onLoadFailure(-1, "slot id is empty");
                    return;
                }
                events.onLoadSuccess();
                View view = new View(context);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        events.onExposure();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        events.onClick();
                    }
                });
                events.onRenderSuccess(view);
            }
        });
    }
}
