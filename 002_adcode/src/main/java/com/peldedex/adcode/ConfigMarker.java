/*
 * Marker type: a BaseAdCallback that adds no methods of its own.
 */
package com.peldedex.adcode;

public interface ConfigMarker extends BaseAdCallback {
}
