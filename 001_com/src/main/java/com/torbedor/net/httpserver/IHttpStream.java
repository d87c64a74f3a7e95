package com.torbedor.net.httpserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A source the app's local HTTP server answers requests from (a book's resources, cached video):
 * writes the resource the request URL names, whole (start &lt; 0) or from a byte range.
 */
public interface IHttpStream {
    boolean isOpen();

    boolean writeStream(OutputStream outputStream, String url, int start, int end) throws IOException;

    boolean acceptRange();
}
