package com.torbedor.iReader.app;

import android.content.Context;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.utils.ContextUtils;

import java.io.File;

/**
 * The app's folders and file names. Everything lies under the work folder FOLDER_NAME in the app's external
 * files folder (its internal one when there is none); init (run by UtilsInit) makes the folders.
 */
public class PATH {
    public static String FOLDER_NAME = "iReader";

    private static String sRoot;

    public static void init() {
        sRoot = null;
        FILE.createDir(getWorkDir());
        FILE.createDir(getBookDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getChapDir());
    }

    private static String getRoot() {
        if (sRoot == null) {
            Context context = ContextUtils.getContext();
            File base = context == null ? null : context.getExternalFilesDir(null);
            if (base == null && context != null) base = context.getFilesDir();
            sRoot = base == null ? "" : base.getAbsolutePath();
        }
        return sRoot;
    }

    public static String getWorkDir() {
        return getRoot() + "/" + FOLDER_NAME + "/";
    }

    public static String getBookDir() {
        return getWorkDir() + "books/";
    }

    public static String getCacheDir() {
        return getWorkDir() + "cache/";
    }

    public static String getCoverDir() {
        return getCacheDir() + "covers/";
    }

    public static String getChapDir() {
        return getCacheDir() + "chap/";
    }

    public static String getBackupDir() {
        return getWorkDir() + "backup/";
    }

    public static String getSkinDir() {
        return getWorkDir() + "skins/";
    }

    public static String getEmotDir() {
        return getWorkDir() + "emot/";
    }

    public static String getEditorDraftDir() {
        return getWorkDir() + "draft/";
    }

    public static String getImageSaveDir() {
        return getWorkDir() + "images/";
    }

    public static String getCartoonCacheDir() {
        return getCacheDir() + "cartoon/";
    }

    public static String getWebViewCacheDir() {
        return getCacheDir() + "webview/";
    }

    public static String getSharePrefsDir() {
        Context context = ContextUtils.getContext();
        return context == null ? getWorkDir() : context.getApplicationInfo().dataDir + "/shared_prefs/";
    }

    public static String getInsidePluginPath() {
        Context context = ContextUtils.getContext();
        return (context == null ? getWorkDir() : context.getFilesDir().getAbsolutePath() + "/") + "plugins/";
    }

    public static String getCloudCachePath() {
        return getCacheDir() + "cloud.cache";
    }

    public static String getGuideFilePath() {
        return getWorkDir() + "guide.cfg";
    }

    public static String getColdOpenBookFilePath() {
        return getCacheDir() + "cold_open_book";
    }

    public static String getConfigZipFile_Baidu() {
        return getCacheDir() + "config_baidu.zip";
    }

    public static String getUsrHeadPicPath(String userId) {
        return getCacheDir() + "head_" + MD5.getMD5(String.valueOf(userId));
    }

    /** Whether a book file lies in the app's own book folder. */
    public static boolean isInternalBook(String filePath) {
        return filePath != null && filePath.startsWith(getBookDir());
    }

    /** The cover picture cached for a book file. */
    public static String getCoverPathName(String bookPath) {
        return getCoverDir() + MD5.getMD5(String.valueOf(bookPath)) + ".cover";
    }

    public static String getBookCoverPath(String bookPath) {
        return getCoverPathName(bookPath);
    }

    public static String getHHCFilePathName(String bookPath) {
        return getCacheDir() + FILE.getNameNoPostfix(bookPath) + ".hhc";
    }

    /** "《Name》" -> "Name". */
    public static String getBookNameNoQuotation(String name) {
        return name == null ? "" : name.replace("《", "").replace("》", "");
    }

    /** A chapter of an online book: CHAP/<book>/<chap>.chp; getChapIDByChapPathName reads the number back. */
    public static String getChapPathName(int bookId, int chapId) {
        return getChapDir() + bookId + "/" + chapId + ".chp";
    }

    public static int getChapIDByChapPathName(String chapPath) {
        try {
            return Integer.parseInt(FILE.getNameNoPostfix(chapPath));
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getChapListPathName_New(int bookId) {
        return getChapDir() + bookId + "/chaplist_new";
    }

    public static String getBookChapAdShowFilePath(int bookId) {
        return getChapDir() + bookId + "/chap_ad_show.xml";
    }

    public static String getSerializedEpubBookDir(int bookId) {
        return getBookDir() + "epub_" + bookId + "/";
    }

    public static String getSerializedEpubChapPathName(int bookId, int chapId) {
        return getSerializedEpubBookDir(bookId) + chapId + ".epub";
    }

    public static String getSerializedEpubResPathName(int bookId, int version) {
        return getSerializedEpubBookDir(bookId) + "res_" + version + ".epub";
    }

    /** A cartoon's paint (chapter) file. */
    public static String getPaintPath(String cartoonId, String paintId) {
        return getCartoonCacheDir() + cartoonId + "/" + paintId + ".zyp";
    }

    public static String getPaintListPath(String cartoonId) {
        return getCartoonCacheDir() + cartoonId + "/paint_list";
    }

    public static String getCartoonPaintHeadPath(String cartoonId, String paintId) {
        return getCartoonCacheDir() + cartoonId + "/" + paintId + ".head";
    }
}
