/*
 * Builds the POST request for the material whitelist. getBody encodes a BlistRequest holding the
 * configured app id as protobuf, configureConnection labels the body with the matching content
 * type, and getUrl appends the whitelist path to the base URL.
 */
package com.zaltelio.material;

import com.zaltelio.core.api.UMNAdManager;

import java.net.HttpURLConnection;

/**
 * 素材白名单请求
 */
public class MaterialWlistProcessor2 extends BaseRequest {


    /**
     * Sends the material whitelist request as a protobuf POST; the body is built by getBody and
     * the target path by getUrl.
     */
    public MaterialWlistProcessor2() {
        super(BaseRequest.HttpMethod.Post);

    }

    @Override
    public String getName() {
        // Uses the runtime class, so a subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }

    @Override
    public KeyedTask.InsertPolicy getMode() {
        return KeyedTask.InsertPolicy.ADD_NEW;
    }

    @Override
    public void configureConnection(HttpURLConnection conn) {
        // 请求类型
        conn.setRequestProperty("Content-Type", "application/x-protobuf");
    }

    @Override
    public byte[] getBody() {
        // 准备请求protobuf结构
        BlistRequest request = new BlistRequest();
        // Read when the body is built, so the manager's mConfig must already be set by then.
        request.appId = UMNAdManager.getInstance().mConfig.appId;
        request.appType = AppTypes.DEFAULT;
        DebugLog.log("------MaterialWlistProcessor", "appId " + request.appId + " " + request.appType);
        return ProtoEncoder.encode(request);
    }

    @Override
    public String getUrl() throws Exception {
        String url = ApiConfig.Environment2.baseUrl + "/mob/mediation/material/wlist";
        DebugLog.log("------MaterialWlistProcessor", "url " + url);
        return url;
    }


}
