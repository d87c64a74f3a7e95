/*
 * Fetches a DRM token for a whole book or for one chapter, and stores it on disk, downloading the
 * chapter file first when needed. A task built from DownloadInfo creates a ChapterDownloader only
 * if the chapter file is missing, and that downloader's listener calls requestToken() once the
 * download succeeds. Otherwise execute() calls requestToken() directly. The request posts book,
 * device, account and stored msgtype/vipCode parameters. parseResponse() extracts token, type and
 * vipCode, and writeDrmFile() saves them as JSON. Chapter writes and getDrmTokenBytes() reads
 * synchronize on the same per-book-and-chapter lock objects from a static map. Request and parse
 * failures end in onFinish(), which reports a DrmResultInfo.
 */
package sudu.task;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DrmPaths;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

import tasks.ChapterTask;
import tasks.ChapterUpdateListener;

/**
 * drm token 下载
 *
 * chapterId 为 -9527 时为整本DRM，否则为章节DRM
 */
public class DrmTokenTask extends BaseTask {
    /**
     * Static map keyed by "bookId_chapterId". It holds the monitor objects shared by every task
     * instance and by the static reader. getLock() adds entries on demand, and only clearLocks()
     * removes them.
     */
    private static ArrayMap<String, Object> 锁 = new ArrayMap<>();
    /**
     * Reset to 0 and reloaded from the stored DRM JSON on every buildParams() call. It is sent as
     * the type parameter and reported in DrmResultInfo.
     */
    private int msgType;
    private String errorMessage;
    /**
     * 0 after a successful server reply, -9527 after a transport error, -1 after cancel(),
     * otherwise the server's code.
     */
    private int errorCode;
    private HttpsChannel httpRequest;
    protected int bookId;
    private int chapterId;
    private boolean forceRefresh;
    protected String vipCode;
    /**
     * Filled from the reply's status field only when the server returns a non-zero code.
     */
    protected int status;
    private boolean skipDrm; //是否跳过drm下载，如果跳过，就不需要请求token
    private final String KEY_MSG_TYPE = "msgtype";
    private final String KEY_VIP_CODE = "vipCode";
    private final String KEY_BOOK_ID = "bookId";
    private final String KEY_DEV_ID = "devId";
    private final String KEY_USER_NAME = "usrName";
    private final String KEY_CHAPTER_ID = "chapterId";
    private final String KEY_TYPE = "type";
    private final String KEY_FID = "fid";
    private final String KEY_VIP_CODE_2 = "vipCode";
    private static final String TOKEN_FIELD = "token";
    private ChapterDownloader downloader;
    private boolean allowCache;
    private String filePath;

