/*
 * An InvocationHandler that turns calls on a generated listener into calls on either a
 * SplashAdCallback or an AdDownloadListener, matching by method name alone. The constructor used
 * picks the mode: the splash form keeps an ad id for error reports, while the download form stores
 * -1. invoke returns null on every path and swallows any exception, including casts of the
 * arguments that fail.
 */
package com.peldedex.adcode;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@Deprecated
public class AdListenerProxy implements InvocationHandler {
    public final AdDownloadListener downloadListener;
    public final SplashAdCallback adListener;
    public final int adId;

    public AdListenerProxy(int id, SplashAdCallback listener) {
        this.adListener = listener;
        this.downloadListener = null;
        this.adId = id;
    }

    public AdListenerProxy(AdDownloadListener listener) {
        this.downloadListener = listener;
        this.adListener = null;
        this.adId = -1;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try{
            String methodName = method.getName();
            // Each constructor sets exactly one of the two listeners, so only one branch can run.
            if (this.adListener != null) {
                dispatchAdEvent(methodName, args);
            } else if (this.downloadListener != null) {
                dispatchDownloadEvent(methodName, args);
            }
        }catch (Throwable v){}
        return null;
    }

    public final void dispatchAdEvent(String methodName, Object[] args) {
        switch (methodName) {
            case "onSplashAdLoad":
                // A non-null loaded object is handed to onLoaded, which does nothing here and can
                // be overridden; a null first argument is ignored.
                if (args[0] != null) {
                    onLoaded(args[0]);
                    return;
                }
                return;
            case "onTimeout":
                if (this.adListener != null) {
                    // A timeout is turned into an error carrying this proxy's id and the fixed
                    // code -1005001001.
                    this.adListener.onError(this.adId, -1005001001, "timeout");
                    return;
                }
                return;
            case "onAdClicked":
                this.adListener.onAdClicked();
                return;
            case "onAdShow":
                this.adListener.onAdShow();
                return;
            case "onAdSkip":
                this.adListener.onAdSkip();
                return;
            case "onAdTimeOver":
                this.adListener.onAdDismiss();
                return;
            case "onError":
                // Expects a boxed Integer first and a String second; other types throw, and invoke
                // swallows the exception.
                int code = ((Integer) args[0]).intValue();
                String msg = (String) args[1];
                this.adListener.onError(this.adId, code, msg);
                return;
            default:
                return;
        }
    }

    public void onLoaded(Object obj) {
    }

    public final void dispatchDownloadEvent(String methodName, Object[] args) {
        switch (methodName) {
            case "onDownloadActive":
            case "onIdle":
            case "onDownloadFailed":
            case "onDownloadPaused":
                // These four download events are accepted and dropped, so only finish and install
                // reach the listener.
                return;
            case "onDownloadFinished":
                // Arguments are read as Long, String, String in the order of the proxied call.
                this.downloadListener.onDownloadFinished(((Long) args[0]).longValue(), (String) args[1], (String) args[2]);
                return;
            case "onInstalled":
                this.downloadListener.onInstalled((String) args[0], (String) args[1]);
                return;
            default:
                return;
        }
    }
}
