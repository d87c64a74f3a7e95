package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The presenter of an own ad shown in a dialog (InterstitialAdController): it holds the context and the listener
 * weakly, the slot (mediaConfig) and the ad (adData), and puts the ad's view in a ContentDialog; the view's close
 * button dismisses it, and the listener hears the dismissal as its close.
 */
public abstract class AdViewBase<M extends MediaConfig, D extends AdnData> {
    public WeakHolder<Context> contextRef;
    public WeakHolder<ViewInteractionListener> listenerRef;
    public M mediaConfig;
    public D adData;
    public ContentDialog dialog;

    public AdViewBase(Context context, D adData, M mediaConfig) {
        this.contextRef = new WeakHolder<>(context);
        this.adData = adData;
        this.mediaConfig = mediaConfig;
    }

    public abstract void show(Activity activity);

    public abstract void dismiss();

    public void setInteractionListener(ViewInteractionListener listener) {
        listenerRef = new WeakHolder<>(listener);
    }

    /** Builds the dialog holding view (not shown yet); a width or height of 0 leaves the window full size. */
    public void showDialog(Activity activity, BaseAdView view, int width, int height) {
        view.setViewInteractionListener(new ViewInteractionListener() {
            @Override
            public void onBound(BaseAdView adView, List<View> clickViews) {
                ViewInteractionListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onBound(adView, clickViews);
                }
            }

            @Override
            public void onClick() {
                ViewInteractionListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onCloseClicked() {
                dismiss();
            }
        });
        ContentDialog contentDialog = new ContentDialog(activity);
        contentDialog.contentView = view;
        contentDialog.width = width;
        contentDialog.height = height;
        contentDialog.show();
        dialog = contentDialog;
    }
}
