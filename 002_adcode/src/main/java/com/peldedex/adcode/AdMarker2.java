/*
 * Empty marker interface; it declares no methods, so implementing it adds no behavior.
 */
package com.peldedex.adcode;

public interface AdMarker2{
}
