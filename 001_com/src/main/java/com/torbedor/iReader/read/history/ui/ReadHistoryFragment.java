package com.torbedor.iReader.read.history.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.bookshelf.manager.BookShelfOpener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.history.model.ReadHistoryFetcher;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.List;
import java.util.Set;

/**
 * The reading history page of the shelf tab: every book the user read, latest first. A refresh
 * asked for while the page is not shown waits until it shows (hasPendingRefresh, refreshList).
 */
public class ReadHistoryFragment extends BaseFragment implements ReadHistoryFetcher.Callback2 {

    /** ReadHistoryFetcher's tab of every kind of book. */
    private static final String TAB_ALL = "全部";

    private RecyclerView listView;
    private ReadHistoryAdapter adapter;
    private ReadHistoryFetcher fetcher;
    private boolean pendingRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new ReadHistoryAdapter();
        adapter.setShowAction(true);
        adapter.setActionListener(new ReadHistoryAdapter.ItemActionListener() {
            @Override
            public boolean onDownloadRequested(ReadHistoryModel model, String buttonText) {
                // The button of a book not on the shelf puts the kept book back there; the row then shows "read".
                PluginRely.addToBookShelf(model.getBookIdInt());
                refreshList();
                return false;
            }

            @Override
            public void onAddToShelf(ReadHistoryModel model, int action, String source, String buttonText) {
                openBook(model);
            }

            @Override
            public void onItemClick(ReadHistoryModel model, String buttonText) {
                openBook(model);
            }

            @Override
            public boolean onItemLongClick(ReadHistoryModel model, int position) {
                return false;
            }
        });
        listView.setAdapter(adapter);
        fetcher = new ReadHistoryFetcher(this);
        return listView;
    }

    /** Opens the book of a history row where it was left: a kept file in the reader, else as the shelf opens an online book. */
    private void openBook(ReadHistoryModel model) {
        BookItem book = model.bookPath == null ? null : DBAdapter.getInstance().queryBook(model.bookPath);
        if (book != null && FILE.isExist(book.mFile)) {
            EntranceJumper.openBook(book, null);
            return;
        }
        BookShelfOpener.openBook(model.getBookIdInt(), model.bookName, model.type, null, false, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            refreshList();
        }
    }

    /** Reads the history again now when the page shows, else when it shows next. */
    public void refreshHistory() {
        if (isShowing() && isResumed()) {
            refreshList();
        } else {
            pendingRefresh = true;
        }
    }

    public boolean hasPendingRefresh() {
        return pendingRefresh;
    }

    public void refreshList() {
        pendingRefresh = false;
        if (fetcher != null) {
            fetcher.loadHistory(TAB_ALL);
        }
    }

    @Override
    public void onLoaded(String tab, List<ReadHistoryModel> list) {
        if (adapter != null) {
            adapter.setModels(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleted(Set<ReadHistoryModel> set) {
        refreshList();
    }

    @Override
    public void onDestroyView() {
        if (fetcher != null) {
            fetcher.release();
            fetcher = null;
        }
        pendingRefresh = true;
        super.onDestroyView();
    }
}
