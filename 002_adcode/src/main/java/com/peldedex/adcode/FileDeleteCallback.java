/*
 * Deletes the given file once a callback reports the string "success"; any other value, a null
 * file or a missing file leaves nothing deleted.
 */
package com.peldedex.adcode;

import java.io.File;

public class FileDeleteCallback implements ValueCallback {

    public final File file;

    public FileDeleteCallback(CrashReporter2 reporter, File value) {
        file = value;
    }

    @Override
    public void accept(Object data) {
        // The cast sits outside the try, so a non-String value throws ClassCastException to the
        // caller; a null value fails inside the try and is swallowed.
        String result = (String) data;
        try {
            if (result.equals("success")) {
                if (file != null) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

        } catch (Throwable e) {
        }
    }
}
