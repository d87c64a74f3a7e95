package com.torbedor.iReader.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.fileindex.LocalBook;
import com.torbedor.iReader.ui.fragment.WifiSendlistFragment;

import java.util.ArrayList;
import java.util.List;

import fendevia.wifi.WifiTransferManager;

/**
 * The Wi-Fi send list's presenter: shows the books WifiTransferManager sends (one row a chosen book, by its path)
 * and follows its broadcasts: the list changed, a book's status, a book's progress. clearAll empties the list,
 * confirmSync tells the other device the list again.
 */
public class BookShelfAdapterHelper extends FragmentPresenter<WifiSendlistFragment> {
    private final ArrayList<FileIndexItem> items = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isViewAttached()) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_WIFI_SENDING_DATACHANGED".equals(action)) {
                refresh();
                return;
            }
            LocalBook book = (LocalBook) intent.getSerializableExtra("item");
            FileIndexItem item = book == null ? null : find(book.filePath);
            if (item == null) {
                return;
            }
            if ("ACTION_WIFI_SENDING_STATUS".equals(action)) {
                item.mUploadStatus = intent.getIntExtra("status", item.mUploadStatus);
                getView().updateStatusView(item);
            } else if ("ACTION_WIFI_SENDING_PROGRESS".equals(action)) {
                item.mUploadSize = book.sentSize;
                item.mTotalSize = book.fileSize;
                getView().updateProgressText(item);
            }
        }
    };

    public BookShelfAdapterHelper(WifiSendlistFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter("ACTION_WIFI_SENDING_DATACHANGED");
        filter.addAction("ACTION_WIFI_SENDING_STATUS");
        filter.addAction("ACTION_WIFI_SENDING_PROGRESS");
        ActionManager.registerBroadcastReceiver(receiver, filter);
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionManager.unregisterBroadcastReceiver(receiver);
    }

    /** The rows again from the books being sent (the items keep their objects, the page finds rows by them). */
    private void refresh() {
        List<LocalBook> books = WifiTransferManager.getInstance().getSelectedItems();
        ArrayList<FileIndexItem> rows = new ArrayList<>();
        for (LocalBook book : books) {
            FileIndexItem item = find(book.filePath);
            if (item == null) {
                item = new FileIndexItem();
                item.mFilePath = book.filePath;
                item.mFileName = book.fileName;
            }
            item.mUploadStatus = book.sendStatus;
            item.mUploadSize = book.sentSize;
            item.mTotalSize = book.fileSize;
            rows.add(item);
        }
        items.clear();
        items.addAll(rows);
        getView().updateList(items);
    }

    private FileIndexItem find(String path) {
        for (FileIndexItem item : items) {
            if (item.mFilePath.equals(path)) {
                return item;
            }
        }
        return null;
    }

    /** Takes the item's book off the list (a book sending stops). */
    public void removeItem(FileIndexItem item) {
        for (LocalBook book : WifiTransferManager.getInstance().getSelectedItems()) {
            if (book.filePath.equals(item.mFilePath)) {
                WifiTransferManager.getInstance().removeItem(book);
                return;
            }
        }
    }

    public void clearAll() {
        WifiTransferManager.getInstance().clearAll();
    }

    public void confirmSync() {
        WifiTransferManager.getInstance().postQueueToServer(WifiTransferManager.getInstance().getSelectedItems());
    }
}
