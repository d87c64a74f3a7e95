package com.peldedex.adcode;

/**
 * The presenter's listener of its view's life on the screen (AdContext.eventListener; AdViewListenerImpl).
 */
public interface AdViewListener {
}
