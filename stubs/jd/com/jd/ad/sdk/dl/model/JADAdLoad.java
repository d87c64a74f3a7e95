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

    /** The body of the stand-in's ad classes: loads, hands the events on to the listener until destroyed. */
    public static class Ad {
        protected final Context context;
        protected final JADSlot slot;
        protected Events listener;
        protected View adView;
        protected boolean loaded;

        public Ad(Context context, JADSlot slot) {
            this.context = context;
            this.slot = slot;
        }

        protected void load(Events adListener) {
            this.listener = adListener;
            JADAdLoad.load(context, slot, new Events() {
                @Override
                public void onLoadSuccess() {
                    loaded = true;
                    if (listener != null) listener.onLoadSuccess();
                }

                @Override
                public void onLoadFailure(int code, String msg) {
                    if (listener != null) listener.onLoadFailure(code, msg);
                }

                @Override
                public void onRenderSuccess(View view) {
                    adView = view;
                    if (listener != null) listener.onRenderSuccess(view);
                }

                @Override
                public void onExposure() {
                    onViewExposed();
                }

                @Override
                public void onClick() {
                    if (listener != null) listener.onClick();
                }
            });
        }

        /** The ad view is on screen: its exposure (an interstitial reports it on showAd instead). */
        protected void onViewExposed() {
            if (listener != null) listener.onExposure();
        }

        public JADExtra getExtra() {
            return new JADExtra(loaded);
        }

        public JADExtra getJADExtra() {
            return new JADExtra(loaded);
        }

        public void destroy() {
            listener = null;
            adView = null;
        }
    }
}
