/*
 * Reports a reward-video event to the server and turns the reply into a VideoReportResponseBean or
 * an error code and message. report gathers the user, signing fields, id, position and the
 * optional coin, activity and item ids. It signs them through UrlParamSigner keyed on usr, adds
 * the box id and sends a GET whose listener maps error and response events to onSuccess or onFail.
 * reportWithCountFlag is the short form without reward fields.
 */
package sudu.rewardvideo;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.gold2.bean.VideoReportResponseBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.tools.ThirdPartySwitch;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sudu.urlsign.UrlParamSigner;

public class VideoReportRequest {
    /**
     * onFail codes: -1 for failures on the client side (no network, transport error, empty reply,
     * parse error); otherwise the server's own code.
     */
    public interface ReportCallback {
        void onSuccess(VideoReportResponseBean bean);
        void onFail(int errorCode, String msg);
    }

    public HttpChannel reportWithCountFlag(String id, String position, boolean needCountParam, ReportCallback callback) {
        // Passes null for coin, activityId and itemId.
        return report(id, position, null, null, null, needCountParam, callback);
    }

    public HttpChannel report(String id, String position, String coin, String activityId, String itemId, boolean needCountParam, ReportCallback callback) {
        // With no network, the callback fails before any request is made and null is returned, so
        // callers that keep the channel need a null check.
        if (ThirdPartySwitch.isNetworkUnavailable()) {
            if (callback != null) {
                callback.onFail(-1, "网络不可用，上报失败");
            }
            return null;
        }
        String url = URL.URL_REWARD_VIDEO_REPORT;
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        AccountSigner.addSignParams(params);
        params.put("id", id);
        params.put("position", position);
        params.put("coin", coin);
        params.put("activityId", activityId);
        params.put("itemId", itemId);
        // count is sent only when asked for, and always as "0".
        if (needCountParam) {
            params.put("count", "0");
        }
        HttpChannel hc = new HttpChannel();
        hc.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int type, Object data) {
                switch (type) {
                    // 请求出错
                    case 0:
                        if (callback != null) {
                            callback.onFail(-1, "HTTP.EVENT_ON_ERROR");
                        }
                        break;
                    // 收到响应
                    case 5:
                        // The cast assumes the response event carries a String.
                        String ret = (String) data;
                        LOG.I("GZGZ_VIDEO", "上报位置:" + position + ",兑换id:" + id);
                        LOG.I("GZGZ_VIDEO", "上报结果:" + ret);
                        if (!StringUtils.isEmpty(ret)) {
                            try {
                                JSONObject object = new JSONObject(ret);
                                // optInt gives 0 when code is absent, and that is treated as
                                // success.
                                int code = object.optInt("code");
                                String msg = object.optString("msg");
                                JSONObject body = object.optJSONObject("body");
                                if (code == 0) {
                                    VideoReportResponseBean responseBean = null;
                                    // A missing or empty body still counts as success but hands
                                    // onSuccess a null bean.
                                    if (body != null && body.length() > 0) {
                                        responseBean = JSON.parseObject(body.toString(), VideoReportResponseBean.class);
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(responseBean);
                                    }

                                }else {
                                    if (callback != null) {
                                        callback.onFail(code, msg);
                                    }
                                }
                            } catch (Exception e) {
                                LOG.e(e);
                                if (callback != null) {
                                    callback.onFail(-1, "解析异常");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(-1, "返回结果为空");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The signed parameter string is appended directly to the endpoint, then
        // appendURLParamAndBoxId adds the box id parameter.
        url = PluginRely.appendURLParamAndBoxId(url + UrlParamSigner.signParams(params, "usr"));
        hc.getUrlString(url);
        // Returned to the caller; the result is null only on the no-network path.
        return hc;
    }

}
