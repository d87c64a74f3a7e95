package com.peldedex.adcode;

/**
 * Posted by an adapter whose load could not go on: marks it failed and tells its listener.
 */
public class ErrorReportTask implements Runnable {
    public final AdAdapterBase2<?> adapter;
    public final String message;

    public ErrorReportTask(AdAdapterBase2<?> adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.state = AdAdapterBase2.LoadState.ERROR;
        AdCallback callback = adapter.callback;
        if (callback != null) {
            callback.onError(adapter.getAdType(), -1, message);
        }
    }
}
