package com.peldedex.adcode;

/**
 * Runs a second after the screen that opened a deep link came back within 200 ms (DeepLinkOpener): the link did
 * not leave the app, so the launch failed (code 3), and a jump prompt that was pending failed too.
 */
public class PopInvokeTask implements Runnable {
    public final DeepLinkOpener opener;

    public PopInvokeTask(DeepLinkOpener opener) {
        this.opener = opener;
    }

    @Override
    public void run() {
        DeepLinkOpener.DeepLinkListener listener = opener.listener;
        if (listener != null && opener.startTime > 0) {
            if (opener.pendingPop) {
                listener.onPopFailed();
            }
            listener.onOpenFailed(3);
        }
        opener.listener = null;
        opener.startTime = 0;
        opener.pendingPop = false;
        ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(opener.lifecycleCallback);
    }
}
