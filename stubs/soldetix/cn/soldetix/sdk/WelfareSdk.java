/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

/** The SDK's user server (settable) and its access token, handed to the callback. */
public class WelfareSdk {
    public static String userApiUrl = "";
    private static TaskEventListener taskEventListener;
    private static String accessToken = "";

    public static void setTaskEventListener(TaskEventListener listener) {
        taskEventListener = listener;
    }

    public static TaskEventListener getTaskEventListener() {
        return taskEventListener;
    }

    public static void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    public static void requestAccessToken(AccessTokenCallback callback) {
        if (callback != null) {
            callback.onAccessToken(accessToken);
        }
    }
}
