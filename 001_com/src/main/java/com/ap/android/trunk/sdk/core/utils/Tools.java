package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.core.others.ThirdParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

/**
 * Reads the SDK's files shipped in the app's assets, and keeps the third-party parameters read
 * from them.
 */
public class Tools {
    private static final String TAG = "Tools";
    private static ThirdParams devInfo;

    public static boolean exists(Context context, String fileName) {
        try {
            String[] files = context.getAssets().list("");
            return files != null && Arrays.asList(files).contains(fileName);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            return false;
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readAssetsFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.w(TAG, "read assets file " + fileName + " failed: " + e);
            return null;
        }
    }

    /**
     * The key/value pairs of a .properties file in the assets; empty when it is missing.
     */
    public static HashMap<String, String> getAssetsPropConfig(Context context, String fileName) {
        HashMap<String, String> map = new HashMap<>();
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            LogUtils.i(TAG, fileName + " not found in assets");
        }
        return map;
    }

    public static void setDevInfo(ThirdParams params) {
        devInfo = params;
    }

    public static ThirdParams getDevInfo() {
        return devInfo;
    }
}
