/*
 * Adapts the network utility to the HttpClient interface. post wraps the returned body text in a
 * response with status 200, and get returns null.
 */
package cyvefen.telemetry;

import http.HttpClient;
import http.HttpResponse;
import network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkHttpClient implements HttpClient {
  @Override
  public HttpResponse post(String url, byte[] bodyBytes, Map<String, String> headers) throws Exception {
    String res = NetworkUtils.request(1, url, (HashMap) headers, bodyBytes);
    return new HttpResponse(200, res.getBytes());
  }

  @Override
  public HttpResponse get(String url, Map<String, String> headers) throws Exception {
    return null;
  }

}
