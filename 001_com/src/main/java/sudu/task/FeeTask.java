/*
 * Loads an order URL over HTTP and hands the response body back as the task result. execute()
 * starts a fresh HttpChannel. A completed response is stored in result and passed to
 * notifyResult(), and an error ends through onFinish(). A redirect whose location contains
 * "hybrid" is opened with EntranceLauncher, ending the task. The finished flag makes onFinish()
 * and onSuccess() report at most once per run, because cancel(), destroy() and the redirect path
 * can each call onFinish().
 */
package sudu.task;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.Entrance.EntranceLauncher;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;

class FeeTask extends BaseTask {
    private HttpChannel channel;
    /**
     * Reset at the start of every execute(). It is then set by whichever of onFinish() or
     * onSuccess() runs first.
     */
    private boolean finished;

    protected String result;
    private String url;

    public FeeTask(String orderUrl) {
        // An empty or null order URL is rejected at construction, so every later call can use url.
        if (StringUtils.isEmptyNull(orderUrl)) {
            throw new RuntimeException("orderUrl can not be null");
        }
        url = URL.appendURLParam(orderUrl);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (channel != null) {
            channel.cancel();
            onFinish();
            channel = null;
        }
    }

    @Override
    public void execute() {
        finished = false;
        super.execute();
        // Any earlier channel is cancelled so that a previous request cannot report into this run.
        if (channel != null) {
            channel.cancel();
        }
        // With no network the task ends at once, without a request.
        if (Device.getNetType() == -1) {
            onFinish();
            return;
        }
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int what, Object msg) {
                // 0：请求出错，5：请求完成，10：重定向
                switch (what) {
                    case 0:
                        onFinish();
                        break;
                    case 5:
                        result = (String) msg;
                        onSuccess();
                        break;
                    case 10: {
                        try {
                            // A redirect is handled only while the channel exists and has
                            // redirects enabled.
                            if (channel == null || !channel.isRedirectEnabled()) {
                                return;
                            }
                            HashMap<String, Object> map = (HashMap<String, Object>) msg;
                            String url = (String) map.get("location");
                            if (!StringUtils.isEmptyNull(url)) {
                                // Case-insensitive match. Other redirect locations are ignored and
                                // the channel carries on.
                                if (url.toLowerCase().contains("hybrid")) {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(url));
                                    EntranceLauncher.launch(null, intent, LauncherByType.ORDER);
                                    APP.hideProgressDialog();
                                    onFinish();
                                    // cancel() calls onFinish() again, but the finished flag
                                    // blocks it. cancel() also drops the channel.
                                    cancel();
                                }
                            }
                        } catch (Exception e) {
                            onFinish();
                            CrashHandler.throwCustomCrash(e);
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
        });
        LOG.I("GZGZ_FEE", "mfeeUrl:" + url);
        channel.getUrlString(url);
    }

    @Override
    protected void onFinish() {
        if (finished) {
            return;
        }
        finished = true;
        super.onFinish();
    }

    @Override
    public void onSuccess() {
        if (finished) {
            return;
        }
        finished = true;
        endTask();
        notifyResult(true, result);
    }

    @Override
    protected int getBookId() {
        String key = "bid=";
        // For example, "...?bid=123&p=1" gives 123. The result is 0 when "bid=" is at index 0,
        // when it is the last parameter with no following "&", or when the value is not a number.
        int index = url.indexOf(key);
        if (index > 0) {
            int start = index + key.length();
            int end = url.indexOf("&", start);
            if (end > start) {
                try {
                    return Integer.parseInt(url.substring(start, end));
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Same teardown as cancel(): the finished flag keeps the result from being reported twice.
        if (channel != null) {
            channel.cancel();
            onFinish();
            channel = null;
        }
    }

    @Override
    public String getTaskName() {
        // The full URL with its appended parameters becomes part of the name.
        return "FeeTask_" + url;
    }
}
