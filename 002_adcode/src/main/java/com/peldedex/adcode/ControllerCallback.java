package com.peldedex.adcode;

import java.util.List;

/**
 * Hears the load of the dispatched ad (DispatchController): the dispatcher (AdDispatcher) keeps whether it loaded.
 */
public class ControllerCallback implements ResultListener {
    @Override
    public void onSuccess(List<AdData2> ads) {
        AdDispatcher.Holder.INSTANCE.loaded = ads != null && !ads.isEmpty();
    }

    @Override
    public void onError(int code, String message) {
        AdDispatcher.Holder.INSTANCE.loaded = false;
    }
}
