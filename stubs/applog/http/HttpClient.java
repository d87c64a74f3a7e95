package http;

import java.util.Map;

/** Stand-in for the analytics SDK's pluggable HTTP client interface. */
public interface HttpClient {
    HttpResponse post(String url, byte[] bodyBytes, Map<String, String> headers) throws Exception;

    HttpResponse get(String url, Map<String, String> headers) throws Exception;
}
