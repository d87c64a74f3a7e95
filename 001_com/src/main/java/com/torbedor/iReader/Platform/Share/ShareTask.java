package com.torbedor.iReader.Platform.Share;

import android.content.Context;

/** A share to one place (an app, the gallery): the request to share, whether it can go there, and the share. */
public abstract class ShareTask {
    protected Context context;
    protected MessageReq shareReq;

    protected ShareTask(Context context, MessageReq shareReq) {
        this.context = context;
        this.shareReq = shareReq;
    }

    public abstract boolean canShare();

    /** Readies what the share needs before share(). */
    public abstract void prepare();

    public abstract void share();

    /** Tells the listener of the share in progress how the share of req went (ShareStatus's statuses). */
    public static void onShareStatus(MessageReq req, int status, String msg) {
        com.torbedor.iReader.Platform.Share.Share.getInstance().onShareStatus(req, status, msg);
    }

    protected void notifyStatus(int status, String msg) {
        onShareStatus(shareReq, status, msg);
    }

    /** Reports the share to the server (who shared what, from where, to which channel: MessageReq.getAttractMap). */
    protected void recordShare() {
        com.torbedor.iReader.account.Account account = com.torbedor.iReader.account.Account.getInstance();
        java.util.Map<String, String> params = shareReq.getAttractMap(account.getUserName(), "");
        new com.torbedor.net.HttpChannel().getUrlString(com.torbedor.iReader.app.URL.appendURLParam(com.torbedor.iReader.app.URL.URL_SHARE_RECORD), params);
    }
}
