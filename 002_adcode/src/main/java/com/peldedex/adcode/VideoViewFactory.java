/*
 * Empty interface declaring no methods, so implementing it requires nothing.
 */
package com.peldedex.adcode;

public interface VideoViewFactory{


}
