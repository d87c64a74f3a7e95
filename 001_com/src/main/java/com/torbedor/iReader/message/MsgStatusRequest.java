/*
 * Fetches message-center status counts over HTTP and reports them through a StatusCallback.
 * requestStatus stores the callback and starts the request with this object as the listener.
 * onHttpEvent sends the error event to onFail and the data event to parseResponse. Parsing turns a
 * nonzero "code" into a JSONCodeException. Otherwise it collects one MsgSummary per known section
 * found in "body" and updates the push polling interval before calling onSuccess. Each
 * requestStatus call replaces the channel and the callback, so one instance follows only its
 * latest request.
 */
package com.torbedor.iReader.message;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgStatusRequest implements OnHttpEventListener {
    private HttpChannel channel;

    private StatusCallback callback;

    /**
     * 解析网络返回数据
     */
    private void parseResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // getInt and getString throw when a key is missing, and the outer catch turns any such
            // failure into onFail.
            int code = json.getInt("code");
            if (code != 0) {
                String msg = json.getString("msg");
                callback.onFail(new JSONCodeException(code, msg));
                return;
            }

            JSONObject body = json.getJSONObject("body");
            // Sections are read in this fixed order, so the list comes out as notice, message,
            // community, with absent ones left out.
            String[] keys = {"notice", "message", "community"};

            List<MsgSummary> list = new ArrayList<MsgSummary>();
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (body.has(key)) {
                    // 网络请求到的对应可能有notice就是notice项
                    // message项就是message项等等
                    JSONObject item = body.optJSONObject(key);
                    // optInt and optLong give 0 when a field is missing, so a section without
                    // "num" still yields a summary with count 0.
                    int num = item.optInt("num");
                    long timestamp = item.optLong("timestamp");
                    list.add(new MsgSummary(key, num, timestamp));
                }
            }

            // The value is multiplied by 1000 before it is stored, so 30 becomes 30000. A missing
            // interval stores 0.
            long interval = body.optLong("interval");
            PushManager2.getInstance().setMessageInterval(interval * 1000L);

            callback.onSuccess(list);
        } catch (Exception e) {
            callback.onFail(e);
        }
    }

    public void requestStatus(String url, StatusCallback cb) {
        callback = cb;
        channel = new HttpChannel();
        channel.setOnHttpEventListener(this);
        channel.getUrlString(URL.appendURLParamNoSign(url));
    }

    @Override
    public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
        // Any event code other than 0 and 5 is ignored and does not reach the callback.
        if (event == 0) {
            // 网络请求出错
            LOG.D("msg_center", "EVENT_ON_ERROR");
            callback.onFail(new Exception("我的信息更新失败"));
        } else if (event == 5) {
            String data = (String) obj;
            LOG.D("msg_center", data);
            parseResponse(data);
        }
    }

    /**
     * This is a non-static inner class, so each summary holds a reference to the MsgStatusRequest
     * that built it. type is one of the three section keys read in parseResponse.
     */
    public class MsgSummary {
        public String type;
        public int count;
        public long timestamp;

        public MsgSummary(String type, int count, long timestamp) {
            this.type = type;
            this.count = count;
            this.timestamp = timestamp;
        }
    }

    public interface StatusCallback {
        void onSuccess(List<MsgSummary> list);

        void onFail(Exception e);
    }
}
