/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Set-up of task pages and the hand-on of their outcome to the listener the host set. */
public class TaskHelper {
    private static TaskListener taskListener;

    public static void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    public static TaskListener getTaskListener() {
        return taskListener;
    }

    public static void notifyState(TaskState state) {
        notifyStateWithUrl(state, null);
    }

    public static void notifyStateWithUrl(TaskState state, String url) {
        if (taskListener != null) {
            taskListener.onStateChanged(state, url);
        }
    }

    public static void initWebSettings(WebView webView) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
    }

    public static void bindWebView(Activity activity, WebView webView) {
        webView.setTag(activity.getClass().getName());
    }
}
