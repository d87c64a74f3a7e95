package com.torbedor.iReader.read.task;

import org.json.JSONObject;

/** Told the outcome of ReadTaskFetcher.requestBookConfig: the response's "body", or that it failed. */
public interface ReadTaskConfigListener {
    void onSuccess(JSONObject body);

    void onFail();
}
