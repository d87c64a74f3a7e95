/*
 * Keeps a certificate file on disk and, when that is not possible, reads the OAID natively
 * instead. checkAndRequestCert calls fetchCertUrl unless DateUtils.isSameDay reports the stored
 * request time as today. fetchCertUrl posts to certUrl, reads body.pem_url, and then either
 * refreshes the stored time (when the URL matches the one last downloaded) or downloads the file
 * into the external cache "cert" directory. getCertFilePath prefers that downloaded file and then
 * an asset with the same name, and parseCert reads whichever of the two it was given. Disallowed
 * network, failed requests, empty URLs and parse exceptions all end in loadNativeOaid.
 */
package com.torbedor.app.identity.oaid;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

import com.torbedor.app.identity.IdentityHelper;

import http.HttpCallbacks;

import http.CertApi;

import util.OaidCallback;
import util.Logger;
import util.OaidReader;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;
import util.SpUtils;
import util.DateUtils;

public class OaidCertManager {

    /**
     * Endpoint for the pem_url request; fetchCertUrl reads whatever value it holds at call time,
     * and it starts empty.
     */
    public static String certUrl = "";

    /**
     * Milliseconds of the last successful download or unchanged-URL response; clearRequestTime
     * writes 0, which is far from today, so the next check requests again.
     */
    private static final String REQUEST_TIME_KEY = "cert_request_time";
    /**
     * URL of the last successful download, compared with each new pem_url to skip downloading the
     * same file twice.
     */
    private static final String DOWNLOAD_URL_KEY = "cert_download_url";

    public static final String LOG_TAG = "Identity-MiitCert-";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen exactly once.
     */
    private static class SingletonHolder {
        private static final OaidCertManager INSTANCE = new OaidCertManager();
    }

    /**
     * 获取OaidCertManager实例
     *
     * @return OaidCertManager实例
     */
    public static OaidCertManager getInstance() {
        return OaidCertManager.SingletonHolder.INSTANCE;
    }

    /**
     * Invoked only after a successful download; an unchanged URL, a failure or a disallowed
     * network never calls it.
     */
    public interface CertCallback {
        void onComplete();
    }

    private OaidCertManager() {
    }

