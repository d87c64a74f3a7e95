// Stand-in for the Heytap (OPPO) push SDK's result callback.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String token);

    void onUnRegister(int code);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
