/*
 * Declares an empty public interface that defines no methods or constants.
 */
package com.peldedex.adcode;

public interface AdEventListener5 {
}
