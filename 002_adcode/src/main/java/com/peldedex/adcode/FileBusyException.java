package com.peldedex.adcode;

import java.io.IOException;

public class FileBusyException extends IOException {
    public static final FileBusyException INSTANCE = new FileBusyException() {
    };

    public FileBusyException() {
        super("File busy");
    }
}
