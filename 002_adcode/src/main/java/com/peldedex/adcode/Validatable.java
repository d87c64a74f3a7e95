/*
 * One-method contract letting callers ask an object whether it is still valid.
 */
package com.peldedex.adcode;

public interface Validatable {
    boolean isValid();
}
