package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

public class InterstitialAdController extends AdViewBase<ConfigurableLoader, AdViewData> {
    public BaseAdView view;
    public int style;

    public InterstitialAdController(Context context, NativeAdContainer2 adContainer, ConfigurableLoader configurableLoader) {
        super(context, new AdViewData(configurableLoader, adContainer), configurableLoader);
        style = AdUtils.getStyle(adContainer);
    }

    @Override
    public void show(Activity activity) {
        if (view == null) {
            WeakHolder<Context> ref = contextRef;
            Context context = ref != null ? ref.get() : null;
            if (context != null) {
                int style2 = style;
                if (style2 != 201) {
                    view = new AdFloatingView(context, mediaConfig, adData);
                } else {
                    view = new AdPortraitView(context, mediaConfig, adData);
                }
                view.setViewLoadListener(null);
                if (context instanceof Activity) {
                    if (style2 == 201) {
                        if (!DeviceInfo2.isLargeScreen(context) && DeviceInfo2.getOrientation(context) == 2) {
                            showDialog((Activity) context, view, 0, context.getResources().getDisplayMetrics().heightPixels);
                        } else {
                            showDialog((Activity) context, view, context.getResources().getDisplayMetrics().widthPixels, 0);
                        }
                    } else {
                        showDialog((Activity) context, view, 0, 0);
                    }
                }
            }
        }
        BaseAdView baseScreenView = view;
        try {
            if (dialog == null) {
                showDialog(activity, baseScreenView, 0, 0);
            }
            ContentDialog contentDialog = dialog;
            if (contentDialog.dialog != null) {
                contentDialog.dialog.setOnDismissListener(contentDialog);
                contentDialog.dialog.show();
            }
        } catch (Throwable unused) {
        }
    }

    @Override // com.peldedex.adcode.AdViewBase
    public void dismiss() {
        try {
            WeakHolder<ViewInteractionListener> listenerRef2 = this.listenerRef;
            ViewInteractionListener viewInteractionListener = listenerRef2 != null ? listenerRef2.get() : null;
            if (viewInteractionListener != null) {
                viewInteractionListener.onCloseClicked();
                listenerRef.clear();
            }
            listenerRef = null;
            ContentDialog contentDialog = dialog;
            if (contentDialog != null) {
                contentDialog.dismiss();
            }
            dialog = null;
            adData = null;
        } catch (Throwable unused) {
        }
        view = null;
    }
}
