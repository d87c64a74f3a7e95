/*
 * Ties an ad's download progress listener to view visibility: while the view is shown the install
 * listener is registered with the DownloadManager singleton for the ad info, and on hiding it is
 * removed again. Both paths treat the host's event listener as an AdViewListenerImpl.
 */
package com.peldedex.adcode;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewAttachListener implements ViewActionListener
{
    public final AdContext host;

    public ViewAttachListener(AdContext host)
    {
        this.host = host;
    }

    @Override
    public void onViewShown(View view)
    {
        AdViewListener eventListener = host.eventListener;
        if (eventListener != null)
        {
            AdViewListenerImpl listenerImpl = (AdViewListenerImpl) eventListener;
            InstallProgressListener installListener = listenerImpl.installListener;
            if (installListener != null)
            {
                // The install listener holds the error callback only weakly and receives it before
                // registration, so progress reported at once already has a target.
                installListener.listener = new WeakReference<>(listenerImpl.errorCallback);
                DownloadManager.InstanceHolder.instance.addTaskListener(listenerImpl.adInfo, listenerImpl.installListener);
            }
        }
    }

    @Override
    public void onViewHidden(View view)
    {
        AdViewListener eventListener = host.eventListener;
        if (eventListener != null)
        {
            AdViewListenerImpl listenerImpl = (AdViewListenerImpl) eventListener;
            // Hiding also disables the provider selector's adapter when both are present.
            if (listenerImpl.providerSelector != null && listenerImpl.providerSelector.adapter != null)
            {
                // The provider adapter is stopped before the task listener is removed.
                listenerImpl.providerSelector.adapter.setEnabled(false);
            }
            InstallProgressListener installListener = listenerImpl.installListener;
            if (installListener != null)
            {
                DownloadManager.InstanceHolder.instance.removeTaskListener(listenerImpl.adInfo, installListener);
            }
        }
    }
}
