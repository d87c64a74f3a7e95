/*
 * Marker interface that adds nothing to BaseAdCallback.
 */
package com.peldedex.adcode;

public interface BaseAdCallbackImpl extends BaseAdCallback {

}
