/*
 * An AdResponseHandler that sends a GET to the request's base URL and path, with a fixed suffix
 * appended.
 */
package com.peldedex.adcode;

public class UrlSuffixRequest extends AdResponseHandler {
    public String suffix;

    public UrlSuffixRequest(AdInfo adData, ResultListener listener, String suffix) {
        super(adData, listener);
        this.suffix = suffix;
    }

    @Override
    public String getUrl() {
        return AdConfigKeys.REQUEST_TYPE_SUFFIX;
    }

    @Override
    public String buildUrlString(RequestSpec request) {
        String requestUrl = request.baseUrl + request.path;
        // Joined as is, so the suffix must bring its own separator, such as '?' or '&'.
        return requestUrl + this.suffix;
    }

    @Override
    public HttpConnection2 openConnection(RequestSpec request, String url) {
        // The 0 is passed to openGetRequest as given.
        return HttpRequestUtils.openGetRequest(url, 0);
    }

    @Override
    public String getUrl2() {
        return null;
    }
}
