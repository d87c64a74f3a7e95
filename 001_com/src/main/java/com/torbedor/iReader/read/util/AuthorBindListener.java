/*
 * Handles the bind upload's HTTP events for one AuthorBindHelper and platform. A code-0 reply with
 * a non-empty body posts an AuthorBindReplyTask with the user id and nickname. An unparsable
 * reply, any other reply or a failed request reports failure, shows a toast and runs the helper's
 * failCallback.
 */
package com.torbedor.iReader.read.util;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

class AuthorBindListener implements OnHttpEventListener {
    final AuthorBindHelper helper;
    final String platform;

    AuthorBindListener(AuthorBindHelper helper, String platform) {
        this.helper = helper;
        this.platform = platform;
    }

    @Override
    public void onHttpEvent(AbsHttpChannel ch, int event, Object obj) {
        APP.hideProgressDialog();
        switch (event) {
            // The progress dialog was already hidden above for every event; event 5 carries the
            // response text.
            case 5: // 收到响应数据
                try {
                    JSONObject object = new JSONObject((String) obj);
                    int code = object.optInt("code");
                    // userId and nick fall back to empty strings when missing. The reply task is
                    // posted only when the body has at least one key, and the return skips the
                    // failure steps.
                    if (code == 0) {
                        JSONObject body = object.optJSONObject("body");
                        final String userId = body.optString("userId");
                        final String nick = body.optString("nick");
                        if (body != null && body.length() > 0) {
                            IreaderApplication.getInstance().post(new AuthorBindReplyTask(this, userId, nick));
                            return;
                        }
                    }
                    helper.reportBindResult(platform, false, code, object.optString("msg"), false);
                    helper.showErrorToast(object);
                    if (helper.failCallback != null) helper.failCallback.run();
                } catch (Exception e) {
                    helper.reportBindResult(platform, false, -1, "上报授权信息，解析信息失败", false);
                    APP.showToast(APP.getString(R.string.net_error_tips));
                    if (helper.failCallback != null) helper.failCallback.run();
                }
                break;
            // A failed request is reported with code -1 and a fixed message.
            case 0: // 请求失败
                helper.reportBindResult(platform, false, -1, "上报授权信息失败", false);
                APP.showToast(APP.getString(R.string.net_error_tips));
                if (helper.failCallback != null) helper.failCallback.run();
                break;
            default:
                break;
        }
    }
}
