/*
 * Holds one cartoon's chapter list as a single download entry, with the list guarded by its own
 * lock. It counts finished chapters and their total size, marks a chapter done by chapter id, and
 * matches other entries by cartoon id alone. Instances sort with the newest timeStamp first.
 */
package com.torbedor.iReader.cartoon;

import androidx.annotation.NonNull;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParserPaints extends DownloadData<ParserPaints> implements Serializable, Comparable<ParserPaints> {
    private final List<CartoonPaint> mList = new ArrayList<CartoonPaint>();

    protected ParserPaints() {
        super();
    }

    protected void add(CartoonPaint paint) {
        synchronized (mList) {
            mList.add(paint);
        }
    }

    /**
     * Inserts the whole batch at index, shifting later paints back. index must lie between 0 and
     * the current size.
     */
    protected void add(int index, List<CartoonPaint> paints) {
        synchronized (mList) {
            mList.addAll(index, paints);
        }

    }

    public String getCartoonId() {
        return mCartoonId;
    }

    /**
     * Returns the live list; callers that iterate it outside this class must lock on it
     * themselves.
     */
    public List<CartoonPaint> getPaints() {
        synchronized (mList) {
            return mList;
        }
    }

    public int getSize() {
        synchronized (mList) {
            return mList.size();
        }
    }

    public int getDownloadedSize() {
        synchronized (mList) {
            int size = 0;
            for (CartoonPaint item : mList) {
                if (item.mStatus != null && DownloadStatus.FINISH.equals(item.mStatus)) {
                    size++;
                }
            }
            return size;
        }
    }

    /**
     * Adds the mPaintSize of each finished paint into a long.
     */
    public long getDownloadedStorageSpace() {
        synchronized (mList) {
            long size = 0;
            for (CartoonPaint item : mList) {
                if (item.mStatus != null && DownloadStatus.FINISH.equals(item.mStatus)) {
                    size += item.mPaintSize;
                }
            }
            return size;
        }
    }

    public void setCartoonId(String id) {
        mCartoonId = id;
    }

    public String mCartoonId;
    public String mCartoonName;
    public String mCartoonAuthor;
    String mCartoonStatus;
    int mCartoonTotalPaint;
    public long storageSpace;
    int mVersion;

    @Override
    public boolean checkEquals(ParserPaints data) {
        boolean isEquals = false;
        if (StringUtil.isEmpty(mCartoonId) || data == null || StringUtil.isEmpty(data.mCartoonId))
            return false;
        isEquals = mCartoonId.equals(data.mCartoonId);
        return isEquals;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        boolean isEquals = false;
        if (StringUtil.isEmpty(bookId))
            return false;
        isEquals = bookId.equals(mCartoonId);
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
        // The entry stands for the whole cartoon, so it reports chapter 0 and no chapter name.
        return 0;
    }

    @Override
    public String getChapterName() {
        return null;
    }

    public long timeStamp;

    public int count;

    @Override
    public int compareTo(@NonNull ParserPaints another) {
        long x = another.timeStamp;
        return (x > timeStamp ? 1 : (x == timeStamp ? 0 : -1));
    }

    /**
     * position is compared with each paint's chapter id, not used as a list index, and only the
     * first match is marked.
     */
    public void markAsDownloaded(int position) {
        synchronized (mList) {
            for (CartoonPaint item : mList) {
                if (item.getChapterId() == position) {
                    item.setDownloaded();
                    break;
                }
            }
        }
    }


    @Override
    public int getType() {
        return 0;
    }
}
