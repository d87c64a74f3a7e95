package com.peldedex.adcode;

import java.io.IOException;

public class AdIOException extends IOException {

    public AdIOException(String message) {
        super(message);
    }
}
