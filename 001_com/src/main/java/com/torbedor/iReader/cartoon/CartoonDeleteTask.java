/*
 * Deletes downloaded cartoon chapters of one book on its own thread. For each chapter number it
 * removes the chapter's paint file and its stored chapter record, posts an edit event, and drops
 * the chapter from the download manager. It then refreshes the book and sends message 202 with the
 * numbers it handled. cancel() stops the loop between chapters, and chapters already handled stay
 * deleted.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.download.CartoonDownloadManager;
import com.torbedor.iReader.cartoon.ui.CartoonNotifier;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.ArrayList;

import fendevia.cartoon.CartoonChapterDao;

public class CartoonDeleteTask extends Thread {
    private String bookId;
    private ArrayList<Integer> pages;
    private boolean cancel;

    public CartoonDeleteTask(String str, ArrayList<Integer> arrayList) {
        this.bookId = str;
        this.pages = arrayList;
        this.cancel = false;
    }

    public void cancel() {
        this.cancel = true;
    }

    @Override
    public void run() {
        ArrayList<Integer> arrayList = this.pages;
        // A null list counts as zero chapters, so nothing is deleted, but the book refresh and
        // message 202 still run.
        int size = arrayList != null ? arrayList.size() : 0;
        ArrayList arrayList2 = new ArrayList();
        // The cancel flag is only checked before each chapter. After a cancel, the refresh and the
        // message still run and carry only the chapters finished so far.
        for (int i = 0; i < size && !this.cancel; i++) {
            int intValue = this.pages.get(i).intValue();
            String paintPath = PATH.getPaintPath(this.bookId, String.valueOf(intValue));
            FILE.deleteFileSafe(new File(paintPath));
            CartoonChapterDao.getInstance().deleteChapter(this.bookId, intValue);
            CartoonNotifier.postEvent("Cartoon_Download_Edit", intValue);
            CartoonDownloadManager.getInstance().removeChapter(this.bookId, intValue);
            arrayList2.add(Integer.valueOf(intValue));
        }
        CartoonChapterDao.getInstance().refreshBook(this.bookId);
        APP.sendMessage(202, arrayList2);
    }
}
