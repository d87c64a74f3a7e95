package com.torbedor.iReader.read.task.openRedEnve;

/** Told the red envelope config fetchOpenRedEnve got, or that there was none. */
public interface OpenRedEnveListener {
    void onSuccess(OpenRedEnve openRedEnve);

    void onFail(int code, String msg);
}
