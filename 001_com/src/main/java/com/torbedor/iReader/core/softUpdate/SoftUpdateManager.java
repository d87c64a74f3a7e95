package com.torbedor.iReader.core.softUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

/**
 * Software updates: sends the user to the app's page in the app store to get the new version.
 */
public class SoftUpdateManager {

    /** Opens the app's store page; false when no store is there to open it. */
    public static boolean startUpdate() {
        Context context = APP.getAppContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The name the app's own update (a download of type 6 marked ireader) is saved under in FileDownloadConfig's folder. */
    public static final String UPDATE_FILE_NAME = "ireader_update.apk";

    public static String getUpdatePath() {
        return com.torbedor.iReader.fileDownload.FileDownloadConfig.getDownloadFullPath(UPDATE_FILE_NAME);
    }

    /** The update was downloaded whole: the system installer gets it. */
    public static void installUpdate(Context context) {
        com.torbedor.iReader.tools.FileOpener.openFile(context, getUpdatePath());
    }

    /** A diff update was downloaded: the installed apk patched with it makes the new apk for the installer; else the store's page. */
    public static void installDiffUpdate(Context context) {
        String apk = getUpdatePath() + ".new.apk";
        if (com.torbedor.iReader.tools.PatchUtil.patch(context.getApplicationInfo().sourceDir, apk, getUpdatePath())) {
            com.torbedor.iReader.tools.FileOpener.openFile(context, apk);
        } else {
            startUpdate();
        }
    }

    /** The update's download failed: its part is dropped, so the next try starts over. */
    public static void onDownloadError(com.torbedor.iReader.fileDownload.FileDownloadInfor info) {
        com.torbedor.iReader.tools.FILE.deleteFileSafe(new java.io.File(info.getFilePath()));
    }
}
