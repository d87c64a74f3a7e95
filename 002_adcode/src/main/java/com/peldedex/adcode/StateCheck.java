/*
 * Declares two boolean queries, isOpen and isClosed.
 */
package com.peldedex.adcode;

public interface StateCheck {
    boolean isOpen();
    boolean isClosed();
}
