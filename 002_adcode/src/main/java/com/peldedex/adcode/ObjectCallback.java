/*
 * Delivers an event as an int type plus an untyped payload.
 */
package com.peldedex.adcode;

public interface ObjectCallback {
	void onEvent(int type, Object object);
}
