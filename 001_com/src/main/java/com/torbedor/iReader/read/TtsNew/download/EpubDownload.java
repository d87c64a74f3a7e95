/*
 * Handles paid whole-book EPUB downloads: downloadBook starts a FeeManager download into the book
 * directory and shows a cancellable progress dialog. After payment, onFeeSuc copies the fee state
 * into the book item and closes the listening page when one is showing.
 */
package com.torbedor.iReader.read.TtsNew.download;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.tools.LOG;

/**
 * 离线epub下载
 */
public class EpubDownload extends EngineDownload {
    public EpubDownload(BaseBook book) {
        super(book);
    }

    @Override
    void onFeeSuc() {
        // All book item updates happen only when a fee was required.
        if (FeeManager.getInstance().isFeeRequired()) {
            if (FeeManager.getInstance().isAutoOrder() && mBook.getBookItem() != null) {
                mBook.getBookItem().mAutoOrder = 1;
            }
            boolean isFeeSuc = FeeManager.getInstance().isPaid();
            String bookFilePath = FeeManager.getInstance().getFilePath();
            // The item is only updated when payment succeeded and either the resource type is not
            // 1 or the item's file matches the fee manager's file path.
            if (isFeeSuc && mBook.getBookItem() != null && (mBook.getBookItem().mResourceType != 1 || mBook.getBookItem().mFile.equals(bookFilePath))) {
                mBook.getBookItem().mDownStatus = 3;
                mBook.getBookItem().mDownUrl = FeeManager.getInstance().getDownloadUrl();
            }
            // The paid flag, file path and download URL are all read above, before this reset
            // runs.
            FeeManager.getInstance().reset();
        }
        // 付费成功后关闭听书页面
        if (mBook != null && mBook.getProperty() != null) {
            // Closes the current activity only for type 5 books while the TTS player fragment is
            // in front.
            if (mBook.getProperty().getBookType() == 5 && TTSEntryUtils.isTTSPlayerFragment() ) {
                APP.getCurrActivity().finish();
            }

        }
    }

    @Override
    public void downloadBook(int bookId, String bookName) {
        // A book id of 0 is ignored and starts nothing.
        if (bookId == 0) {
            return;
        }
        try {
            String url = URL.appendURLParam(CloudDownloadManager.getInstance().getDownloadUrl(bookId) + "&pk=EPS");
            String name = PATH.getBookDir() + bookName + ".epub";
            // A network type of -1 shows a network error toast and returns before any download
            // starts, even though the URL and file name were already built.
            if (Device.getNetworkType() == -1) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            FeeManager.getInstance().download(url, name, 4);
            // The dialog's tag is the target file name; on cancel that tag is passed to
            // cancelDownload.
            APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(final Object pbTag) {
                    // 结束下载任务
                    String url = (String) pbTag;
                    FeeManager.getInstance().cancelDownload(url);
                }
            }, name);
        } catch (Exception e) {
            // Any exception is only logged, and no listener is told about it.
            LOG.e(e);
        }
    }
}
