package com.torbedor.iReader.Platform.Share;

/** The app's sharing: holds the share in progress (null when none), which screens close when they go away. */
public class Share {
    private static final Share INSTANCE = new Share();

    private Object mBase;

    public static Share getInstance() {
        return INSTANCE;
    }

    /** The share in progress, null when none. */
    public Object getmBase() {
        return mBase;
    }

    private ShareStatus mListener;

    /**
     * Shares req to the channel: WeChat chats (WEIXIN) or Timeline (WEIXIN_FRIEND) through WeixinShare; NONE shows
     * UIShare's choices with req, the one picked shares; the other channels have no share task in the app and fail.
     * The listener hears how it went.
     */
    public void onShare(android.app.Activity activity, ShareEnum shareEnum, MessageReq req, ShareStatus listener) {
        mListener = listener;
        if (activity == null || req == null) {
            onShareStatus(req, ShareStatus.STATUS_FAIL, null);
            return;
        }
        if (shareEnum == ShareEnum.NONE) {
            UIShare choices = new UIShare(activity);
            choices.setShareData(null, req);
            mBase = choices;
            choices.show();
            return;
        }
        req.mEnum = shareEnum;
        ShareTask task = shareEnum == ShareEnum.WEIXIN || shareEnum == ShareEnum.WEIXIN_FRIEND ? new WeixinShare(activity, req) : null;
        if (task == null || !task.canShare()) {
            onShareStatus(req, ShareStatus.STATUS_FAIL, null);
            return;
        }
        mBase = task;
        task.prepare();
        task.share();
    }

    /** Shares the page at url (a book's or an activity's, with text as its words) to a WeChat chat. */
    public void shareBook(android.app.Activity activity, String url, String text, ShareStatus listener) {
        MessageReqLink req = new MessageReqLink(text, text, text, ShareUtil.getPosBookViewMenu(), ShareUtil.getTypeBook(), url, "");
        onShare(activity, ShareEnum.WEIXIN, req, listener == null ? new ShareStatus() : listener);
    }

    /** A share task's result, to the listener of the share in progress. */
    public void onShareStatus(MessageReq req, int status, String msg) {
        if (mListener != null) {
            mListener.onShareStatus(req, status, msg);
        }
    }

    /** The share card closed without sharing: no share is in progress any more. */
    public void recycle() {
        mBase = null;
        mListener = null;
    }
}
