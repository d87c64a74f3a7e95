/*
 * Status codes shared by download listeners, plus the single callback they implement.
 */
package com.torbedor.iReader.fileDownload;

/**
 * 文件下载对象监听接口
 */
public interface FileDownloadListener {
    int STATUS_ERROR = 1;
    int STATUS_PAUSED = 3;
    int STATUS_COMPLETE = 4;
    int STATUS_CANCELED = 5;

    void onDownloadChanged(FileDownloadInfor downloadInfor, int status);
}
