package com.peldedex.adcode;

/**
 * Told when the AdContainerView an ad is bound to is attached to or detached from its window.
 */
public interface LifeCycleListener {
    void onAttached(AdContainerView view);

    void onDetached(AdContainerView view);
}
