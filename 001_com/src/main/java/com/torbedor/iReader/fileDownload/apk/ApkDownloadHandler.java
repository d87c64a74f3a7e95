package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

/**
 * The app (apk) downloads' part in the app's events.
 */
public class ApkDownloadHandler {

    /** The network changed: once there is one, the app downloads that wait start again, one at a time. */
    public static void onNetworkChanged() {
        if (Device.getNetType() != Device.NET_NONE) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    /** The diff of an app's download did not make the app: the download and its part are dropped (the next offer fetches it again). */
    public static void onPatchFailed(com.torbedor.iReader.fileDownload.FileDownloadInfor info) {
        FileDownloadManager.getInstance().cancel(info.getFilePath(), true);
        com.torbedor.iReader.app.APP.showToast(com.vellelor.iReaderFree.R.string.plugin_extract_fail);
    }
}