    public DrmTokenTask(int bookId, int chapterId, boolean allowCache) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.allowCache = allowCache;
        // With forceRefresh true, requestToken() always goes to the network. The DownloadInfo
        // constructor leaves it false, so a chapter DRM file that already exists skips the
        // request.
        forceRefresh = true;
        AccountSigner.ensureInit();
    }

    /**
     * 获取byte[]的token
     */
    public static byte[] getDrmTokenBytes(int bookId, int chapterId, StringBuilder log) {
        // The optional log collects a trace of each step, including the raw token text.
        if (log != null) {
            log.append("getDrmToken");
            log.append(",time=");
            log.append(Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS"));
            log.append(",bookId=");
            log.append(bookId);
            log.append(",chapterId=");
            log.append(chapterId);
        }

        // getLock returns null for bookId <= 0 or chapterId < 0. Whole-book chapterId -9527 is
        // negative, so that case returns null here without reading anything.
        Object lock = getLock(bookId, chapterId);
        if (lock == null) {
            return null;
        }

        byte[] byteToken = null;
        synchronized (lock) {
            String drmPath = DrmPaths.getChapterDrmPath(bookId, chapterId);
            // The chapter DRM file is the JSON written by writeDrmFile(), and its token field
            // holds base64 text.
            if (FILE.isExist(drmPath)) {
                String json = FILE.read(drmPath);
                try {
                    JSONTokener jsonParser = new JSONTokener(json);
                    JSONObject jo = (JSONObject) jsonParser.nextValue();
                    String drmExpandToken = jo.optString(TOKEN_FIELD);
                    if (log != null) {
                        log.append(",drmExpandToken=");
                        log.append(drmExpandToken);
                    }
                    if (!StringUtils.isEmptyNull(drmExpandToken)) {
                        byteToken = BASE64.decode(drmExpandToken);
                    }
                } catch (Exception e) {
                    if (log != null) {
                        log.append(",Exception=");
                        log.append(e.getMessage());
                        log.append(", drm=");
                        // Only the first 2000 characters of a malformed file are logged, which
                        // keeps the trace bounded.
                        log.append(json.length() > 2000 ? json.substring(0, 2000) : json);
                    }
                }
            }

            // Used when the JSON file is missing, unreadable or has an empty token. The raw token
            // file is returned as stored, with no decoding.
            if (byteToken == null) {//回退读取token文件
                if (log != null) {
                    log.append(",byteToken == null");
                }
                String path = DrmPaths.getChapterTokenPath(bookId, chapterId);
                if (FILE.isExist(path)) {
                    byteToken = FILE.readToByte(path);
                    if (log != null) {
                        log.append(",drmToken=");
                        String encode = BASE64.encode(byteToken);
                        log.append(encode);
                    }
                }
            }
        }
        return byteToken;
    }

    private void reportError(String data, String url, String result, String postData, Throwable t) {
        String url_data = "url";
        String post_data = "post_data";
        String net_result = "net_result";
        String error_msg = "error_msg";
        HashMap<String, String> map = new HashMap<>();
        map.put(url_data, url);
        map.put(post_data, postData);
        map.put(net_result, result);
        // errorMessage is included only when set, so earlier steps can attach their detail to the
        // report.
        if (!TextUtils.isEmpty(errorMessage)) {
            map.put(error_msg, errorMessage);
        }
        String drm = " http_drmtoken_error";
        if (t == null) {
            // A synthetic exception carrying the description is used when no throwable is passed,
            // so the report always has one.
            t = new Exception(data);
        }
        PluginRely.reportCustomErr(data, drm, t, map);
    }

    public static void clearLocks() {
        // After clearing, getLock() creates fresh objects. A thread still holding an old object
        // does not exclude callers that receive a new one.
        synchronized (锁) {
            锁.clear();
        }
    }

    private void createParentDir(String path) {
        // 创建path的上级目录
        String dirPath = path.substring(0, path.lastIndexOf(File.separator));
        FILE.createDir(dirPath);
    }

    /**
     * 请求drm token
     */
    private void requestToken() {
        String url;
        String chapterKeyPath = DrmPaths.getChapterDrmPath(bookId, chapterId);
        // A network request is skipped only in chapter mode, without forceRefresh, when a chapter
        // DRM file already exists.
        if (isChapterMode() && !forceRefresh && FILE.isExist(chapterKeyPath)) {
            onSuccess();
            return;
        }
        String request;
        if (isChapterMode()) {
            request = URL.URL_DRM_CHAP_TOKEN_DOWNLOAD;
        } else {
            request = URL.URL_DRM_TOKEN_DOWNLOAD;
        }
        url = request;
        // buildParams() also reloads msgType and vipCode from disk, so the values sent come from
        // whatever file exists at this moment.
        final Map<String, String> mParams = buildParams();

        OnHttpsEventListener httpListener = new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object pObj) {
                // 0：请求出错，5：请求完成
                switch (what) {
                    case 0:
                        LOG.E("DRM", pObj == null ? "" : (String) pObj);
                        // Transport errors use -9527 as their code and carry the channel's
                        // message, if any, as errorMessage.
                        errorCode = -9527;
                        errorMessage = pObj == null ? null : (String) pObj;
                        onFinish();
                        break;
                    case 5:
                        String chapterFilePath = DrmPaths.getChapterDrmPath(bookId, chapterId);
                        // The check is repeated because the chapter file can appear while the
                        // request is in flight, for example written by another task for the same
                        // chapter. The reply is then ignored and the task succeeds.
                        if (isChapterMode() && !forceRefresh && FILE.isExist(chapterFilePath)) {
                            onSuccess();
                        } else {
                            // The unsigned URL and the JSON form of the parameters are passed only
                            // so that error reports can include them.
                            final boolean parseDRMTokenResult = parseResponse((String) pObj, URL.appendURLParamNoSign(url), JSON.toJSONString(mParams));
                            if (parseDRMTokenResult) {
                                LOG.I("GZGZ_FEE", "DrmTokenTask Task 下载完成：" + chapterFilePath);
                                onSuccess();
                            } else {
                                onFinish();
                            }
                        }
                        break;
                }
            }
        };
        // The channel is kept so that cancel() can abort it and report the cancellation.
        httpRequest = new HttpsChannel(httpListener);
        if (PluginRely.isDebuggable()) {
            LOG.I("DRM_Download", "开始下载DRM 下载章节id：" + chapterId);
        }

        httpRequest.post(URL.appendURLParamNoSign(url), mParams);
    }

    private void loadMsgTypeAndVipCode() {
        // Only msgType is reset. If the file is missing or unparsable, vipCode keeps its previous
        // value.
        msgType = 0;

        String path;

        if (isChapterMode()) {
            path = DrmPaths.getChapterDrmPath(bookId, chapterId);
        } else {
            // Whole-book mode reads the book DRM file instead of a chapter file.
            path = DrmPaths.getBookDrmPath(bookId);
        }

        if (FILE.isExist(path)) {
            String temp = FILE.read(path);
            try {
                JSONTokener jsonParser = new JSONTokener(temp);
                JSONObject jo = (JSONObject) jsonParser.nextValue();
                msgType = jo.optInt(KEY_MSG_TYPE);
                vipCode = jo.optString(KEY_VIP_CODE);
            } catch (Exception e) {
                LOG.E("DRM", "getDrmMsgTypeAndVipCode");
            }
        }
    }

    /**
     * Returns true only when the code is 0, the token is non-empty and writeDrmFile() succeeds.
     * Every other outcome is reported through reportError() and returns false.
     */
    private boolean parseResponse(String result, String url, String postData) {
        try {
            String token = "";
            JSONObject json = new JSONObject(result);
            errorCode = json.optInt("code");
            if (errorCode == 0) {
                int type = 0;
                // This local shadows the vipCode field, so the field is not updated from the
                // reply.
                String vipCode = "";
                JSONObject body = json.optJSONObject("body");
                boolean isChapterMode = isChapterMode();
                if (isChapterMode) {
                    // Each keys() call returns a new iterator, so next() yields the first key. For
                    // example, body {"57":{"token":..,"type":1}} uses the "57" entry.
                    if (body.keys() != null && body.keys().hasNext()) {
                        String ch = (String) body.keys().next();
                        JSONObject chapter = (JSONObject) body.opt(ch);
                        token = chapter.optString(TOKEN_FIELD);
                        type = chapter.optInt(KEY_TYPE);
                        vipCode = chapter.optString(KEY_VIP_CODE);
                    }
                } else {
                    token = body.optString(TOKEN_FIELD);
                    // In whole-book mode the token comes from body, but type and vipCode come from
                    // the top-level object.
                    type = json.optInt(KEY_TYPE);
                    vipCode = json.optString(KEY_VIP_CODE);
                }
                if (StringUtils.isEmptyNull(token)) {
                    errorMessage = "on parseDRMTokenType:: STR.isEmptyNull(token)=true";
                    reportError("token为空", url, result, postData, null);
                    return false;
                }
                boolean writeDrmFile = writeDrmFile(token, type, vipCode);
                if (!writeDrmFile) {
                    // The message combines the result of Util.testWriteFile() with the detail that
                    // writeDrmFile() already put in errorMessage.
                    errorMessage = "on parseDRMTokenType:: writeDrmFile fail ; " + Util.testWriteFile() + " ; token=" + token + " ; mErrorMessage=" + errorMessage;
                    reportError("writeDrmFile失败", url, result, postData, null);
                }
                return writeDrmFile;
            } else {
                status = json.optInt("status");
                errorMessage = json.optString("msg");
                reportError("接口响应信息", url, result, postData, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "on parseDRMTokenType catch::" + e.getMessage() + " ; json=" + result;
            // The message is capped at 1000 characters because it embeds the whole response text.
            if (errorMessage.length() > 1000) {
                errorMessage = errorMessage.substring(0, 1000);
            }
            reportError("解析异常", url, result, postData, e);
        }
        return false;
    }

    public static Object getLock(int bookId, int chapterId) {
        if (bookId <= 0 || chapterId < 0) {
            return null;
        }

        // For example, bookId 10 and chapterId 3 give "10_3". Every caller gets the same object
        // until clearLocks() runs.
        String key = bookId + "_" + chapterId;
        synchronized (锁) {
            Object obj = 锁.get(key);
            if (obj == null) {
                obj = new Object();
                锁.put(key, obj);
            }
            return obj;
        }
    }

    /**
     * 构建请求参数
     */
    private final Map<String, String> buildParams() {
        // An ArrayMap keeps the parameter map compact. The chapterId parameter is added only in
        // chapter mode.
        Map<String, String> map = new ArrayMap<>();
        map.put(KEY_BOOK_ID, String.valueOf(bookId));
        if (isChapterMode()) {
            map.put(KEY_CHAPTER_ID, String.valueOf(chapterId));
        }
        map.put(KEY_DEV_ID, Util.urlEncode(DeviceInfor.getDeviceId()));
        map.put(KEY_USER_NAME, Account.getInstance().getUserName());
        AccountSigner.appendAccountParams(map);
        // This must run before type and vipCode are put, because it sets both fields.
        loadMsgTypeAndVipCode();
        map.put(KEY_TYPE, String.valueOf(msgType));
        map.put(KEY_FID, String.valueOf(72));
        // vipCode is sent only when non-empty.
        if (!StringUtils.isEmptyNull(vipCode)) {
            map.put(KEY_VIP_CODE_2, vipCode);
        }
        return map;
    }

    // -9527 表示整本DRM
    private boolean isChapterMode() {
        // Any value other than -9527, including 0, counts as chapter mode.
        return -9527 != chapterId;
    }

    /**
     * Returns true only when the checked write reports an empty error string. Otherwise
     * errorMessage receives the error text.
     */
    private boolean writeDrmFile(String token, int type, String vipCode) {
        try {
            boolean isChapterMode = isChapterMode();
            String bookPath = "";//章节token
            if (!isChapterMode) {
                bookPath = DrmPaths.getBookTokenPath(bookId);//书token
            }
            String bookError = "";
            JSONObject jo = new JSONObject();
            jo.putOpt(TOKEN_FIELD, token);
            jo.putOpt(KEY_MSG_TYPE, type);
            jo.putOpt(KEY_VIP_CODE, vipCode);
            String filePath;
            if (isChapterMode) {
                filePath = DrmPaths.getChapterDrmPath(bookId, chapterId);
            } else {
                filePath = DrmPaths.getBookDrmPath(bookId);
            }
            // Chapter JSON is written under the shared lock, so readers in getDrmTokenBytes()
            // never see a half-written file.
            if (isChapterMode) {
                // 保证文件的上级目录存在
                createParentDir(filePath);
                //添加锁，防止多线程同时写文件的时候异常
                Object object = getLock(bookId, chapterId);
                if (object != null) {
                    synchronized (object) {
                        bookError = FILE.writeFileReturnError(jo.toString().getBytes(), filePath);
                    }
                }
            } else {
                // In whole-book mode the JSON write result is not checked. Success depends only on
                // writing the base64-decoded token bytes to the book token path.
                FILE.writeFile(jo.toString().getBytes(), filePath);
                bookError = FILE.writeFileReturnError(BASE64.decode(token), bookPath);
            }
            if (StringUtils.isEmptyNull(bookError)) {
                return true;
            } else {
                errorMessage = "writeFileReturnError=" + bookError;
            }
        } catch (Exception e) {
            // The exception is forwarded to the crash handler and also recorded in errorMessage,
            // and the method returns false.
            CrashHandler.throwCustomCrash(e);
            e.printStackTrace();
            LOG.E("DRM", "writeDrmFile");
            errorMessage = "writeDrmFile=" + e.getMessage();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (downloader != null) {
            downloader.cancel();
        }
        // A cancellation result is reported only while a request exists. Clearing httpRequest
        // afterwards stops a second cancel() from reporting again.
        if (httpRequest != null) {
            httpRequest.cancel();
            errorCode = -1;
            errorMessage = "取消网络请求";
            onFinish();
            httpRequest = null;
        }
    }

    @Override
    public void execute() {
        super.execute();
        // A net type of -1 means no connection, so the task fails before any download or request
        // starts.
        if (Device.getNetType() == -1) {
            onError("HTTP.NET_TYPE_INVALID");
            return;
        }
        // A pending chapter download runs first, and its listener requests the token afterwards.
        // With skipDrm and no downloader, the task succeeds at once.
        if (downloader != null) {
            downloader.execute();
        } else if (!skipDrm) {
            requestToken();
        } else {
            onSuccess();
        }
    }

    @Override
    protected void onFinish() {
        endTask();
        // Failures are notified with a false flag and the current error fields, together with
        // msgType and status.
        DrmResultInfo drmResultInfo = new DrmResultInfo(errorCode, errorMessage, bookId, chapterId, msgType, status);
        notifyResult(false, drmResultInfo);
    }

    @Override
    protected int getBookId() {
        return bookId;
    }

    @Override
    public void pause() {
        super.pause();
        if (downloader != null) {
            downloader.pause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (downloader != null) {
            downloader.destroy();
        }
    }

    @Override
    public String getTaskName() {
        // For example, "DrmTokenTask_10_3".
        return "DrmTokenTask_" + bookId + "_" + chapterId;
    }

    /**
     * 下载章节文件，完成后请求drm token
     */
    public DrmTokenTask(final DownloadInfo info, final boolean sendMessage) {
        // allowCache and forceRefresh stay false here, so an existing chapter DRM file
        // short-circuits requestToken().
        bookId = info.bookId;
        chapterId = info.chapterId;
        filePath = PATH.getSerializedEpubChapPathName(bookId, chapterId);
        skipDrm = info.skipDrm;
        // If the chapter file already exists, no downloader is created. execute() then goes
        // straight to the token request, or succeeds at once when skipDrm is set.
        if (!FILE.isExist(filePath)) {
            downloader = new ChapterDownloader(bookId, info.downloadUrl, filePath, true, "epub");
            downloader.setListener(new ChapterUpdateListener() {
                @Override
                public void update(ChapterTask task, boolean success, Object msg) {
                    if (success) {
                        if (sendMessage) {
                            // The message is sent only when the caller asks for it, after the
                            // download and before the token step.
                            APP.sendMessage(90074, chapterId);
                        }
                        if (!info.skipDrm) {
                            requestToken();
                        } else {
                            onSuccess();
                        }

                    } else {
                        // A failed download reports the downloader's message through onError(),
                        // and no token is requested.
                        onError(msg);
                    }
                }
            });
        }
    }
}
