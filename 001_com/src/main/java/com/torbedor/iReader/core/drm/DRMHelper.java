package com.torbedor.iReader.core.drm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

/**
 * Asks the DRM server for its time stamp (the time the DRM tokens are checked against): the stamp, or the reason it
 * failed, goes to the callback.
 */
public class DRMHelper {
    private DrmCallback callback;

    public void setDrmCallback(DrmCallback callback) {
        this.callback = callback;
    }

    public void requestTimeStamp() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((sender, event, result) -> {
            if (event == AbsHttpChannel.EVENT_STRING) {
                onAnswer((String) result);
            } else if (event == AbsHttpChannel.EVENT_ERROR && callback != null) {
                callback.onError(String.valueOf(result));
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_DRM_TOKEN_DOWNLOAD + "?type=timestamp"));
    }

    void onAnswer(String text) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(text);
            JSONObject body = json == null ? null : json.getJSONObject("body");
            if (json != null && json.getIntValue("code") == 0 && body != null && body.getString("timeStamp") != null) {
                callback.onComplete(body.getString("timeStamp"));
                return;
            }
        } catch (Exception e) {
            // the answer is no JSON: it is the error's text
        }
        callback.onError(text);
    }
}
