/*
 * One callback that reports the new value of an enabled flag.
 */
package com.peldedex.adcode;

public interface LoadCallback {
	public void onEnabledChanged(boolean enabled);
}
