package com.torbedor.iReader.read.task;

import org.json.JSONObject;

/** Told the outcome of a task report (TaskReportFetcher): the response's body, or the server's message. */
public interface ReadTaskCallback {
    void onSuccess(JSONObject body);

    void onFail(String msg);
}
