package com.torbedor.iReader.cartoon.download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.download.logic.DownloadManager;

/**
 * The download of one paint (chapter) of a cartoon: its file ("<cartoonId>_<paintId>.epub" in the
 * cartoon's download folder unless a path is given), the address it comes from and the fetch
 * under way. The state is the download info's status.
 */
public class CartoonPaintTasker {
    public String cartoonId;
    public int paintId;
    public String paintName;
    public String cartoonName;
    private final DOWNLOAD_INFO downloadInfo;
    private Download processor;

    public CartoonPaintTasker(String cartoonId, int paintId, String name) {
        this(cartoonId, paintId, name, DownloadManager.getInstance().getDownloader(DownloadManager.TYPE_CARTOON).getChapterPath(cartoonId, paintId));
    }

    public CartoonPaintTasker(String cartoonId, int paintId, String name, String path) {
        this.cartoonId = cartoonId;
        this.paintId = paintId;
        this.paintName = name;
        String url = URL.appendURLParam(URL.URL_VOICE_CHAPTER_DOWNLOAD + "?bid=" + cartoonId + "&cid=" + paintId + "&type=" + DownloadManager.TYPE_CARTOON);
        this.downloadInfo = new DOWNLOAD_INFO(path, url, 0, true, true);
    }

    public DOWNLOAD_INFO getDownloadInfo() {
        return downloadInfo;
    }

    public int getState() {
        return downloadInfo.downloadStatus;
    }

    Download getProcessor() {
        return processor;
    }

    void setProcessor(Download processor) {
        this.processor = processor;
    }
}
