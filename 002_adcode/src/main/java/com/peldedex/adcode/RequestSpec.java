package com.peldedex.adcode;

/**
 * A request to a server (HttpRequestTask, HttpRequestUtils): its base url and path, and the JSON body
 * with how it is packed (gzipMode 1 asks for "gzip2", other values for "gzip").
 */
public class RequestSpec {
    public String baseUrl;
    public String path;
    public String requestJson;
    public int gzipMode;
}
