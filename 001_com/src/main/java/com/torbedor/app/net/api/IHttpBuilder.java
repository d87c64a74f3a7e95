package com.torbedor.app.net.api;

import java.util.Map;

/**
 * What a request is built from: its url, method, query parameters, post body and headers.
 */
public interface IHttpBuilder {

    String getUrl();

    void setUrl(String url);

    Method getMethod();

    void setMethod(Method method);

    Map<String, String> getParams();

    /** Query parameters, added to the url; blank values are left out. */
    void setParams(Map<String, String> params);

    /** Form fields sent as the body of a POST. */
    void setPostBody(Map<String, String> body);

    void addHeader(String name, String value);
}
