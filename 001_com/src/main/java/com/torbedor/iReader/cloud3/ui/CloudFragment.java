package com.torbedor.iReader.cloud3.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.BookShelfOpener;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.ICloudBookStatus;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import cloudtask.CloudBookManager;

/**
 * The cloud shelf (the shelf menu's "cloud" item): the books of the account's cloud shelf
 * (CloudBookManager), newest first. A row's button puts its book onto the shelf or, once there,
 * opens it. The manage mode selects books: all of them, the selected ones deleted from the cloud
 * or put onto the shelf.
 */
public class CloudFragment extends BaseFragment<FragmentPresenter<CloudFragment>> {

    /** Told on the main thread when the books of an add have been put onto the shelf. */
    public interface AddShelfListener {
        void onAddShelfFinish(boolean cancelled, int count);
    }

    private CloudBookAdapter adapter;
    private TextView manageView;
    private View editBar;
    private TextView emptyView;
    private View deleteView;
    private View addView;

    public CloudFragment() {
        setPresenter(new FragmentPresenter<CloudFragment>(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_shelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        manageView = (TextView) view.findViewById(R.id.cloud_shelf_manage);
        editBar = view.findViewById(R.id.cloud_shelf_edit_bar);
        emptyView = (TextView) view.findViewById(R.id.cloud_shelf_empty);
        adapter = new CloudBookAdapter(getActivity(), this);
        adapter.setStatusCallback(statusCallback);
        adapter.setListener(adapterListener);
        adapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setManageMode(true);
                return true;
            }
        });
        ((ListView) view.findViewById(R.id.cloud_shelf_list)).setAdapter(adapter);
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setManageMode(!adapter.isManageMode);
            }
        });
        view.findViewById(R.id.cloud_shelf_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectedCount == adapter.getCount()) {
                    adapter.clearSelection();
                } else {
                    adapter.selectAll();
                }
            }
        });
        deleteView = view.findViewById(R.id.cloud_shelf_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.showDeleteDialog();
            }
        });
        addView = view.findViewById(R.id.cloud_shelf_add);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.startDownload(addShelfListener);
            }
        });
        loadBooks();
    }

    /** Reads the cloud shelf again and shows it. */
    public void loadBooks() {
        adapter.setBooks(CloudBookManager.getInstance().getBooks());
        adapter.clearSelection();
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    void setManageMode(boolean manage) {
        adapter.isManageMode = manage;
        adapter.clearSelection();
        manageView.setText(manage ? R.string.cloud_shelf_done : R.string.cloud_shelf_manage);
        editBar.setVisibility(manage ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPress() {
        if (adapter != null && adapter.isManageMode) {
            setManageMode(false);
            return true;
        }
        return super.onBackPress();
    }

    /** A row's button: a book on the shelf opens, another is put onto the shelf. */
    private final ICloudBookStatus statusCallback = new ICloudBookStatus() {
        @Override
        public void onEventChangeStatus(View v) {
            CloudBook book = (CloudBook) v.getTag();
            if (book.mIsInBookShelf) {
                BookShelfOpener.openBook(book.mBookId, book.getBookName(), book.mResType, "", false, null);
                return;
            }
            adapter.clearSelection();
            adapter.toggleSelect(book);
            adapter.startDownload(addShelfListener);
        }
    };

    private final AddShelfListener addShelfListener = new AddShelfListener() {
        @Override
        public void onAddShelfFinish(boolean cancelled, int count) {
            APP.hideProgressDialog();
            if (getView() == null) {
                return;
            }
            if (count > 0) {
                APP.showToast(getString(R.string.cloud_shelf_added, count));
            }
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
    };

    private final CloudListAdapter.CloudAdapterListener adapterListener = new CloudListAdapter.CloudAdapterListener() {
        /** A tap on a row (not on its button) reads the book: from the shelf, or online by its id. */
        @Override
        public void onItemClicked(View v) {
            if (v.getId() == R.id.cloudBookStatus || !(v.getTag() instanceof CloudBook)) {
                return;
            }
            CloudBook book = (CloudBook) v.getTag();
            BookShelfOpener.openBook(book.mBookId, book.getBookName(), book.mResType, "", false, null);
        }

        /** Delete needs a selection, adding to the shelf a selected book the shelf does not hold. */
        @Override
        public void onSelectionChanged(int selectedCount, int inBookShelfCount) {
            deleteView.setEnabled(selectedCount > 0);
            addView.setEnabled(selectedCount > inBookShelfCount);
        }

        @Override
        public void onEmptyChanged(boolean empty) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty) {
                setManageMode(false);
            }
        }
    };
}
