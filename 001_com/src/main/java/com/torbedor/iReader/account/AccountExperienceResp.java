package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * The account's experience as the server last sent it (the file ExperienceUploader downloads).
 */
public class AccountExperienceResp {
    /** The server's experience JSON; null while none was downloaded. */
    public JSONObject data;

    /** Reads the experience last downloaded. */
    public void init() {
        String text = FILE.read(ExperienceCache.filePath);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            data = new JSONObject(text);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
