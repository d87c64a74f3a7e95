/*
 * Marker interface with no members, typed by the AdCallback subtype it goes with.
 */
package com.peldedex.adcode;

public interface AdListenerSource<Listener extends AdCallback> {
}
