/*
 * Empty marker interface. It declares no methods, so implementing it only tags a type.
 */
package com.peldedex.adcode;

public interface Marker2 {}
