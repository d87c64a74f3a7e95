/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

/**
 * The SDK's user server (settable) and its access token, handed to the callback. The host's event listener
 * hears what the task pages tell TaskHelper: a page started (onEnterPage), another app opened (onLeaveApp).
 */
public class WelfareSdk {
    public static String userApiUrl = "";
    private static String accessToken = "";

    public static void setTaskEventListener(final TaskEventListener listener) {
        TaskHelper.setTaskListener(new TaskListener() {
            @Override
            public void onTaskStarted(String url, TaskType type) {
                listener.onEnterPage(url, type);
            }

            @Override
            public void onSchemeOpened(String url, TaskType type) {
                listener.onLeaveApp(url, type);
            }

            @Override
            public void onStateChanged(TaskState state, String url) {
            }
        });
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
