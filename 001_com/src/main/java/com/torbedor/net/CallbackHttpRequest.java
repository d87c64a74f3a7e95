package com.torbedor.net;

/** An HttpRequest whose outcome goes to an HttpCallback. */
public class CallbackHttpRequest extends HttpRequest {

    public CallbackHttpRequest(final HttpCallback callback) {
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int type, Object data) {
                if (callback != null) {
                    callback.onHttpEvent(type, data);
                }
            }
        });
    }
}
