/*
 * Holds the string keys of the guides and decides whether a guide may still be shown. Shown status
 * is a boolean per key in SPHelperTemp, which GuideManager's builders set. New-or-old-user status
 * is a small JSON file at PATH.getGuideFilePath() with newUser and guideAppVersion entries;
 * markNewUser and markOldUser write it, and isNewUserGuideComplete and shouldShowGuideForType read
 * it. The codes GUIDE_TYPE_NEW_USER, GUIDE_TYPE_OLD_USER and GUIDE_TYPE_ALWAYS choose which users
 * a guide is for.
 */
package com.torbedor.iReader.guide;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideStore {
    @Deprecated
    public static final String GUIDE10 = "guide10";
    @Deprecated
    public static final String GUIDE11 = "guide11";
    public static final String GUIDE12 = "guide12";
    @Deprecated
    public static final String GUIDE9 = "guide9";
    public static final String GUIDE_HALF_WELFARE_WINDOW = "guide_half_welfare_window";
    public static final int GUIDE_TYPE_NEW_USER = 1001;
    public static final String AUTO_HALF_WELFARE_WINDOW = "auto_half_welfare_window";
    public static final int GUIDE_TYPE_OLD_USER = 1002;
    public static final String BOOKLIST_DETAIL = "booklist_detail";
    public static final int GUIDE_TYPE_ALWAYS = 1003;
    public static final String BOOKLIST_SELF2 = "booklist_self2";
    public static final String GUIDE_HEAD_RECOMMEND = "guideHeadRecommend";
    public static final int GUIDE_TYPE_101 = 101;
    public static final String GUIDE_ENTER_CATEGORY = "guide_enter_category";
    public static final String PRIVATE_NOE = "privateNoe";
    public static final String BOOKLIST_SELF = "booklist_self";
    public static final String BOOK_SHELF_SEARCH = "book_shelf_search";
    public static final String READ_MORE_REDPOINT = "read_more_redpoint";
    @Deprecated
    public static final String GUIDE_MERGE_VOICE_CHANNEL = "guide_merge_voice_channel";
    public static final String ONLINE_DISCOVER = "online_discover";
    public static final String READ_MORE = "read_more";
    public static final String ONLINE_GESTURE_BACK = "online_gesture_back";
    public static final String ONLINE_HOME = "online_home";
    public static final String GUIDE_READ_BOTTOM_MENU = "guideReadBottomMenu";
    public static final String GUIDE_FREE_CHANNEL = "guide_free_channel";
    public static final String READ_MORE_CARTOON = "read_more_cartoon";
    @Deprecated
    public static final String GUIDE_OLD17 = "guideOld17";
    @Deprecated
    public static final int GUIDE_OLD17_CODE = 17;
    @Deprecated
    public static final String GUIDE_IMMERSIVE = "guideImmersive";
    public static final String GUIDE_VIDEO_CHANNEL = "guide_video_channel";
    public static final String GUIDE_DICT = "guideDict";
    public static final String GUIDE_READ_TTS = "guide_read_tts";
    @Deprecated
    public static final String GUIDE_IDEA_VISIBLE = "guide_idea_visible";
    @Deprecated
    public static final String GUIDE_IDEA_MENU = "guide_idea_menu";
    public static final String GUIDE_SEND_GIFT_CARTOON = "guide_send_gift_cartoon";
    @Deprecated
    public static final String GUIDE_IDEA_MENU_TOP = "guide_idea_menu_top";
    @Deprecated
    public static final String GUIDE_IDEA_MENU_BOTTOM = "guide_idea_menu_bottom";
    @Deprecated
    public static final String GUIDE_IDEA_WINDOW = "guide_idea_window";
    public static final String GUIDE_IDEA_CIRCLE_COMMUNICATION = "guide_idea_circel_communication";
    public static final String GUIDE_MERGE_VOICE_CHANNEL_POINT = "guide_merge_voice_channel_point";
    public static final int GUIDE_OLD18_CODE = 18;
    public static final String GUIDE_OLD18 = "guideOld18";
    public static final int GUIDE_OLD19_CODE = 19;
    public static final String GUIDE_OLD19 = "guideOld19";
    public static final int GUIDE_OLD20_CODE = 20;
    public static final String GUIDE_OLD20 = "guideOld20";
    public static final int GUIDE_OLD21_CODE = 21;
    public static final String GUIDE_OLD21 = "guideOld21";
    public static final int GUIDE_OLD22_CODE = 22;
    public static final String GUIDE_OLD22 = "guideOld22";
    public static final String GUIDE_HIGHLIGHT = "guideHighlight";
    public static final String GUIDE_LONG_PRESS_HIDE_DANMU = "guide_long_press_hide_danmu";
    public static final String GUIDE_SEND_GIFT = "guide_send_gift";
    public static final String GUIDE_COMPLETE = "guideComplete";

    public static final String NEW_USER_KEY = "newUser";
    /**
     * Built once at class load from the app update version and package name, so the key differs
     * for each version and package, and APP must be usable when this class first loads.
     */
    public static final String GUIDE_STEP_KEY = "guideStep" + Device.APP_UPDATE_VERSION + APP.getPackageName();
    public static final String GUIDE_NEW1 = "guideNew1";
    public static final String GUIDE_NEW2 = "guideNew2";
    public static final String GUIDE_EPUB_FONT = "guide_epub_font";

    public static final String GUIDE_NEW12 = "guideNew12";
    public static final String GUIDE_NEW13 = "guideNew13";
    public static final String GUIDE_NEW14 = "guideNew14";
    public static final String GUIDE_NEW6 = "guideNew6";
    public static final String GUIDE_NEW8 = "guideNew8";
    @Deprecated
    public static final String GUIDE_NEW4 = "guideNew4";
    @Deprecated
    public static final String GUIDE_NEW5 = "guideNew5";
    public static final String GUIDE_APP_VERSION_KEY = "guideAppVersion";

    public GuideStore() {
    }

    /**
     * A missing or empty stored iReader_version counts as a new install, because the default read
     * is "".
     */
    public static boolean isNewInstall() {
        return TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""));
    }

    /**
     * True only when the file marks a new user and was written for the current version. A missing
     * newUser entry reads as "false" and a missing version reads as the current one, so
     * {"newUser":"true"} alone gives true. An empty file or bad JSON gives false.
     */
    public static boolean isNewUserGuideComplete() {
        String strRead = FILE.read(PATH.getGuideFilePath());
        if (TextUtils.isEmpty(strRead)) {
            return false;
        }

        boolean isNewUser = false;
        boolean isSameVersion = false;
        try {
            JSONObject jsonObject = new JSONObject(strRead.toString());
            String newUserStr = jsonObject.optString(NEW_USER_KEY, "false");
            String versionStr = jsonObject.optString(GUIDE_APP_VERSION_KEY, Device.APP_UPDATE_VERSION);
            isNewUser = "true".equals(newUserStr);
            isSameVersion = Device.APP_UPDATE_VERSION.equals(versionStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isNewUser && isSameVersion;
    }

    /**
     * With GUIDE_TYPE_ALWAYS, the only check is whether the key is already stored as shown.
     */
    public static boolean shouldShowGuide(String key) {
        return shouldShowGuideForType(key, GUIDE_TYPE_ALWAYS);
    }

    /**
     * A key already stored as shown always yields false, whatever the code.
     */
    public static boolean shouldShowGuideForType(String key, int code) {
        if (SPHelperTemp.getInstance().getBoolean(key, false)) {
            return false;
        } else if (code == GUIDE_TYPE_ALWAYS) {
            return true;
        } else {

            boolean isNewUser = false;
            try {
                File file = new File(PATH.getGuideFilePath());
                // With no guide file the user counts as old. An empty file returns false at once,
                // without storing the key.
                if (file.exists()) {
                    String strRead = FILE.read(PATH.getGuideFilePath());
                    if (TextUtils.isEmpty(strRead)) {
                        return false;
                    }
                    JSONObject jsonObject = new JSONObject(strRead.toString());
                    isNewUser = "true".equals(jsonObject.optString(NEW_USER_KEY, "false"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A guide not meant for this kind of user is marked as shown
            if (code == GUIDE_TYPE_NEW_USER && isNewUser) {
                return true;
            } else if (code != GUIDE_TYPE_OLD_USER || isNewUser) {
                SPHelperTemp.getInstance().setBoolean(key, true);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Replaces the whole guide file, tagging it with the current version so isNewUserGuideComplete
     * holds until the app version changes.
     */
    public static void markNewUser() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NEW_USER_KEY, "true");
            jsonObject.put(GUIDE_APP_VERSION_KEY, Device.APP_UPDATE_VERSION);
            // Write or encoding failures are printed and swallowed, so the previous file contents,
            // if any, stay in place.
            FILE.writeFile(jsonObject.toString().getBytes("UTF-8"), PATH.getGuideFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markOldUser(String strVersion) {
        // An empty or null version falls back to the current app update version.
        if (TextUtils.isEmpty(strVersion)) {
            strVersion = Device.APP_UPDATE_VERSION;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NEW_USER_KEY, "false");
            jsonObject.put(GUIDE_APP_VERSION_KEY, strVersion);
            FILE.writeFile(jsonObject.toString().getBytes("UTF-8"), PATH.getGuideFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
