/*
 * Declares no methods; it serves only as a type that classes can implement.
 */
package com.peldedex.adcode;

public interface Marker3
{
}
