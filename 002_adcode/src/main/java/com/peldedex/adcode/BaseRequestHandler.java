package com.peldedex.adcode;

import android.text.TextUtils;

public  abstract class BaseRequestHandler<T> extends HttpRequestTask {

    @Override
    public HttpConnection2 openConnection(AdListener3 param, String deviceId) {
        // A body is attached only when the url field is not empty; otherwise the bare connection
        // is returned.
        HttpConnection2 response = AdnTokenConfig.createConnection(deviceId);
        int encodingType = param.encodingType;
        String payload = param.url;
        if (!TextUtils.isEmpty(payload)) {
            return HttpRequestUtils.applyGzipBody(param, payload, response, encodingType);
        } else return response;
    }

    @Override
    public AdListener3 createRequest() {
        AdListener3 mRequest = new AdListener3();
        mRequest.token = AdnTokenConfig.getToken();
        mRequest.message = createMessage();
        // This local value is read but never used.
        String token = AdnTokenConfig.token;
        // The url field holds the text returned by getUrl2, and buildRequestBody sends that same
        // text as the body.
        mRequest.url = getUrl2();
        return mRequest;
    }

    @Override
    public String buildRequestBody(AdListener3 mRequest) {
        return mRequest.url;
    }



    @Override
    public Object readResponse(HttpConnection2 connection) {
        return connection.readBody();
    }

    public abstract String getUrl2();

}
