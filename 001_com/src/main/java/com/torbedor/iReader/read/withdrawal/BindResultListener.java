/*
 * Handles the reply to the account-bind request sent by WithdrawCashDialog.bindAuthor. On a zero
 * code with a non-empty body, it stores the bound userId and nick in the dialog's account info. It
 * then posts a BindRetryTask that repeats the withdrawal for retryType. Any other reply shows the
 * server message or a network-error toast.
 */
package com.torbedor.iReader.read.withdrawal;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

class BindResultListener implements OnHttpEventListener {

    final WithdrawCashDialog dialog;
    /**
     * The payout mode that was being bound, either MODEL_WECHAT or MODEL_ALIPAY, which is then
     * retried.
     */
    final int                retryType;

    BindResultListener(WithdrawCashDialog dialog, int retryType) {
        this.dialog = dialog;
        this.retryType = retryType;
    }

    @Override
    public void onHttpEvent(AbsHttpChannel absHttpChannel, int event, Object object) {
        APP.hideProgressDialog();
        if (event == 0) {
            APP.showToast(APP.getString(R.string.net_error_tips));
        } else if (event == 5) {
            try {
                JSONObject jobj = new JSONObject(((String) object));
                int ret = jobj.optInt("code");
                JSONObject jsonObject;
                jsonObject = jobj.optJSONObject("body");
                // An empty body object also counts as a failure; for example {"code":0,"body":{}}
                // shows the error.
                if (ret != 0 || jsonObject == null || jsonObject.length() <= 0) {
                    dialog.showError(jobj);
                    return;
                }
                if (dialog.accountInfo != null) {
                    dialog.accountInfo.updateBinding(retryType, jsonObject.optString("userId"), jsonObject.optString("nick"));
                }
                IreaderApplication.getInstance().post(new BindRetryTask(BindResultListener.this));
            } catch (Exception e) {
                APP.showToast(APP.getString(R.string.net_error_tips));
            }
        }
    }
}
