/*
 * Sends a caller-built ChkRequest, encoded as protobuf, in a POST to the material chk path under
 * the Environment2 base URL.
 */
package com.zaltelio.material;

import java.net.HttpURLConnection;

public class MaterialRealtimeTask extends BaseRequest {

    private ChkRequest data;

    public MaterialRealtimeTask(ChkRequest data) {
        super(HttpMethod.Post);
        // The request object is kept by reference and encoded only when getBody runs, so changes
        // made to it before sending are included.
        this.data = data;
    }

    @Override
    public KeyedTask.InsertPolicy getMode() {
        return KeyedTask.InsertPolicy.ADD_NEW;
    }

    @Override
    public void configureConnection(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/x-protobuf");
    }

    @Override
    public byte[] getBody() {
        return ProtoEncoder.encode(data);
    }

    @Override
    public String getUrl() throws Exception {
        String url = ApiConfig.Environment2.baseUrl + "/mob/mediation/material/chk";
        DebugLog.log("------MaterialRealtimeTask", "url " + url);
        return url;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }
}
