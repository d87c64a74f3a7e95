package com.torbedor.iReader.read.withdrawal;

import android.text.TextUtils;

/**
 * A cash withdrawal on offer: the title shown, the request address (baseUrl, with its query), which ways are
 * offered (WeChat: hasWeixinModel, Alipay: needBind), the accounts already bound to each (user id, nick), the
 * result text of the last request (desc) and the gift that comes with it.
 */
public class WithdrawInfo {
    public String title;
    public String baseUrl;
    public boolean hasWeixinModel;
    public boolean needBind;
    public String weixinUserId;
    public String weixinNick;
    public String alipayUserId;
    public String alipayNick;
    public String desc;
    public String giftInfo;

    public boolean isWeixinBound() {
        return !TextUtils.isEmpty(weixinUserId);
    }

    public boolean isAlipayBound() {
        return !TextUtils.isEmpty(alipayUserId);
    }

    /** The account just bound for the way (WithdrawCashDialog.MODEL_WECHAT or MODEL_ALIPAY). */
    public void updateBinding(int type, String userId, String nick) {
        if (type == WithdrawCashDialog.MODEL_WECHAT) {
            weixinUserId = userId;
            weixinNick = nick;
        } else if (type == WithdrawCashDialog.MODEL_ALIPAY) {
            alipayUserId = userId;
            alipayNick = nick;
        }
    }
}
