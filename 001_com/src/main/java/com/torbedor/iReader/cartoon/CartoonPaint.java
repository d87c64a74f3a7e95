/*
 * Describes one downloadable chapter of a cartoon, identified by cartoon id and paint id, and
 * answers the queries DownloadData makes of a download entry. initPaintStatus checks whether the
 * chapter file is already on disk and, if not, looks up its head URL, which then decides
 * isCanDownload. mStatus tracks the download and reads FINISH once setDownloaded runs.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.cartoon.download.CartoonCacheManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

public class CartoonPaint extends DownloadData<CartoonPaint> implements Serializable {
    public static final int PAINT_STATUS_HAVA = 1;
    public static final int PAINT_STATUS_DOWNLOAD = PAINT_STATUS_HAVA + 1;
    public String mCartoonName;
    public String mHeadURL;
    public double mProgress;
    public DownloadStatus mStatus;
    public boolean isSelected;
    public int mPaintId;
    public String mCartoonId;
    public String mPaintName;
    public int mPaintSize;
    public boolean isFree;
    public boolean isBuy;

    public CartoonPaint(String mCartoonId, int mPaintId, String mPaintName, int mPaintSize) {
        super();
        this.mPaintId = mPaintId;
        this.mCartoonId = mCartoonId;
        this.mPaintName = mPaintName;
        this.mPaintSize = mPaintSize;

    }


    @Override
    public boolean checkEquals(CartoonPaint data) {
        boolean isEquals = false;
        if (data == null) return isEquals;
        isEquals = (mPaintId == data.mPaintId);
        return isEquals;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        boolean isEquals;
        isEquals = (mCartoonId.equals(String.valueOf(bookId)) && chapterId == mPaintId);
        return isEquals;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        boolean isEquals = false;
        if (StringUtil.isEmpty(bookId)) return isEquals;
        isEquals = (mCartoonId.equals(bookId) && chapterId == mPaintId);
        return isEquals;
    }

    @Override
    public String getBookName() {
        return mCartoonName;
    }

    @Override
    public String getBookId() {
        return mCartoonId;
    }

    @Override
    public int getChapterId() {
        return mPaintId;
    }

    @Override
    public String getChapterName() {
        return mPaintName;
    }

    @Override
    public String getFileSize() {
        return String.valueOf(mPaintSize);
    }

    /**
     * Returns true when the file exists, leaving mHeadURL empty. Otherwise the URL comes from the
     * cache manager, and an empty result makes isCanDownload false.
     */
    public boolean initPaintStatus() {
        mHeadURL = "";
        mProgress = 0;
        boolean b = FILE.isExist(PATH.getPaintPath(mCartoonId, String.valueOf(mPaintId)));
        if (!b) {
            mHeadURL = CartoonCacheManager.getInstance().getPaintHeadURL(mCartoonId, mPaintId);
        }
        return b;

    }

    @Override
    public boolean isAsset() {
        // setAsset changes only isBuy, so a free paint stays an asset even after setAsset(false).
        return isFree || isBuy;
    }

    public boolean isCanDownload() {
        boolean isCan;
        isCan = !(StringUtil.isEmpty(mHeadURL));
        return isCan;
    }

    public boolean isDownloaded() {
        boolean isDown;
        isDown = mStatus != null && mStatus.equals(DownloadStatus.FINISH);
        return isDown;
    }

    @Override
    public void setAsset(boolean isAsset) {
        isBuy = isAsset;
    }

    @Override
    public void setDownloaded() {
        mStatus = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        // Clearing the status makes isDownloaded false again.
        mStatus = null;
    }

    @Override
    public int getType() {
        return 0;
    }

    /** The download's status while the paint is queued (DOWNLOAD_INFO's: 0 none or failed, 1 fetching, 2 paused, 3 waiting, 4 done). */
    public int downloadStatus;
}
