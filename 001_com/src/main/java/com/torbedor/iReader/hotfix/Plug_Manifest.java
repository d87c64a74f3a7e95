/*
 * Holds one hotfix plugin's metadata: names, version strings, target package names, file name/MD5
 * pairs and a map from entry class names to hotfix implementation class names. The String
 * constructor fills the fields from JSON using the PLUG_* keys. toString writes them back out with
 * the same keys, so its output can be fed to the constructor again. getEnterClassName and
 * getVersion read the parsed fields with fallbacks for missing data.
 */
package com.torbedor.iReader.hotfix;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Plug_Manifest implements Serializable {
    public static final String PLUG_MAINCLASS = "mainClass";
    public static final String PLUG_CFG_NAME = "cfgName";
    public static final String PLUG_NAME = "name";
    public static final String PLUG_MIN_VERSION = "minVersion";
    public static final String PLUG_MAX_VERSION = "maxVersion";
    public static final String PLUG_DEPENDENCIES = "dependencies";
    public static final String PLUG_PACKAGE_NAMES = "packageNames";
    public static final String PLUG_VERSION = "version";
    public static final String PLUG_OTHER_INFO = "otherInfo";
    public static final String PLUG_FILE_LIST = "fileList";
    public static final String PLUG_FILE_NAME = "fileName";
    public static final String PLUG_FILE_MD5 = "fileMD5";
    public static final String PLUG_ENTER_LIST = "enterlist";// json
    /**
     * String fields default to "" and the lists to empty, so the no-arg constructor and a JSON
     * parse that fails early leave no null strings or lists; mDependencies and mEnterList stay
     * null unless set.
     */
    public String name = "";
    public String cfgName = "";
    public String minVersion = "";
    public String maxVersion = "";
    public String version = "";
    public String mainClass = "";
    public String otherInfo = "";
    public ArrayList<String> packageNames = new ArrayList<>();
    public ArrayList<FileInfo> fileList = new ArrayList<>();
    public HashMap<String, Double> mDependencies = null;
    /**
     * Filled by the constructor from either the object form or a key/value array form; it stays
     * null when the JSON holds neither.
     */
    public ArrayMap<String, String> mEnterList;// key：入口的classname；value: 热修复中对应的实现类名

    /**
     * Looks up the implementation for an entry class. An empty key or a null map falls back to
     * mainClass, while a key absent from a present map returns null rather than mainClass.
     */
    public String getEnterClassName(String key) {
        if (!TextUtils.isEmpty(key) && mEnterList != null)
            return mEnterList.get(key);
        return mainClass;
    }

    public Plug_Manifest() {

    }

    public ArrayList<String> getPackageNames() {
        return packageNames;
    }

    /**
     * Parses version as a double and gives 0.0 when it is empty or not numeric: "1.5" gives 1.5,
     * "v2" gives 0.0.
     */
    public Double getVersion() {
        Double version_ret = 0D;
        if (!TextUtils.isEmpty(version)) {
            try {
                version_ret = Double.valueOf(version);
            } catch (Throwable e) {
            }
        }
        return version_ret;
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            root.put(PLUG_NAME, name);
            root.put(PLUG_CFG_NAME, cfgName);
            root.put(PLUG_MIN_VERSION, minVersion);
            root.put(PLUG_MAX_VERSION, maxVersion);
            root.put(PLUG_VERSION, version);
            root.put(PLUG_MAINCLASS, mainClass);
            root.put(PLUG_OTHER_INFO, otherInfo);
            if (packageNames != null && packageNames.size() > 0) {
                JSONArray jary = new JSONArray();
                for (String it : packageNames) {
                    jary.put(it);
                }
                root.put(PLUG_PACKAGE_NAMES, jary);
            }
            if (fileList != null && fileList.size() > 0) {
                JSONArray jary = new JSONArray();
                for (FileInfo it : fileList) {
                    JSONObject job = new JSONObject();
                    job.put(PLUG_FILE_NAME, it.fileName);
                    job.put(PLUG_FILE_MD5, it.fileMD5);
                    jary.put(job);
                }
                root.put(PLUG_FILE_LIST, jary);
            }
            if (mEnterList != null && mEnterList.size() > 0) {
                JSONObject json = new JSONObject();
                for (String key : mEnterList.keySet()) {
                    json.put(key, mEnterList.get(key));
                }
                root.put(PLUG_ENTER_LIST, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Missing keys become "" through optString. If jsonString is not a JSON object, or a fileList
     * element is not an object, the JSONException returns early: later fields keep their defaults,
     * and whatever was added before stays.
     */
    public Plug_Manifest(String jsonString) {
        JSONObject root = null;
        try {
            root = new JSONObject(jsonString);
            name = root.optString(PLUG_NAME);
            cfgName = root.optString(PLUG_CFG_NAME);
            minVersion = root.optString(PLUG_MIN_VERSION);
            maxVersion = root.optString(PLUG_MAX_VERSION);
            version = root.optString(PLUG_VERSION);
            mainClass = root.optString(PLUG_MAINCLASS);
            otherInfo = root.optString(PLUG_OTHER_INFO);
            JSONArray pkgnamejary = root.optJSONArray(PLUG_PACKAGE_NAMES);
            if (pkgnamejary != null) {
                int jsize = pkgnamejary.length();
                for (int i = 0; i < jsize; i++) {
                    // Empty or missing package names are dropped, so ["a", ""] yields ["a"].
                    String pkgname = pkgnamejary.optString(i);
                    if (!TextUtils.isEmpty(pkgname)) {
                        packageNames.add(pkgname);
                    }
                }
            }
            JSONArray filejaary = root.optJSONArray(PLUG_FILE_LIST);
            if (filejaary != null) {
                int flen = filejaary.length();
                for (int i = 0; i < flen; i++) {
                    FileInfo info = new FileInfo();
                    // getJSONObject throws for a non-object element rather than returning null,
                    // which ends parsing through the catch below.
                    if (filejaary.getJSONObject(i) != null) {
                        info.fileName = filejaary.getJSONObject(i).optString(PLUG_FILE_NAME, "");
                        info.fileMD5 = filejaary.getJSONObject(i).optString(PLUG_FILE_MD5, "");
                        fileList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // enterlist为对象格式
        try {
            // Object form, for example {"enterlist":{"com.A":"com.AFix"}}; optString stores a
            // non-string value as its string form.
            JSONObject root1 = root.optJSONObject(PLUG_ENTER_LIST);
            if (root1 != null) {
                mEnterList = new ArrayMap<>();
                Iterator<String> keys = root1.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    mEnterList.put(key, root1.optString(key));
                }
            }
        } catch (Exception e) {
        }

        // Any failure in the object form is ignored, so the array forms below are still tried.
        try {
            // enterlist为key/value数组格式
            if (mEnterList == null || mEnterList.size() == 0) {
                JSONArray jsonArray = root.optJSONArray(PLUG_ENTER_LIST);
                if (jsonArray != null) {
                    int jsize = jsonArray.length();
                    mEnterList = new ArrayMap<String, String>();
                    for (int i = 0; i < jsize; i++) {
                        JSONObject enter_map = jsonArray.getJSONObject(i);
                        String key = enter_map.getString("key");
                        String value = enter_map.getString("value");
                        mEnterList.put(key, value);
                    }
                }
            }
            // The last fallback reads the same key/value array form from a field named
            // "mEnterList". It runs only when both earlier forms left the map null or empty, which
            // includes an empty enterlist array.
            if (mEnterList == null || mEnterList.size() == 0) {
                // 字段名为mEnterList的key/value数组格式
                JSONArray jsonArray = root.optJSONArray("mEnterList");
                if (jsonArray != null) {
                    int jsize = jsonArray.length();
                    mEnterList = new ArrayMap<String, String>();
                    for (int i = 0; i < jsize; i++) {
                        JSONObject enter_map = jsonArray.getJSONObject(i);
                        String key = enter_map.getString("key");
                        String value = enter_map.getString("value");
                        mEnterList.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件名和文件对应的MD5
     */
    public static class FileInfo {
        public String fileName = "";
        public String fileMD5 = "";
    }
}
