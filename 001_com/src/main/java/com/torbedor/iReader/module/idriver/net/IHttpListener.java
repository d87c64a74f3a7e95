package com.torbedor.iReader.module.idriver.net;

/**
 * Told of a request's events. Event 4 carries a DATA_ON_RECV, 7 a DATA_ON_FILE and 11 a
 * DATA_ON_ERR_STATUS; other events carry what the channel gave.
 */
public interface IHttpListener {
    void onHttpEvent(int eventCode, Object data);
}
