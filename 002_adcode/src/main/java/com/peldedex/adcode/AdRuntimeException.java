/*
 * Unchecked exception that carries either a message or a wrapped cause.
 */
package com.peldedex.adcode;

public final class AdRuntimeException extends RuntimeException {
    public AdRuntimeException(String message) {
        super(message);
    }

    public AdRuntimeException(Throwable cause) {
        super(cause);
    }
}
