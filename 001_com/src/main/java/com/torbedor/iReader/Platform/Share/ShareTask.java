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
}
