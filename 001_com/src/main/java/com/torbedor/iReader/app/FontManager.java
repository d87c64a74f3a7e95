package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fonts the user downloaded (DownloadCompleteHandler adds each completed font download): by the font's name, its
 * file and its kind (0 a font, 1 a font of download type 7), kept in the settings.
 */
public class FontManager {
    private static final String KEY_FONTS = "downloaded_fonts";
    private static final FontManager sInstance = new FontManager();

    public static FontManager getInstance() {
        return sInstance;
    }

    private JSONObject readFonts() {
        try {
            return new JSONObject(SPHelper.getInstance().getString(KEY_FONTS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized boolean hasFont(String name) {
        return name != null && readFonts().has(name);
    }

    public synchronized void addFont(String name, String path, int type) {
        if (name == null) {
            return;
        }
        JSONObject fonts = readFonts();
        try {
            fonts.put(name, new JSONObject().put("path", path).put("type", type));
        } catch (JSONException e) {
            return;
        }
        SPHelper.getInstance().setString(KEY_FONTS, fonts.toString());
    }
}