    /**
     * 下载证书
     *
     * @param downloadUrl 下载地址
     */
    private void downloadCert(String downloadUrl, final CertCallback callback) {
        // Without network permission nothing is downloaded, and the OAID is read natively instead.
        if (!IdentityHelper.getIdentityCallback().isNetworkAllowed()) {
            loadNativeOaid();
            return;
        }

        String oaidCertPath = getCertDir();
        Logger.debug(LOG_TAG, "oaidCertPath : " + oaidCertPath);
        String certName = getCertFileName();
        Logger.debug(LOG_TAG, "certName : " + certName);
        CertApi.downloadFile(downloadUrl, new HttpCallbacks.FileCallback(oaidCertPath, certName) {

            @Override
            public void onFailure(int code, String e) {
                Logger.info(LOG_TAG, "证书下载失败");
                reportError("证书下载失败: " + e);
            }

            @Override
            public void onSuccess(File file) {
                Logger.info(LOG_TAG, "证书下载成功");
                // Time and URL are saved only on success, so a failed download leaves the old time
                // and is retried on a later day's check.
                SpUtils.putLong(REQUEST_TIME_KEY, System.currentTimeMillis());
                SpUtils.putString(DOWNLOAD_URL_KEY, downloadUrl);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * 获取证书的文件名
     *
     * @return 证书的文件名
     */
    public static String getCertFileName() {
        // The downloaded file and the asset share this name; parseCert relies on that to tell the
        // two sources apart.
        return IdentityHelper.getContext().getPackageName() + ".cert.pem";
    }

    /**
     * 获取证书本地存储路径
     *
     * @return 证书本地存储路径
     */
    private String getCertDir() {
        return IdentityHelper.getContext().getExternalCacheDir() + File.separator + "cert";
    }

    /**
     * 未获取到oaid时，使用原生方式获取
     */
    private void loadNativeOaid() {
        // Returns at once when an OAID is already known, so the many fallback calls cost little
        // after the first success.
        if (!TextUtils.isEmpty(OAIDHelper.getOaid())) {
            return;
        }
        try {
            OaidReader.readOaid(IdentityHelper.getContext(), new OaidCallback() {
                @Override
                public void onOaid(String oaidHelperId, String oaid) {
                    Logger.debug(LOG_TAG, "使用" + oaidHelperId + "存在oaid=" + oaid);
                    // Invalid values are dropped, which leaves both stores empty so a later
                    // fallback tries again.
                    if (OAIDHelper.isValidOaid(oaid)) {
                        OAIDHelper.setOaid(oaid);
                        // The app's uploads (RealTimeUploader, SensorsEventTracker, com.ap) read it from DeviceInfor.
                        DeviceInfor.setOaid(oaid);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Keeps the last read error for other code; a null exception stores null.
                    PluginRely.oiadErrMsg = e == null ? null : e.getMessage();
                }
            });
        } catch (Exception e) {
            Logger.info(LOG_TAG, "使用原生方式获取oaid存在异常");
        }
    }

    /**
     * 清除当天请求的时间戳
     */
    public void clearRequestTime(){
        Logger.info(LOG_TAG, "清除当天请求的时间戳");
        SpUtils.putLong(REQUEST_TIME_KEY, 0L);

    }

    /**
     * 获取证书文件路径，优先返回sd卡，然后assets
     *
     * @return 证书文件路径
     */
    public String getCertFilePath() {
        // Lookup order is the downloaded file first, then the bundled asset; a path from here is
        // what parseCert expects.
        try {
            String sdCardCertPath = getCertDir() + File.separator + getCertFileName();
            File sdCardCert = new File(sdCardCertPath);
            if (sdCardCert.exists()) {
                Logger.info(LOG_TAG, "sd卡里存在证书：" + sdCardCertPath);
                return sdCardCertPath;
            }
            // open throws when the asset is missing; the catch below then reports it, and "" is
            // returned.
            InputStream in = IdentityHelper.getContext().getAssets().open(getCertFileName());
            if (in != null) {
                Logger.info(LOG_TAG, "assets里存在证书：" + getCertFileName());
                // Returns the bare file name, not a path; that is how parseCert knows to read from
                // assets.
                return getCertFileName();
            }
        } catch (Throwable throwable) {
            Logger.info(LOG_TAG, "异常：" + throwable.getMessage());
            IdentityHelper.getIdentityCallback().reportException(new Exception("Identity-MiitCert-getCertFilePath", throwable));
        }
        Logger.info(LOG_TAG, "sd卡和assets里都不存在证书");
        return "";
    }

    /**
     * 检查当天是否请求过下载地址接口，如果没有请求需要发起请求
     */
    public void checkAndRequestCert() {
        // Defaults to 0 when nothing is stored, so the first run always requests.
        long certRequestTime = SpUtils.getLong(REQUEST_TIME_KEY, 0L);
        boolean isToday = DateUtils.isSameDay(certRequestTime, System.currentTimeMillis());
        Logger.info(LOG_TAG, "当天是否请求过下载地址接口：" + (isToday ? "请求过" : "未请求过"));
        if (!isToday) {
            // 请求获取证书下载地址
            requestCert();
        }
    }

    public String parseCert(String certPath) {
        try {
            InputStream certStream;
            // Only the exact bare file name counts as an asset; any other string is opened as a
            // file path.
            if (TextUtils.equals(certPath, getCertFileName())) {
                Logger.info(LOG_TAG, "解析assets目录里的证书");
                certStream = IdentityHelper.getContext().getAssets().open(certPath);
            } else {
                Logger.info(LOG_TAG, "解析sd卡里的证书");
                certStream = new FileInputStream(certPath);
            }
            if (certStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(certStream));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so each one is put back as '\n'; the
                    // result always ends with '\n', even if the file did not.
                    sb.append(line);
                    sb.append('\n');
                }
                String retString = sb.toString();
                certStream.close();
                return retString;
            }
        } catch (Exception e) {
            IdentityHelper.getIdentityCallback().reportException(new Exception("Identity-MiitCert-parseCert", e));
        }
        Logger.info(LOG_TAG, "解析assets目录里的证书失败");
        return "";
    }

    /**
     * 重新请求证书下载证书
     */
    public void requestCert() {
        // Same request with no completion callback.
        fetchCertUrl(null);
    }

    public void fetchCertUrl(final CertCallback callback) {
        final IdentityHelper.IdentityCallback identityCallback = IdentityHelper.getIdentityCallback();
        // Without a callback there are no headers, params or error reporting, so the method
        // returns and does nothing else.
        if (identityCallback == null) {
            Logger.info(LOG_TAG, "IdentityInitHelper.getIdentityCallback() 为 Null");
            return;
        }
        if (!identityCallback.isNetworkAllowed()) {
            loadNativeOaid();
            return;
        }
        // Headers are built for this API path, while the request itself goes to certUrl.
        Map<String, String> headParams = identityCallback.getHeaders("/usercenter/pem_url/get", null, null);
        Map bodyParams = identityCallback.getParams(null);
        Logger.info(LOG_TAG, "证书请求下载地址：" + identityCallback.getRequestUrl());
        Logger.info(LOG_TAG, "param Data：" + bodyParams.toString());
        CertApi.fetchPemUrl(certUrl, bodyParams, headParams, new HttpCallbacks.StringCallback() {
            @Override
            public void onFailure(int code, String e) {
                Logger.info(LOG_TAG, "证书请求下载地址接口请求失败");
                reportError("证书接口请求失败: " + code + e);
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Expects {"code":0,"body":{"pem_url":"…"}}; a nonzero code changes nothing
                    // and reports nothing, and a missing body makes bodyObj null, which throws
                    // into the catch below.
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject bodyObj = jsonObject.optJSONObject("body");
                        String downloadUrl = bodyObj.optString("pem_url");
                        Logger.info(LOG_TAG, "证书下载地址：" + downloadUrl);
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            String oldDownloadUrl = SpUtils.getString(DOWNLOAD_URL_KEY, "");
                            // Same URL: the file is assumed current, so only the time is saved and
                            // the callback is not invoked.
                            if (TextUtils.equals(downloadUrl, oldDownloadUrl)) {
                                SpUtils.putLong(REQUEST_TIME_KEY, System.currentTimeMillis());
                                Logger.info(LOG_TAG, "证书下载地址和本地存储下载地址相同无需下载，直接保存请求时间");
                            } else {
                                downloadCert(downloadUrl, callback);
                                Logger.info(LOG_TAG, "开始下载证书");
                            }
                        } else {
                            reportError("证书接口获取的证书下载地址为空");
                        }
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    Logger.printStackTrace(e);
                }
            }
        });
    }

    /**
     * sentry日志上报
     *
     * @param errorMsg 异常信息
     */
    public void reportError(String errorMsg) {
        Logger.info(LOG_TAG, "Sentry上报异常====errorMsg:" + errorMsg);
        // Reporting always ends in the native OAID fallback as well.
        IdentityHelper.getIdentityCallback().reportMessage(LOG_TAG + errorMsg);
        loadNativeOaid();
    }
}
