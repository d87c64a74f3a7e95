/*
 * Turns RequestCallback events into AdAdapterBase outcomes. A delivered container finishes the
 * request through onAdFinished, and an error goes to reportFailure with both codes and the
 * message.
 */
package com.peldedex.adcode;

public class RequestCallbackAdapter extends AdAdapterBase<ContentAdapter, BaseAdAdapter, RequestCallback>
        implements RequestCallback {

    public RequestCallbackAdapter(int adType) {
        super(adType);
    }

    @Override
    public void onAdContainer(AdContainer container) {
        onAdFinished();
    }

    @Override
    public void onError(int code, int subCode, String msg) {
        reportFailure(code, subCode, msg);
    }
}
