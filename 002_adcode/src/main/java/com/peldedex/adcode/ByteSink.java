package com.peldedex.adcode;

import java.io.IOException;

/**
 * Where a download's bytes are written (UriFileWriter writes them to a content Uri).
 */
public interface ByteSink {
    void write(byte[] data, int offset, int length) throws IOException;

    void close();

    void flush() throws IOException;

    /** Makes the sinks of one kind. */
    interface ByteSinkMarker {
    }
}
