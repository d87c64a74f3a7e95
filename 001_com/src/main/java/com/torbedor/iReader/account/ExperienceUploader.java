/*
 * Keeps reading-experience data in step with a server. start picks a path: it uploads if more time
 * has passed since the last upload than the server-given interval, and downloads otherwise. The
 * upload compresses and DES-encrypts the built parameters on a background thread and posts them.
 * The reply is decrypted and parsed; a successful status clears the local cache and then downloads
 * a fresh file, which replaces the cached one and notifies the listener. The channel, cancelled
 * flag, retry counter and SPHelperTemp keys Exp_Syn_Date, Exp_Syn_Date_Length and AutoUpload are
 * shared by every path. cancel blocks further uploads and downloads until start is called again.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

public final class ExperienceUploader extends ExperienceBase {

    private static ExperienceUploader instance;
    private ExperienceListener listener;
    private HttpChannel channel;
    /**
     * Set by cancel and cleared only by start; upload and download return early while it is true.
     */
    private boolean cancelled = false;
    private Thread uploadThread;
    /**
     * Counts consecutive status 0 or 3 replies; reset to 0 by start and by any other status.
     */
    private int retryCount = 0;

    private ExperienceUploader() {}

    // true when the stored auto-upload mark is 0 or is not today's date
    private boolean shouldSkipAutoUpload() {
        // The default is today's date, so when no mark has been stored the upload is not skipped.
        int date = SPHelperTemp.getInstance().getInt("AutoUpload", Util.getCurrDate());
        return date == 0 || date != Util.getCurrDate();
    }

    public static ExperienceUploader getInstance() {
        if (instance == null) {
            synchronized (ExperienceUploader.class) {
                instance = new ExperienceUploader();
            }
        }
        return instance;
    }

    private void notifyResult(AccountExperienceResp resp) {
        if (listener != null) {
            listener.onResult(resp);
        }
    }

    /**
     * Sends a freshly initialised response; used at start and after a completed download.
     */
    private void notifyDefaultResult() {
        AccountExperienceResp resp = new AccountExperienceResp();
        resp.init();
        notifyResult(resp);
    }

    /**
     * Reverses the upload encoding: DES decrypt, then decompress, then decode as UTF-8. The stored
     * interval is first reset to 10000 ms, so a reply that fails to parse leaves that value. For
     * example, intervalSecond 60 stores 60000 ms, and start will then upload only when more than
     * 60 s have passed since the last upload.
     */
    private void parseUploadResult(byte[] data) {
        try {
            String msg = new String(EncryptUtil.decompress(Util.desDecrypt(data, "DES_KEY_PLACEHOLDER")), "UTF-8");
            SPHelperTemp.getInstance().setString("Exp_Syn_Date_OrderId", "");
            SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length", 10000L);
            JSONObject object = new JSONObject(msg);
            ExperienceOpenBookManager.getInstance().setNextOrderId(object.optString("nextOrderId", ""));
            int intervalSec = object.optInt("intervalSecond", 10000);
            SPHelperTemp.getInstance().setLong("Exp_Syn_Date_Length", intervalSec * 1000);
            int status = object.optInt("status", 1);
            // The first 0 or 3 reply raises the counter to 1 and uploads again. A second one
            // raises it to 2 and returns without calling the listener.
            if (status == 0 || status == 3) {
                retryCount++;
                if (retryCount > 1) {
                    return;
                }
                upload();
                return;
            }
            retryCount = 0;
            ExperienceCache.clear();
            ExperienceOpenBookManager.getInstance().init(userId);
            // Delays the download by 3 s, blocking the thread that delivers the HTTP event.
            Thread.sleep(3000L);
            download();
        } catch (Exception e) {
            LOG.I("LOG", "ERROR..paserUploadForResult");
            if (listener != null) {
                listener.onError(2);
            }
        }
    }

    /**
     * Reports error 1 when there is no user id. The file is fetched into filePath + ".cache", so
     * the existing cache file stays in place until the fetch completes.
     */
    private void download() {
        if (TextUtils.isEmpty(userId)) {
            if (listener != null) {
                listener.onError(1);
            }
            return;
        }
        if (channel != null) {
            channel.cancel();
            channel = null;
        }
        if (cancelled) {
            return;
        }
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int event, Object obj) {
                switch (event) {
                    // Event 7 swaps the downloaded .cache file into ExperienceCache.filePath, then
                    // sends the default result.
                    case 7:
                        FILE.delete(ExperienceCache.filePath);
                        FILE.rename(ExperienceCache.filePath + ".cache", ExperienceCache.filePath);
                        notifyDefaultResult();
                        break;
                    case 0:
                        if (listener != null) {
                            listener.onError(2);
                        }
                        break;
                }
            }
        });
        channel.getUrlFile(URL.appendURLParam(URL.URL_EXP_DOWN), ExperienceCache.filePath + ".cache");
    }

    public synchronized void cancel() {
        if (channel != null) {
            channel.cancel();
            channel = null;
        }
        cancelled = true;
    }

    public synchronized ExperienceListener getListener() {
        return listener;
    }

    /**
     * Clears the retry and cancel state, then notifies the listener at once so it gets a result
     * even when offline. Example: Exp_Syn_Date is 0 (never uploaded), so the gap is the current
     * time, which exceeds the interval and leads to an upload. If the last upload was 5000 ms ago
     * and the interval is 10000 ms, the method downloads instead.
     */
    public synchronized void start(String userId) {
        retryCount = 0;
        cancelled = false;
        setUserId(userId);
        notifyDefaultResult();
        if (Device.getNetType() == -1) return;
        long downDate = SPHelperTemp.getInstance().getLong("Exp_Syn_Date", 0L);
        long gap = System.currentTimeMillis() - downDate;
        long interval = SPHelperTemp.getInstance().getLong("Exp_Syn_Date_Length", 10000L);
        if (gap > interval) {
            upload();
        } else {
            download();
        }
    }

    public synchronized void setAutoUpload(int date) {
        SPHelperTemp.getInstance().setInt("AutoUpload", date);
    }

    public synchronized void setListener(ExperienceListener listener) {
        this.listener = listener;
    }

    /**
     * Uploads only when the AutoUpload mark equals today's date and no upload thread is still
     * running.
     */
    public synchronized void sync(String userId) {
        setUserId(userId);
        if (shouldSkipAutoUpload()) return;
        if (uploadThread != null && uploadThread.isAlive()) return;
        upload();
    }

    /**
     * The upload time is recorded before the thread runs, and AutoUpload is reset to 0. Later sync
     * calls therefore skip until setAutoUpload stores today's date again.
     */
    public synchronized void upload() {
        if (TextUtils.isEmpty(userId)) return;
        if (channel != null) {
            channel.cancel();
            channel = null;
        }
        if (Device.getNetType() == -1) return;
        if (cancelled) return;
        SPHelperTemp.getInstance().setLong("Exp_Syn_Date", System.currentTimeMillis());
        setAutoUpload(0);
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ExperienceParams params = new ExperienceParams(userId);
                String data = params.build();
                // With nothing to upload, the method goes straight to downloading.
                if (TextUtils.isEmpty(data)) {
                    download();
                    return;
                }
                try {
                    // Compresses before encrypting; parseUploadResult undoes the two steps in
                    // reverse order.
                    byte[] encrypted = EncryptUtil.compress(data.getBytes("UTF-8"));
                    byte[] result = Util.desEncrypt(encrypted, "DES_KEY_PLACEHOLDER");
                    channel = new HttpChannel();
                    channel.setOnHttpEventListener(httpListener);
                    channel.getUrlByteArray(URL.appendURLParam(URL.URL_EXP_UPLOAD), result);
                } catch (Exception ignored) {
                }
            }
        }, "Upload Exp");
        uploadThread.start();
    }

    /**
     * Event 6 passes the reply bytes to parseUploadResult. Event 0 falls back to downloading.
     */
    private OnHttpEventListener httpListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(AbsHttpChannel ch, int event, Object obj) {
            switch (event) {
                case 6:
                    byte[] data = (byte[]) obj;
                    parseUploadResult(data);
                    break;
                case 0:
                    download();
                    break;
            }
        }
    };
}
