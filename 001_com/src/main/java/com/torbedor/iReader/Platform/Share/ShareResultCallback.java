package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.tools.LOG;

/** The listener of the shares a web page asks for (ShareUtil.parserOldShare): tells the user, and logs the result. */
public class ShareResultCallback extends ShareStatus {

    @Override
    public void onShareStatus(MessageReq req, int status, String msg) {
        LOG.D("share", "web share " + (req == null ? "" : req.mPos) + " status " + status);
        super.onShareStatus(req, status, msg);
    }
}
