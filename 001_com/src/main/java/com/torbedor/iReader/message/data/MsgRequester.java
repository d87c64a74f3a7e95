package com.torbedor.iReader.message.data;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

/**
 * Asks the message server for one path (under the server's base address, with the app's common
 * parameters) and hands the answer's text, or the failure, to the callback.
 */
public class MsgRequester {

    public void request(String path, final ActionCallback<String> callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel sender, int event, Object result) {
                if (callback == null) {
                    return;
                }
                if (event == AbsHttpChannel.EVENT_STRING) {
                    callback.onActionSuccess((String) result);
                } else if (event == AbsHttpChannel.EVENT_ERROR) {
                    callback.onActionFailed(String.valueOf(result));
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + path));
    }
}
