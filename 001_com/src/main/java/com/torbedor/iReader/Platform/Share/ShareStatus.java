package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/**
 * Hears how a share went (Share.onShare): a failure (6, with the reason) or a file too large to send (5) is told
 * to the user.
 */
public class ShareStatus {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_TOO_LARGE = 5;
    public static final int STATUS_FAIL = 6;

    public void onShareStatus(MessageReq req, int status, String msg) {
        if (status == STATUS_FAIL) {
            APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.share_fail) : msg);
        } else if (status == STATUS_TOO_LARGE) {
            APP.showToast(R.string.share_fail);
        }
    }
}
