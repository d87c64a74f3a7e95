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
}
