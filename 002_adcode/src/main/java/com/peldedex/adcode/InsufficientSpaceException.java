package com.peldedex.adcode;

import java.io.IOException;

public class InsufficientSpaceException extends IOException {
    public InsufficientSpaceException(long required, long available) {
        super("space: " + available + " < " + required);
    }
}
