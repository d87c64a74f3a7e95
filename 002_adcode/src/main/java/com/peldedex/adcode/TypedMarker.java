/*
 * Empty generic interface that declares no methods for any T.
 */
package com.peldedex.adcode;

public interface TypedMarker<T> {

}
