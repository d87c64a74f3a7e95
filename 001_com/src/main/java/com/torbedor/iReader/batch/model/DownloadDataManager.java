/*
 * Tracks which chapters in a download list are selected and keeps three running totals for that
 * selection: how many are selected, how many of those are not assets and so need buying, and the
 * summed file size parsed from each entry's getFileSize(). check, checkAll, getHotFixSelectCount
 * and getNeedBuyCount recount from the entries. adjustSelection shifts the totals by one entry
 * when a single chapter leaves or joins the selection. The update methods bring entry flags in
 * line with the download managers and take selected entries that move to status 2 out of the
 * totals. updateTimeStamp separately rewrites a book's paint list file with a fresh timestamp on a
 * pool thread.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.download.CartoonDownloadManager;
import com.torbedor.iReader.cartoon.PaintListThread;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadDataManager<T extends DownloadData> {

    public static final String TAG = DownloadDataManager.class.getSimpleName();

    // check status: 0 = unchecked, 1 = checked, 2 = downloaded or already in the download queue
    private List<T> chapterList;
    /**
     * Book whose paint list updateTimeStamp last handled. A repeat call for the same id returns
     * early, and the worker sets this back to null when the list can't be parsed, so the next call
     * tries again.
     */
    private String bookId;
    /**
     * Selected entries, as last set by check, checkAll, adjustSelection or setSelectCount.
     */
    public int mSelectCount = 0;
    /**
     * Selected entries whose asset flag is false; getNeedBuyCount and getHotFixSelectCount also
     * overwrite it.
     */
    public int mNeedBuyCount = 0;
    /**
     * Sum of getFileSize() over selected entries, each parsed with Long.parseLong; an empty size
     * counts as 0.
     */
    public long mSelectStorageSpace = 0;

    /**
     * A null list becomes an empty ArrayList, so every loop can call size() without a null check.
     * A non-null list is held by reference, so status changes made here show in the caller's list
     * and the other way round.
     */
    public DownloadDataManager(List<T> chapterList) {
        if (chapterList != null) {
            this.chapterList = chapterList;
        } else {
            this.chapterList = new ArrayList<>();
        }
    }

    private boolean isAssetData(T data) {
        return data.isAsset();
    }

    /**
     * Shifts the totals for one entry: checkedStatus false removes it and true adds it. On removal
     * the counts stop at zero and the size is only subtracted while the total is above zero;
     * adding has no cap. Only non-asset entries touch mNeedBuyCount. Example: totals 3, 1 and 500,
     * with a non-asset entry of size "200" removed, become 2, 0 and 300. A size that is not
     * numeric makes Long.parseLong throw NumberFormatException.
     */
    private void adjustSelection(boolean checkedStatus, boolean isAsset, String fileSize) {
        if (!checkedStatus) {
            if (mSelectCount > 0) {
                mSelectCount--;
            }
            if (!isAsset) {
                if (mNeedBuyCount > 0) {
                    mNeedBuyCount--;
                }
            }
            if ((mSelectStorageSpace > 0)) {
                mSelectStorageSpace = mSelectStorageSpace - (!StringUtil.isEmpty(fileSize) ? Long.parseLong(fileSize) : 0);
            }
        } else {
            mSelectCount++;
            if (!isAsset) {
                mNeedBuyCount++;
            }
            mSelectStorageSpace = mSelectStorageSpace + (!StringUtil.isEmpty(fileSize) ? Long.parseLong(fileSize) : 0);
        }
    }


    /**
     * Rebuilds all three totals from each entry's mCheckStatus without changing any entry; call it
     * after statuses have been set directly.
     */
    public void check() {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            // Entries at status 2 are left out of every total.
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                mSelectCount++;
                mSelectStorageSpace += StringUtil.isEmpty(data.getFileSize()) ? 0 : Long.parseLong(data.getFileSize());
                if (!isAssetData(data)) {
                    mNeedBuyCount++;
                }
            }
        }
    }


    /**
     * Sets every entry on one page to the check value, then recounts the totals over the whole
     * list, so selections on other pages stay counted. pageNum 0 means the whole list; otherwise
     * pages are 1-based, so with 45 entries pageNum 2 covers indexes 30 to 44. A page past the end
     * changes no entry but still recounts.
     */
    public void checkAll(int pageNum, boolean check) {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;
        int from = 0;
        int to = chapterList.size();
        if (pageNum != 0) {
            // 30 chapters per page
            int pageSize = 30;
            from = (pageNum - 1) * pageSize;
            to = Math.min(chapterList.size(), pageNum * pageSize);
        }
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            // Status 2 entries were skipped above, so checking a page never changes a downloaded
            // or queued chapter.
            if (i >= from && i < to) {
                data.mCheckStatus = check ? 1 : 0;
            }
            if (data.mCheckStatus == 1) {
                mSelectCount++;
                mSelectStorageSpace += StringUtil.isEmpty(data.getFileSize()) ? 0 : Long.parseLong(data.getFileSize());
                if (!isAssetData(data)) {
                    mNeedBuyCount++;
                }
            }
        }
    }

    public List<T> getChapterList() {
        return chapterList;
    }

    /**
     * Summarises one page, or the whole list for pageNum 0. It returns 2 when every entry in range
     * is at status 2, and 1 when every entry is 1 or 2 with at least one 1. It returns 0 as soon
     * as any other status turns up, and the loop stops there. Statuses 2, 1, 2 give 1; statuses 2,
     * 0, 1 give 0 at the second entry. An empty range, including a page past the end, returns 2.
     */
    public int getCheckedStatus(int pageNum) {
        boolean isAllChecked = true;
        boolean isAllDownload = true;
        int from = 0;
        int to = chapterList.size();
        if (pageNum != 0) {
            // 30 chapters per page
            int pageSize = 30;
            from = (pageNum - 1) * pageSize;
            to = Math.min(chapterList.size(), pageNum * pageSize);
        }
        for (int i = from; i < to; i++) {
            T data = chapterList.get(i);
            if (data.getCheckedStatus() == 2) {
                isAllDownload = isAllDownload && true;
            } else if (data.getCheckedStatus() == 1) {
                isAllChecked = isAllChecked && true;
                isAllDownload = isAllDownload && false;
            } else {
                isAllChecked = isAllChecked && false;
                isAllDownload = isAllDownload && false;
                break;
            }
        }
        if (isAllDownload) {
            return 2;
        } else if (isAllChecked) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Recounts the selection into a new array holding {selected count, non-asset count}.
     * mSelectCount and mSelectStorageSpace are left untouched, but mNeedBuyCount is overwritten
     * with the new count.
     */
    public int[] getHotFixSelectCount() {
        mNeedBuyCount = 0;
        int hotFixCount = 0;
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                hotFixCount++;
                if (!isAssetData(data)) {
                    mNeedBuyCount++;
                }
            }
        }
        return new int[]{hotFixCount, mNeedBuyCount};

    }

    /**
     * Sums the selected entries' sizes the same way as check, but returns the result without
     * storing it in mSelectStorageSpace.
     */
    public long getHotFixSelectStorageSpace() {
        long hotFixStorageSpace = 0;
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                hotFixStorageSpace += StringUtil.isEmpty(data.getFileSize()) ? 0 : Long.parseLong(data.getFileSize());
            }
        }
        return hotFixStorageSpace;
    }

    /**
     * Recounts the selected non-asset entries, skipping status 2, and stores the count in
     * mNeedBuyCount before returning it.
     */
    public int getNeedBuyCount() {
        mNeedBuyCount = 0;
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.getCheckedStatus() == 2) {
                continue;
            }
            if (data.mCheckStatus == 1) {
                if (!isAssetData(data)) {
                    mNeedBuyCount++;
                }
            }
        }
        return mNeedBuyCount;
    }

    public int getSelectCount() {
        return mSelectCount;
    }

    public long getSelectStorageSpace() {
        return mSelectStorageSpace;
    }

    /**
     * The setters overwrite a total with no check against the entries; the next check or checkAll
     * recounts it.
     */
    public void setNeedBuyCount(int needBuyCount) {
        this.mNeedBuyCount = needBuyCount;
    }

    public void setSelectCount(int selectCount) {
        this.mSelectCount = selectCount;
    }

    public void setSelectStorageSpace(long selectStorageSpace) {
        this.mSelectStorageSpace = selectStorageSpace;
    }

    /**
     * Sets every entry's asset flag to false, then sets it to true where the chapter id is in
     * assetList. The int id is boxed, so contains compares Integer values. A null list leaves all
     * flags as they were. The totals are not recounted here, so mNeedBuyCount keeps its old value
     * until getNeedBuyCount or check runs.
     */
    public void updateAsset(List<Integer> assetList) {
        if (assetList == null) {
            return;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            chapterList.get(i).setAsset(false);
            if (assetList.contains(chapterList.get(i).getChapterId())) {
                chapterList.get(i).setAsset(true);
            }
        }
    }

    /**
     * Marks only the first entry that matches the book and chapter as an asset; check status and
     * totals are left alone.
     */
    public void updateAssetStatus(String bookId, int chapterId) {
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.checkEquals(bookId, chapterId)) {
                data.setAsset(true);
                break;
            }
        }
    }

    /**
     * Flags only the first matching entry as downloaded; its check status and the totals are not
     * changed here.
     */
    public void updateDownloadStatus(String bookId, int chapterId) {
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.checkEquals(bookId, chapterId)) {
                data.setDownloaded();
                break;
            }
        }
    }


    /**
     * Re-reads each entry's download state. Downloaded entries and queued entries both become
     * status 2. An entry that was 2 but is now neither goes back to 0, and any other status is
     * kept. ChapterBean entries ask BatchDownloaderManager using the numeric book id, chapter id
     * and type. CartoonPaint entries check for the chapter file on disk and for the paint in
     * CartoonDownloadManager's queue.
     */
    public void updateDownloadStatusOnResume() {
        for (T data : chapterList) {
            // An entry without a book id can't be looked up, so it keeps its state.
            if (StringUtil.isBlank(data.getBookId())) {
                continue;
            }
            try {
                if (data instanceof ChapterBean) {
                    // A non-numeric book id throws here; the catch at the bottom logs it and the
                    // loop moves on to the next entry.
                    int bookId = Integer.parseInt(data.getBookId());
                    int chapterId = data.getChapterId();
                    int type = data.getType();
                    boolean isDownloaded = BatchDownloaderManager.instance().isDownloaded(bookId, chapterId, type);
                    if (isDownloaded) {
                        data.setDownloaded();
                        data.mCheckStatus = 2;
                    } else {
                        boolean isDownloading = BatchDownloaderManager.instance().isTaskExist(bookId, chapterId, type);
                        data.setNeedsDownload();
                        // A status of 2 with neither a finished download nor a task means the
                        // earlier download is gone, so the entry goes back to unchecked.
                        if (data.getCheckedStatus() != 2) {
                            data.mCheckStatus = isDownloading ? 2 : data.getCheckedStatus();
                        } else {
                            data.mCheckStatus = isDownloading ? 2 : 0;
                        }
                    }
                } else if (data instanceof CartoonPaint) {
                    // Only a paint that was selected (1) is in the totals to be taken out.
                    boolean wasChecked = data.getCheckedStatus() == 1;
                    // 28: cartoon download type
                    String paint = DownloadManager.getInstance().getDownloader(28).getChapterPath(data.getBookId(), data.getChapterId());
                    boolean isDownloaded = FILE.isExist(paint);
                    if (isDownloaded) {
                        data.setDownloaded();
                        data.mCheckStatus = 2;
                        // A selected cartoon chapter that is already downloaded is taken out of the
                        // totals. This is not done on the ChapterBean branch above, which leaves its
                        // totals as they are.
                        if (wasChecked) {
                            adjustSelection(false, isAssetData(data), data.getFileSize());
                        }
                    } else {
                        // The paint is not on disk. A paint still in the cartoon download queue is
                        // handled like a downloaded one for selection purposes.
                        boolean isDownloading = CartoonDownloadManager.getInstance().hasPaint(data.getBookId(), data.getChapterId());
                        data.setNeedsDownload();
                        if (data.getCheckedStatus() != 2) {
                            data.mCheckStatus = isDownloading ? 2 : data.getCheckedStatus();
                        } else {
                            data.mCheckStatus = isDownloading ? 2 : 0;
                        }

                        if (isDownloading) {
                            // A queued paint that is not free is flagged as an asset, so later
                            // recounts leave it out of mNeedBuyCount.
                            if (!((CartoonPaint) data).isFree) {
                                data.setAsset(true);
                            }
                            if (wasChecked) {
                                adjustSelection(false, isAssetData(data), data.getFileSize());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one entry is logged, and the remaining entries are still processed.
                LOG.E(TAG, "error " + e.getMessage());
            }
        }
    }

    /**
     * Marks the matching chapters as 2 when checkSearch is true, otherwise as 0, and removes each
     * that was selected from the totals as if unchecked. Only the first match per task is changed.
     */
    public void updateSelectionStatus(List<DownloadTask> selectChapters, boolean checkSearch) {
        if (selectChapters == null) {
            return;
        }
        for (DownloadTask downloadTask : selectChapters) {
            for (T data : chapterList) {
                if (data.checkEquals(downloadTask.mBookId, downloadTask.mChapterId)) {
                    // Only a status-1 entry is in the totals, so only that case calls
                    // adjustSelection. This must run before the status is overwritten on the next
                    // line.
                    if (data.mCheckStatus == 1) {
                        adjustSelection(false, isAssetData(data), data.getFileSize());
                    }
                    data.mCheckStatus = checkSearch ? 2 : 0;
                    break;
                }
            }
        }
    }

    /**
     * Unchecks the first entry that matches the numeric ids, taking it out of the totals first if
     * it was selected. An entry at 2 also drops to 0, but the totals are not touched.
     */
    public void updateSelectionStatus(int bookId, int chapterId) {
        for (int i = 0; i < chapterList.size(); i++) {
            T data = chapterList.get(i);
            if (data.checkEquals(bookId, chapterId)) {
                if (data.mCheckStatus == 1) {
                    adjustSelection(false, isAssetData(data), data.getFileSize());
                }
                data.mCheckStatus = 0;
                break;
            }
        }
    }

    /**
     * Refreshes the timestamp in a book's cached paint list. The id is stored before the task is
     * queued, and the task reads the field rather than the parameter. If another book is set
     * before the task runs, the task works on the newer id.
     */
    public void updateTimeStamp(String bookId) {
        if (!StringUtil.isBlank(this.bookId)) {
            if (this.bookId.equals(bookId)) return;
        }
        this.bookId = bookId;
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String paintList = PATH.getPaintListPath(DownloadDataManager.this.bookId);
                try {
                    String data = CartoonFileUtil.readFile(paintList);
                    ParserPaints parserPaint = CartoonFileUtil.parsePaints(data);
                    // An unreadable or unparseable list leaves the file as it is and clears
                    // bookId, so the same book can be retried.
                    if (parserPaint == null) {
                        DownloadDataManager.this.bookId = null;
                        return;
                    }
                    parserPaint.timeStamp = System.currentTimeMillis();
                    // The original file is deleted first. The new JSON is then written to a
                    // sibling path ending in .n and renamed onto the original path.
                    String filePath = paintList + ".n";
                    String jsonStr = PaintListThread.toJson(parserPaint);
                    FILE.deleteFileSafe(paintList);
                    FILE.writeFile(jsonStr.getBytes("UTF-8"), filePath);
                    FILE.rename(filePath, paintList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
