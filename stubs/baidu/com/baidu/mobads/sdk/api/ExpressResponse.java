/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * One loaded express (SDK-drawn) feed ad: render draws its view and reports success; the view
 * reports its exposure once attached to a window and a click when tapped.
 */
public class ExpressResponse {
    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    private final Context context;
    private ExpressInteractionListener interactionListener;
    private ExpressDislikeListener dislikeListener;
    private View view;
    public Activity activity;

    public ExpressResponse(Context context) {
        this.context = context;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
        dislikeListener = listener;
    }

    public void render() {
        if (view == null) {
            view = new View(context);
            view.setOnClickListener(v -> interactionListener.onAdClick());
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    interactionListener.onAdExposed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        interactionListener.onAdRenderSuccess(view, 640, 360);
    }

    public View getExpressAdView() {
        return view;
    }

    public void bindInteractionActivity(Activity activity) {
        this.activity = activity;
    }

    public String getECPMLevel() {
        return "";
    }

    /** The user picks a reason in the dislike window. */
    public void dislike(String reason) {
        if (dislikeListener != null) {
            dislikeListener.onDislikeItemClick(reason);
        }
    }
}
