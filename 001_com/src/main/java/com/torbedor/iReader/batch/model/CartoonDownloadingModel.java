/*
 * Adapts the cartoon download manager singleton to the downloading-list screen.
 * loadDownloadingList turns each queued task into a CartoonPaint row, taking the cartoon and paint
 * names from the cartoon's chapter list file, and posts the rows to the listener on the
 * application handler. The other methods pass pause, start, retry, stop and clear requests
 * straight to the manager, and the counts and the idle check are read from it as well.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import com.torbedor.iReader.cartoon.download.CartoonDownloadManager;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.logic.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartoonDownloadingModel extends DownloadingModel<CartoonPaint> {

    public static final String TAG = "CartoonDownloadingModel";

    private IDownloadingListener listener;

    public CartoonDownloadingModel(IDownloadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void clearAllRunningTasks() {
        CartoonDownloadManager.getInstance().clearAll();
    }

    @Override
    public int getNoneFinishTaskCount() {
        // Counts every task the manager holds, with no filter on status.
        return CartoonDownloadManager.getInstance().getAllTasks().size();
    }

    @Override
    public boolean isNoRunningTasks() {
        // Idle is judged from the manager's total progress being exactly 0.
        return CartoonDownloadManager.getInstance().getTotalProgress() == 0;
    }

    @Override
    public void loadDownloadingList() {
        try {
            ArrayList<CartoonPaintTasker> tasks = CartoonDownloadManager.getInstance().getAllTasks();

            HashMap<String, ParserPaints> map = new HashMap<>();
            final List<CartoonPaint> paintList = new ArrayList<>();

            for (CartoonPaintTasker task : tasks) {
                String listPath = DownloadManager.getInstance().getDownloader(28).getChapterListPath(task.cartoonId);
                // Parsed lists are cached by path, so several tasks of the same cartoon read and
                // parse its file only once.
                ParserPaints parserPaints = map.get(listPath);
                if (parserPaints == null) {
                    parserPaints = CartoonFileUtil.parsePaints(CartoonFileUtil.readFile(listPath));
                    map.put(listPath, parserPaints);
                }
                task.cartoonName = parserPaints.mCartoonName;

                if (parserPaints.getPaints() != null) {
                    for (CartoonPaint c : parserPaints.getPaints()) {
                        // A paint matches only when both the cartoon id and the paint id agree; if
                        // none matches, the task keeps its existing paint name.
                        if (task.cartoonId.equals(c.mCartoonId) && task.paintId == c.mPaintId) {
                            task.paintName = c.mPaintName;
                            break;
                        }
                    }
                }

                // Each row takes its size and status from the task's download info, not from the
                // list file.
                CartoonPaint item = new CartoonPaint(task.cartoonId, task.paintId, task.paintName, task.getDownloadInfo().fileTotalSize);
                item.downloadStatus = task.getDownloadInfo().downloadStatus;
                item.mCartoonName = task.cartoonName;
                paintList.add(item);
            }
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The cartoon task type 28 is passed with the rows so the listener knows which
                    // kind of download they are.
                    listener.onLoadDownloadingList(paintList, 28);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the error is logged and the failure callback runs on the current
            // thread.
            listener.onLoadIngListFailed();
        }
    }

    @Override
    public void onPauseAllTasks() {
        CartoonDownloadManager.getInstance().pauseAll();
    }

    @Override
    public void onStartAllTasks() {
        for (CartoonPaintTasker task : CartoonDownloadManager.getInstance().getAllTasks()) {
            // startTask is called once per task, so a cartoon with several queued paints is
            // started several times.
            CartoonDownloadManager.getInstance().startTask(task.cartoonId);
        }
    }

    public void saveEmptyTaskListToFile() {
        // Does the same as clearAllRunningTasks.
        CartoonDownloadManager.getInstance().clearAll();
    }

    @Override
    public void onClearDownload(CartoonPaint downloading) {
        // Does the same as restartDownload: the paint is retried first, and then its whole cartoon
        // is resumed.
        CartoonDownloadManager.getInstance().retryFirstTask(downloading.mCartoonId, downloading.mPaintId);
        CartoonDownloadManager.getInstance().resumeTask(downloading.mCartoonId);
    }

    @Override
    public void restartDownload(CartoonPaint downloading) {
        // Restarting retries the paint and resumes its cartoon.
        CartoonDownloadManager.getInstance().retryFirstTask(downloading.mCartoonId, downloading.mPaintId);
        CartoonDownloadManager.getInstance().resumeTask(downloading.mCartoonId);
    }

    @Override
    public void stopDownload(CartoonPaint downloading) {
        // Stopping marks the single paint as failed instead of removing it from the queue.
        CartoonDownloadManager.getInstance().setPaintError(downloading.mCartoonId, downloading.mPaintId);
    }

    @Override
    public void loadFee(CartoonPaint downloading) {
        // NO IMPL
    }
}
