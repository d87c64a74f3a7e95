/*
 * Holds the string key-value extras attached to a download and converts them to and from JSON. It
 * also sends the network reports made when a download finishes or its app is installed. parse
 * fills an instance from JSON with defaults, fillFields sets the same keys from typed values, and
 * the typed getters read them back from "1"/"0" or "true"/"false" text. reportInstalled searches
 * completed tasks for a package name and hands the match to reportCallback, which the completion
 * handler also calls with the flag "download". The server's reply to either report is ignored.
 */
package com.torbedor.iReader.fileDownload;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadExtras {

    /**
     * All values are stored as strings and converted by the typed getters on read; a missing key
     * reads as "", 0 or false.
     */
    private ArrayMap<String, String> extras = new ArrayMap<>();
    public static final String KEY_IS_FOREGROUND = "IsForeground";  // 位于前台
    public static final String KEY_IS_INSTALL = "IsInstall";
    public static final String KEY_APK_PACKAGE_NAME = "ApkPackageName";
    public static final String KEY_IS_2_MANAGER = "Is2Manager";
    public static final String KEY_VERSION = "version";
    public static final String KEY_VERSION_CODE = "versioncode";
    public static final String KEY_IREADER = "ireader";
    public static final String KEY_CALLBACK_URL = "callback_url";
    public static final String KEY_APP_ID = "appId";

    public static final String KEY_CALLBACK_URL_2 = "callback_url";

    public static final String KEY_BOOK_ID = "bookId";

    /**
     * A null JSON yields empty extras, so isInstall() is then false. Any JSON object, even {},
     * gets IsInstall "1" and IsForeground "0" by default, so parse({}) gives isInstall() true. An
     * exception is printed, and the partly filled extras are still returned.
     */
    public static final DownloadExtras parse(JSONObject json) {
        DownloadExtras ext = new DownloadExtras();
        if (json == null) return ext;

        try {

            String isForeground = json.optString(KEY_IS_FOREGROUND, "0");
            String isInstall = json.optString(KEY_IS_INSTALL, "1");
            String apkPackageName = json.optString(KEY_APK_PACKAGE_NAME, "");
            String is2Manager = json.optString(KEY_IS_2_MANAGER, "");
            String version = json.optString(KEY_VERSION);
            int versionCode = json.optInt(KEY_VERSION_CODE);
            boolean ireader = json.optBoolean(KEY_IREADER, false);
            String callbackUrl = json.optString(KEY_CALLBACK_URL, "");

            // bookId is kept only when non-empty, so getString(KEY_BOOK_ID) returns "" both when
            // the key is absent and when it is blank.
            if (json.has(KEY_BOOK_ID)) {
                String bookId = json.optString(KEY_BOOK_ID, "");
                if (!TextUtils.isEmpty(bookId)) {
                    ext.put(KEY_BOOK_ID, bookId);
                }
            }
            // 增量更新
            String isDiffUpdate = json.optString("isDiffUpdate");
            if (!TextUtils.isEmpty(isDiffUpdate)) {
                ext.put("isDiffUpdate", isDiffUpdate);
                ext.put("updateURL", json.optString("updateURL"));
            }

            ext.put(KEY_IS_FOREGROUND, isForeground);
            ext.put(KEY_IS_INSTALL, isInstall);
            ext.put(KEY_APK_PACKAGE_NAME, apkPackageName);
            ext.put(KEY_IS_2_MANAGER, is2Manager);
            ext.put(KEY_VERSION, version);
            // versionCode defaults to 0 when missing, and storing its decimal form keeps
            // getVersionCode's parse valid.
            ext.put(KEY_VERSION_CODE, String.valueOf(versionCode));
            ext.put(KEY_VERSION, version);
            ext.put(KEY_IREADER, String.valueOf(ireader));
            // KEY_APP_ID is not read here, so an appId is present only if a caller puts it.
            ext.put(KEY_CALLBACK_URL, callbackUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ext;
    }

    /**
     * A blank name returns at once; otherwise the work runs on a pool thread. Only the first
     * completed task with a matching package name is used: its downloaded file is deleted, and an
     * "install" report is sent if that task has a callback URL. Exceptions are swallowed.
     */
    public final static void reportInstalled(final String packageName) {
        if (StringUtil.isBlank(packageName)) return;
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<FileDownload> fds = FileDownloadManager.getInstance().getTasks(FileDownloadListener.STATUS_COMPLETE);
                    int count = fds == null ? 0 : fds.size();
                    for (int i = 0; i < count; i++) {
                        FileDownload fd = fds.get(i);
                        if (fd.mFileProperty != null && fd.mFileProperty.mFileInforExt != null) {
                            String pn = fd.mFileProperty.mFileInforExt.getApkPackageName();
                            if (!StringUtil.isEmpty(pn) && pn.equals(packageName)) {
                                FILE.delete(fd.mFileProperty.mDownload_INFO.filePathName);
                                String callbackUrl = fd.mFileProperty.mFileInforExt.getString(DownloadExtras.KEY_CALLBACK_URL);
                                String appId = fd.mFileProperty.mFileInforExt.getString(DownloadExtras.KEY_APP_ID);
                                if (StringUtil.isBlank(callbackUrl)) {
                                    return;
                                }
                                DownloadExtras.reportCallback(callbackUrl, appId, pn, "install");
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A blank URL sends nothing. Otherwise the flag, package name, screen size and a non-empty
     * appId are collected, and the map goes through AccountSigner.sign before the request. The
     * listener ignores every event, so the reply and any failure are dropped.
     */
    public final static void reportCallback(String callbackUrl, String appId, String pn, String flag) {
        if (StringUtil.isBlank(callbackUrl)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("flag", flag);
        params.put("pkgName", pn);
        params.put("displayW", String.valueOf(DeviceInfor.DisplayWidth()));
        params.put("displayH", String.valueOf(DeviceInfor.DisplayHeight()));
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
        }
        AccountSigner.sign(params);

        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int what, Object msg) {
            }
        });
        channel.getUrlString(URL.appendURLParam(callbackUrl), params);
    }

    public void put(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Booleans become "1" or "0", except ireader, which is stored as "true"/"false" to match
     * isIreader. cus is stored as the callback URL. IsForeground is not set here.
     */
    public final void fillFields(String cus, String apkPackageName, String version,
                                 int versionCode, boolean ireader,
                                 boolean isInstall, boolean is2Manager) {
        put(KEY_IS_INSTALL, isInstall ? "1" : "0");
        put(KEY_APK_PACKAGE_NAME, apkPackageName);
        put(KEY_IS_2_MANAGER, is2Manager ? "1" : "0");
        put(KEY_VERSION, version);
        put(KEY_VERSION_CODE, String.valueOf(versionCode));
        put(KEY_VERSION, version);
        put(KEY_IREADER, String.valueOf(ireader));
        put(KEY_CALLBACK_URL, cus);
    }

    /**
     * Copies every entry into a new JSONObject; null is returned only if a put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            if (extras != null && !extras.isEmpty()) {
                for (Map.Entry<String, String> e : extras.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A blank key and an absent key both yield "", so callers cannot tell a missing value from an
     * empty one.
     */
    public String getString(String key) {
        if (StringUtil.isEmpty(key)) return "";
        return extras.containsKey(key) ? extras.get(key) : "";
    }

    public String getApkPackageName() {
        return extras.containsKey(KEY_APK_PACKAGE_NAME) ? extras.get(KEY_APK_PACKAGE_NAME) : "";
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric text; parse and fillFields
     * always write a decimal number here.
     */
    public int getVersionCode() {
        return extras.containsKey(KEY_VERSION_CODE) ? Integer.parseInt(extras.get(KEY_VERSION_CODE)) : 0;
    }

    /**
     * Only the exact string "1" counts as true, so parse's default of "" reads as false.
     */
    public boolean is2Manager() {
        return extras.containsKey(KEY_IS_2_MANAGER) ? extras.get(KEY_IS_2_MANAGER).equals("1") : false;
    }

    public boolean isInstall() {
        return extras.containsKey(KEY_IS_INSTALL) ? extras.get(KEY_IS_INSTALL).equals("1") : false;
    }

    /**
     * Compares case-insensitively with "true", matching the String.valueOf(boolean) form that
     * parse and fillFields write.
     */
    public boolean isIreader() {
        return extras.containsKey(KEY_IREADER) ? extras.get(KEY_IREADER).equalsIgnoreCase("true") : false;
    }

    public void remove(String key) {
        extras.remove(key);
    }
}
