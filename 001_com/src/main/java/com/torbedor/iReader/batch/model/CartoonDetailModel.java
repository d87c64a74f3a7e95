/*
 * Loads the downloaded chapters of one cartoon album for a detail screen and requests their
 * deletion. loadChapterListById reads the album's chapter list file from the downloader for the
 * given task type and keeps only the chapters whose ids the downloader reports as downloaded. It
 * records each chapter's file size and the total, then posts the result to the application
 * handler. Missing or empty lists are posted as failures instead. Deletions are sent as message
 * 201 carrying the chapters' paint ids.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CartoonDetailModel extends DownloadDetailModel<CartoonPaint> {

    public static final String TAG = "CartoonDetailModel";
    /**
     * May be null; every callback checks it inside the posted runnable before using it.
     */
    private IDownloadDetailListener listener;

    public CartoonDetailModel(IDownloadDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void deleteChapterList(List<CartoonPaint> chapters) {
        // Collects only the paint ids, so the receiver of message 201 identifies chapters by id
        // alone.
        ArrayList<Integer> list = new ArrayList<>();
        for (CartoonPaint chapter : chapters) {
            list.add(chapter.mPaintId);
        }
        APP.sendMessage(201, list);
    }

    @Override
    public void loadChapterListById(final String albumId, int downloadTaskType) {
        String chaptersPath = DownloadManager.getInstance().getDownloader(downloadTaskType).getChapterListPath(albumId);
        try {
            // With no list file, the failure is posted through the handler like the success path,
            // so the listener is always called on the same thread.
            if (!FILE.isExist(chaptersPath)) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chaptersInfo路径不存在", albumId)));
                        }
                    }
                });
                return;
            }

            ParserPaints parserPaints = CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(chaptersPath));
            // Either a null or an empty paint list is reported as a failure, so the result list
            // passed to onLoadChapterList always comes from a non-empty source.
            if (parserPaints.getPaints() == null || parserPaints.getPaints().isEmpty()) {
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE, "专辑%s的chapters列表不存在", albumId)));
                        }
                    }
                });
                return;
            }
            List<Integer> downLoads = DownloadManager.getInstance().getDownloader(downloadTaskType)
                    .getDownloadedIds(albumId);
            long totalSize = 0;
            final List<CartoonPaint> list = new ArrayList<>();
            // The result follows the order of the chapter list file, not the order of the
            // downloaded ids; break stops at the first id that matches.
            for (CartoonPaint chapter : parserPaints.getPaints()) {
                for (int id : downLoads) {
                    if (id == chapter.mPaintId) {
                        String path = DownloadManager.getInstance().getDownloader(downloadTaskType)
                                .getChapterFilePath(albumId, id);
                        File file = new File(path);
                        // The real file size overwrites any size read from the list file, and the
                        // same length is added to the album total.
                        chapter.mPaintSize = (int) file.length();
                        totalSize += file.length();
                        // Each returned chapter starts unchecked, whatever state the parsed object
                        // held.
                        chapter.setCheckStatus(0);
                        list.add(chapter);
                        break;
                    }
                }
            }
            final long finalTotalSize = totalSize;
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadChapterList(list, list.size(), Util.fastFileSizeToM(finalTotalSize));
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown here, such as when reading or parsing the file, are only logged; the
            // listener is not notified.
            e.printStackTrace();
        }
    }

    @Override
    public void deleteChapter(CartoonPaint chapter) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(chapter.mPaintId);
        APP.sendMessage(201, list);
    }

    @Override
    public void recycle() {
        // NO OP
    }
}
