/*
 * Runs one blocking HTTP exchange as a template. Subclasses supply the request, the connection,
 * the reading and the parsing, and execute2 calls them in that order. The URL is the request's
 * baseUrl followed directly by its path, with no separator added. Every outcome, whether success,
 * error status or exception, becomes a Result2 that is passed to onResult and also returned.
 */
package com.peldedex.adcode;

import java.net.HttpURLConnection;

import org.json.JSONException;

/**
 * 对 HTTP 请求进行封装
 */
public abstract class HttpRequestTask<T, R> {

    public abstract RequestSpec createRequest();

    public abstract HttpConnection2 openConnection(RequestSpec requestBody, String url);


    public abstract R readResponse(HttpConnection2 mConnection);

    public abstract Result2<T> parseResponse(R response)throws JSONException;

    public abstract String getUrl();

    public String buildUrlString(RequestSpec request) {
        return request.baseUrl + request.path;
    }

    public abstract String buildRequestBody(RequestSpec request);

    public abstract void onResult(Result2<T> arg1);

    public Result2<T> execute2() {
        Result2<T> result = null;
        HttpConnection2 mConnection = null;
        try {
            RequestSpec request_family = createRequest();
            String mUrl = buildUrlString(request_family);
            mConnection = openConnection(request_family, mUrl);
            int status_code = mConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes SERVERERROR 100026
            // with a message such as "http error code=404".
            if (status_code == HttpURLConnection.HTTP_OK) {
                R responseData = readResponse(mConnection);
                result = parseResponse(responseData);
                buildRequestBody(request_family);
                // A null parse result becomes FAIL 100024, so callers never receive null after a
                // 200 response.
                if (result == null)
                    result = new Result2<>(Result2.Status.FAIL, 100024, "transform null");
            } else {
                result = new Result2<>(Result2.Status.SERVERERROR, 100026, "http error code=" + status_code);
            }
        } catch (Throwable t) {
            t.getMessage();
            result = new Result2<>(Result2.Status.THROWABLE, 100023, t.getMessage());
        } finally {
            if (mConnection != null) {
                try {
                    mConnection.getConnection().disconnect();
                } catch (Exception e) {
                }
            }
            try {
                onResult(result);
            } catch (Throwable e) {
            }
        }
        return result;
    }

}
