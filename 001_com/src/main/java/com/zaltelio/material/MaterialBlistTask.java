/*
 * Builds a POST request whose protobuf body carries the app id from the ad manager's config and
 * the fixed AppTypes.BLIST type, sent to the material blist path under the Environment2 base URL.
 */
package com.zaltelio.material;

import com.zaltelio.core.api.UMNAdManager;

import java.net.HttpURLConnection;

/**
 * 黑名单
 */
public class MaterialBlistTask extends BaseRequest {

    public MaterialBlistTask() {
        super(HttpMethod.Post);
    }

    @Override
    public KeyedTask.InsertPolicy getMode() {
        return KeyedTask.InsertPolicy.ADD_NEW;
    }

    @Override
    public void configureConnection(HttpURLConnection connection) {
        // The header declares the body as protobuf, matching the bytes ProtoEncoder produces in
        // getBody.
        connection.setRequestProperty("Content-Type", "application/x-protobuf");
    }

    @Override
    public byte[] getBody() {
        BlistRequest blistRequest = new BlistRequest();
        // The config is read when the body is built, so mConfig must already be set or this throws
        // a NullPointerException.
        blistRequest.appId = (UMNAdManager.getInstance().mConfig.appId);
        blistRequest.appType = (AppTypes.BLIST);

        return ProtoEncoder.encode(blistRequest);
    }

    @Override
    public String getUrl() throws Exception {
        String url = ApiConfig.Environment2.baseUrl + "/mob/mediation/material/blist";
        DebugLog.log("------MaterialBlistTask", "url " + url);
        return url;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }
}
