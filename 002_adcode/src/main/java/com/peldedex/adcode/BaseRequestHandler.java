package com.peldedex.adcode;

import android.text.TextUtils;

public  abstract class BaseRequestHandler<T> extends HttpRequestTask {

    @Override
    public HttpConnection2 openConnection(RequestSpec param, String deviceId) {
        // A body is attached only when the body field is not empty; otherwise the bare connection
        // is returned.
        HttpConnection2 response = HttpRequestUtils.openPostRequest(deviceId, 0, 0);
        int encodingType = param.gzipMode;
        String payload = param.requestJson;
        if (!TextUtils.isEmpty(payload)) {
            return HttpRequestUtils.applyGzipBody(param, payload, response, encodingType);
        } else return response;
    }

    @Override
    public RequestSpec createRequest() {
        RequestSpec mRequest = new RequestSpec();
        mRequest.baseUrl = SdkSettings.host;
        mRequest.path = getUrl();
        // This local value is read but never used.
        String token = AdnTokenConfig.TOKEN;
        // The body field holds the text returned by getUrl2, and buildRequestBody sends that same
        // text as the body.
        mRequest.requestJson = getUrl2();
        return mRequest;
    }

    @Override
    public String buildRequestBody(RequestSpec mRequest) {
        return mRequest.requestJson;
    }



    @Override
    public Object readResponse(HttpConnection2 connection) {
        return connection.readBody();
    }

    public abstract String getUrl2();

}
