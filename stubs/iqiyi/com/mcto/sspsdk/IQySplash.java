/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import android.content.Context;
import android.view.View;

/** The splash view reports its show when attached to a window and its click when clicked. */
public class IQySplash extends QyAd {
    private final View view;
    private IAdInteractionListener listener;

    public interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }

    IQySplash(Context context, int price) {
        super(price);
        view = new View(context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClick();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setSplashInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }
}
