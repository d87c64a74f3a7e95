/*
 * Marker interface that declares nothing beyond AdMarker2.
 */
package com.peldedex.adcode;

public interface AdConfig2 extends AdMarker2{
}
