package com.torbedor.iReader.cartoon.download;

/**
 * What the cartoon download manager announces about one paint (messages 910003 to 910006): the
 * cartoon, the paint and the paint's download status (DOWNLOAD_INFO's 0 none or failed, 1 fetching,
 * 2 paused, 3 waiting, 4 done).
 */
public class CartoonDownloadResult {
    public String mCartoonId;
    public int mPaintId;
    public int mState;

    public CartoonDownloadResult(String cartoonId, int paintId, int state) {
        this.mCartoonId = cartoonId;
        this.mPaintId = paintId;
        this.mState = state;
    }
}
