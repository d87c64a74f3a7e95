package com.torbedor.net.httpserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * What the local HttpServer serves: writes the response (status line, headers, body) for one request to outputStream.
 * url is the request's path and query; start and end are the requested byte range, start -1 when the request asks
 * for the whole resource.
 */
public interface IHttpStream {
    boolean writeStream(OutputStream outputStream, String url, int start, int end) throws IOException;

    boolean acceptRange();

    boolean isOpen();
}
