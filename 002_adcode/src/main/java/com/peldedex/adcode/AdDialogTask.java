/*
 * Fetches the download details behind an app link on a worker thread and, when they parse, shows a
 * confirm dialog on the main thread. Otherwise it posts an onCancel to the listener. The RefHolder
 * is expected to be a WeakRefPair that holds the activity and the DownloadConfirmCallBack. Both
 * are read only when the main-thread task runs, so either may already be gone by then. A path ends
 * with the dialog shown, or with onCancel if the listener can still be reached.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

public class AdDialogTask implements Runnable {
    public final String url;
    public final RefHolder callback;

    public AdDialogTask(String url, RefHolder callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpConnection2 httpConnection2 = null;
        try {
            // The suffix begins with '&', so this presumes url already carries a query part; the 0
            // is passed to openGetRequest as given.
            httpConnection2 = HttpRequestUtils.openGetRequest(this.url + "&resType=api", 0);
            String response = httpConnection2.readBody();
            // A null result means the response held no usable download details, so control falls
            // through to the cancel path once the connection is closed.
            DownloadAppInfo downloadNotice = AdUtils.parseDownloadInfo(this.url, response);
            if (downloadNotice != null) {
                Runnable showTask = new Runnable() {
                    @Override
                    public void run() {
                        RefHolder callbackCopy = callback;
                        if (callbackCopy != null) {
                            // The holder is cast to WeakRefPair, so any other
                            // RefHolder type throws ClassCastException here.
                            WeakRefPair pair = (WeakRefPair) callbackCopy;
                            // listener is declared outside the try so that a failure while
                            // building or showing the dialog can still reach the onCancel below.
                            DownloadConfirmCallBack listener = null;
                            try {
                                Context context = (Activity) pair.contextRef.get();
                                listener = (DownloadConfirmCallBack) pair.listenerRef.get();
                                if (context != null && listener != null) {
                                    // The dialog theme is looked up by name in the host app's
                                    // package; getIdentifier returns 0 when the name is missing,
                                    // and that 0 is passed on as the style.
                                    int styleId = context.getResources()
                                            .getIdentifier("starmsgad_downloader_translucent_dialog", "style",
                                            context.getPackageName());
                                    DownloadConfirmDialog dialog = new DownloadConfirmDialog(context, styleId);
                                    dialog.clickListener = new ConfirmCallbackAdapter(listener);
                                    dialog.bind(downloadNotice).show();
                                    // Returning here is the only way the posted task avoids
                                    // calling onCancel.
                                    return;
                                }
                            } catch (Exception e) {
                            }
                            // The dialog could not be shown, so the download is cancelled
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }
                };
                // Views must be touched on the main thread, so the dialog work is posted to the
                // main handler, wrapped in SafeRunnable2.
                ViewUtils.getMainHandler().post(new SafeRunnable2(showTask));
                // Returning skips didicallback2, leaving any cancel to the posted task; the
                // finally block still disconnects.
                return;
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including the early return, so the connection is released
            // whether or not the request succeeded; disconnect errors are swallowed.
            if (httpConnection2 != null) {
                try {
                    httpConnection2.getConnection().disconnect();
                } catch (Exception e2) {
                }
            }
        }
        // Reached when the response held no download details or the request threw.
        didicallback2();
    }

    /**
     * Posts a main-thread task that calls onCancel only if the weak reference still holds the
     * listener.
     */
    private void didicallback2(){
        Runnable callNotice = new Runnable() {
            @Override
            public void run() {
                RefHolder callbackCopy = callback;
                if (callbackCopy != null) {
                    DownloadConfirmCallBack listener = (DownloadConfirmCallBack) ((WeakRefPair) callbackCopy).listenerRef.get();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        };
        ViewUtils.getMainHandler().post(new SafeRunnable2(callNotice));
    }
}
