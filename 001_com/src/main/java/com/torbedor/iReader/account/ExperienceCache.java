package com.torbedor.iReader.account;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;

import java.util.ArrayList;
import java.util.List;

/**
 * The experience file the server sends, and the reading records (ExperienceOpenBookManager's) of the upload in
 * progress, dropped once the server took them.
 */
public class ExperienceCache {
    public static String filePath = PATH.getCacheDir() + "experience.json";

    private static final List<String> uploadedKeys = new ArrayList<>();

    static synchronized void setUploaded(List<String> keys) {
        uploadedKeys.clear();
        uploadedKeys.addAll(keys);
    }

    public static synchronized void clear() {
        for (String key : uploadedKeys) {
            SPHelperTemp.getInstance().remove(key);
        }
        uploadedKeys.clear();
    }
}
