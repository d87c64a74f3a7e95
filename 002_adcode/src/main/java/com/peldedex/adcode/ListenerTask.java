package com.peldedex.adcode;

import java.lang.ref.SoftReference;

/**
 * Hands the reward to the app once the server has heard of it (AdInfoRequest): the listener, if
 * still there, gets onReward with the server's answer (null when it gave none).
 */
public class ListenerTask implements ValueCallback {
    public final SoftReference<AdInteractionListener3> listenerRef;
    public final String slotId;

    public ListenerTask(SoftReference<AdInteractionListener3> listenerRef, String slotId) {
        this.listenerRef = listenerRef;
        this.slotId = slotId;
    }

    @Override
    public void accept(Object result) {
        AdInteractionListener3 listener = listenerRef.get();
        if (listener != null) {
            listener.onReward((String) result);
        }
    }
}
