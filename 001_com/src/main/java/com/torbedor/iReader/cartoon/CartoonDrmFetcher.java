/*
 * Fetches and stores a per-chapter DRM token for a cartoon, and makes each request look
 * synchronous to its caller. requestToken builds signed POST parameters, adds the message type and
 * vip code saved by an earlier fetch, posts them, and parks the calling thread on the shared
 * DrmState. The HTTP listener parses the reply, writes the decoded token and a small JSON record
 * to the chapter's paths, and wakes the caller through notifyResult or notifyErrorResult.
 * requestDrmCheck follows the same wait-and-notify path around a DRMHelper timestamp request. The
 * DrmState passed in must read -1 before a request, or the wait is skipped.
 */
package com.torbedor.iReader.cartoon;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CartoonDrmFetcher {

    public static final int STATE_OK = 1;
    private static final String BOOK_ID_KEY = "bookId";
    private static final String USER_NAME_KEY = "usrName";
    private static final String DEV_ID_KEY = "devId";
    private static final String CHAPTER_ID_KEY = "chapterId";
    private static final String TYPE_KEY = "type";
    private static final String FID_KEY = "fid";
    private static final String VIP_CODE_KEY = "vipCode";
    public static final String TOKEN_KEY = "token";
    public static final String MSG_TYPE_KEY = "msgtype";
    protected String vipCode;
    private final String vipCodeKey = "vipCode";
    private String bookId;
    private int chapterId;
    private boolean isForce;

    public DrmState state;

    public CartoonDrmFetcher(String bookId, int chapterId, boolean force, DrmState state) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        isForce = force;
        this.state = state;
    }

    /**
     * Creates the parent directory of a file path, so /a/b/c.json gives /a/b. A path with no
     * separator makes substring throw, which writeDrmFile catches.
     */
    private void ensureDir(String path) {
        int start = path.lastIndexOf(File.separator);
        String p = path.substring(0, start);
        FILE.createDir(p);
    }

    /**
     * Set from the saved DRM record and sent as the type parameter; it is also passed back on
     * error results.
     */
    private int msgType;

    /**
     * msgType starts at 0 on every call, while vipCode keeps its old value when the record is
     * missing or cannot be parsed. A non-numeric bookId throws NumberFormatException here, outside
     * the try, so it propagates out of buildParams and requestToken.
     */
    private void readDrmMsgType() {
        msgType = 0;
        String path = com.torbedor.iReader.core.drm.DrmPaths.getChapterDrmPath(Integer.parseInt(bookId), chapterId);
        if (FILE.isExist(path)) {
            String drmMsg = FILE.read(path);
            try {
                JSONTokener jsonTokener = new JSONTokener(drmMsg);
                JSONObject json = (JSONObject) jsonTokener.nextValue();
                msgType = json.optInt(MSG_TYPE_KEY);
                vipCode = json.optString(vipCodeKey);
            } catch (Exception e) {
                LOG.E("CartoonDRM", "getDrmMsgTypeAndVipCode");
            }
        }
    }

    private Map<String, String> buildParams() {
        Map<String, String> sign = new ArrayMap<>();
        sign.put(BOOK_ID_KEY, bookId);
        sign.put(CHAPTER_ID_KEY, String.valueOf(chapterId));
        sign.put(DEV_ID_KEY, Util.urlEncode(DeviceInfor.getDeviceId()));
        sign.put(USER_NAME_KEY, Account.getInstance().getUserName());
        // The signer sees only the book, chapter, device and user entries; type, fid and vipCode
        // are added after it runs.
        AccountSigner.sign(sign);
        readDrmMsgType();
        sign.put(TYPE_KEY, String.valueOf(msgType));
        sign.put(FID_KEY, String.valueOf(72));
        if (!StringUtil.isEmpty(vipCode)) {
            sign.put(vipCodeKey, vipCode);
        }
        return sign;
    }

    private HttpsChannel httpChannel;

    /**
     * Blocks the caller until the HTTP listener reports a result. Event 0 is a failure and event 5
     * carries the response body; a token that has been written reports STATE_TOKEN_OK.
     */
    public void requestToken() {
        Map<String, String> sign = buildParams();
        httpChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int i, Object o) {
                switch (i) {
                    case 0:
                        // A failure reports code -1, with the listener's object as the message, or
                        // null when there is none.
                        String msg = o == null ? null : (String) o;
                        notifyResult(DrmState.STATE_ERROR, -1, msg);
                        break;
                    case 5: {

                        String jsonStr = (String) o;
                        String token = parseTokenResponse(jsonStr);
                        if (!TextUtils.isEmpty(token)) {
                            notifyResult(DrmState.STATE_TOKEN_OK, 0, "");
                        } else {

                            // errorCode, errorMsg and errorStatus were set by parseTokenResponse
                            // just above, and errorStatus is passed on as vipFlag.
                            notifyErrorResult(DrmState.STATE_ERROR, errorCode, errorMsg, msgType, errorStatus);
                        }

                        break;
                    }
                    default:
                        break;
                }

            }
        });
        String url = URL.appendURLParamNoSign(URL.URL_DRM_TOKEN_CARTOON_DOWNLOAD);
        httpChannel.onPost(url, sign);
        waitForResult();
    }

    public void requestDrmCheck() {
        DRMHelper drm = new DRMHelper();
        drm.setDrmCallback(new com.torbedor.iReader.core.drm.DrmCallback() {
            @Override
            public void onError(String s) {
                notifyResult(DrmState.STATE_DRM_ERROR, 0x1100, "");
            }

            @Override
            public void onComplete(String s) {
                notifyResult(DrmState.STATE_DRM_OK, 0, "");
            }
        });
        drm.requestTimeStamp();
        waitForResult();
    }

    /**
     * The -1 check under the lock lets the call return at once when the result was posted before
     * the caller got here, because a notify with nobody waiting is lost. An interrupt is only
     * printed, so status can still be -1 on return.
     */
    private void waitForResult() {
        synchronized (state) {
            try {
                if (state.status == -1)
                    state.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyResult(int status, int code, String msg) {
        synchronized (state) {
            state.status = status;
            state.code = code;
            state.message = msg;
            state.notify();
        }
    }

    private void notifyErrorResult(int status, int code, String msg, int type, int vip) {
        synchronized (state) {
            state.status = status;
            state.code = code;
            state.message = msg;
            state.msgType = type;
            state.vipFlag = vip;
            state.notify();
        }
    }

    /**
     * Reads code first and keeps it in errorCode. On 0 the body's token is written to disk and
     * returned; otherwise status and msg are kept for the error report. A missing field or bad
     * JSON is logged and gives null. The token is returned whether or not writeDrmFile succeeds.
     */
    private String parseTokenResponse(String jsonStr) {
        String token = null;
        try {


            JSONObject json = new JSONObject(jsonStr);
            int code = json.getInt("code");
            errorCode = code;
            if (code == 0) {

                JSONObject body = json.getJSONObject("body");
                token = body.getString(TOKEN_KEY);

                writeDrmFile(token, json.optInt("type"), json.optString(vipCodeKey));
            } else {

                errorStatus = json.optInt("status");
                errorMsg = json.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("CartoonDRM", "parseDRMTokenType");
        }
        return token;

    }

    private int errorStatus;
    private int errorCode;
    private String errorMsg;

    /**
     * Writes the Base64-decoded token bytes to the chapter token path. It then writes a JSON
     * record with token, msgtype and vipCode to the chapter DRM path, which readDrmMsgType reads
     * on the next request. putOpt leaves out null values rather than writing them. Any failure is
     * logged and gives false.
     */
    private boolean writeDrmFile(String token, int type, String vipCode) {
        String t = token;
        try {
            FILE.writeFile(BASE64.decode(t), com.torbedor.iReader.core.drm.DrmPaths.getChapterTokenPath(Integer.parseInt(bookId), chapterId));
            JSONObject json = new JSONObject();
            json.putOpt(TOKEN_KEY, t);
            json.putOpt(MSG_TYPE_KEY, type);
            json.putOpt(vipCodeKey, vipCode);
            String path = com.torbedor.iReader.core.drm.DrmPaths.getChapterDrmPath(Integer.parseInt(bookId), chapterId);
            ensureDir(path);
            FILE.writeFile(json.toString().getBytes(), path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("CartoonDRM", "writeDrmFile");
        }

        return false;
    }

    /**
     * Holds one request's outcome. Status -1 means the request is still pending, and the STATE_
     * constants run from 1 to 5 in declaration order.
     */
    public static class DrmState {
        public static final int STATE_TOKEN_OK = 1;
        public static final int STATE_NEED_TOKEN = STATE_TOKEN_OK + 1;
        public static final int STATE_DRM_OK = STATE_NEED_TOKEN + 1;
        public static final int STATE_ERROR = STATE_DRM_OK + 1;
        public static final int STATE_DRM_ERROR = STATE_ERROR + 1;

        public int status = -1;
        public int code;
        public int msgType;
        public String message;
        public int vipFlag;

        /**
         * Call this before reusing a state for another request, so that waitForResult blocks
         * again.
         */
        protected void reset() {
            status = -1;
            code = -1;
            message = "";
            msgType = -1;
            vipFlag = -1;
        }
    }
}
