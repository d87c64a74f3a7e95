package com.torbedor.iReader.read.task;

import org.json.JSONObject;

/** Told the outcome of RecBookFetcher.fetch: the whole response, or that it failed. */
public interface RecBookCallback {
    void onSuccess(JSONObject response);

    void onFail();
}
