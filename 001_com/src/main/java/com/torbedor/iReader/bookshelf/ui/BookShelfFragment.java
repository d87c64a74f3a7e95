package com.torbedor.iReader.bookshelf.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookShelfOpener;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui2.BookShelfPresenter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.BookShelfMenuHelper;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.BottomClickListener;
import lc.RemindResult;
import model.PromotionInfo;

/**
 * The shelf page of the shelf tab: the books and folders of BookshelfManager in shelf order. A tap
 * opens a book (or fetches it when its file is not here); a long press starts editing, where taps
 * select books, and the edit bar selects all or deletes the selection.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> {

    /** Tags of the edit bar's buttons, handed back by the presenter to onEditAction (moving into a folder is not here yet). */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_MOVE = 2;

    private static final int COLUMNS = 3;

    private RecyclerView shelfView;
    private View editBar;
    private TextView selectButton;
    private View loadingView;
    private TextView emptyView;
    private final ShelfAdapter adapter = new ShelfAdapter();

    public BookShelfFragment() {
        setPresenter(new BookShelfPresenter(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookshelf_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        shelfView = (RecyclerView) view.findViewById(R.id.shelf_recycler);
        editBar = view.findViewById(R.id.shelf_edit_bar);
        selectButton = (TextView) view.findViewById(R.ResourceIds.btn_select);
        loadingView = view.findViewById(R.id.shelf_loading);
        emptyView = (TextView) view.findViewById(R.id.shelf_empty);
        View deleteView = view.findViewById(R.ResourceIds.delete_view);
        View moveView = view.findViewById(R.ResourceIds.Id_edit_move_folder);
        deleteView.setTag(ACTION_DELETE);
        moveView.setTag(ACTION_MOVE);
        selectButton.setOnClickListener(mPresenter);
        deleteView.setOnClickListener(mPresenter);
        moveView.setOnClickListener(mPresenter);

        shelfView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        shelfView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        reloadShelf(null, null);
    }

    /**
     * Reads the shelf again (after books were added, moved or removed) and shows it; done runs
     * once it shows. classId names the folder that changed, null for the whole shelf.
     */
    public void reloadShelf(String classId, Runnable done) {
        BookshelfManager manager = BookshelfManager.getInstance();
        manager.markNeedReload();
        manager.ensureLoaded();
        if (classId != null) {
            manager.loadBookGroup(classId);
        }
        refreshShelfView();
        if (done != null) {
            done.run();
        }
    }

    public void refreshShelfView() {
        if (getView() == null) {
            return;
        }
        adapter.setEntries(collectEntries());
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        boolean editing = BookShelfManager.getInstance().getShelfMode() != ShelfMode.Normal;
        editBar.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    private List<BookshelfManager.ShelfEntry> collectEntries() {
        BookshelfManager manager = BookshelfManager.getInstance();
        List<BookshelfManager.ShelfEntry> entries = new ArrayList<>();
        for (int i = 0, count = manager.getShelfItemCount(); i < count; i++) {
            BookshelfManager.ShelfEntry entry = manager.getShelfItem(i);
            if (entry != null && entry.header != null && (entry.book != null || BookshelfManager.isFolder(entry))) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** The shelf page shows again: books read meanwhile are read again. */
    public void onShelfResume() {
        if (BookshelfManager.getInstance().isNeedReload()) {
            BookshelfManager.getInstance().ensureLoaded();
        }
        refreshShelfView();
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void showPromotionView(PromotionInfo info) {
        // The recommendation stands in the shelf's head, which this page leaves to the title bar.
    }

    public void onHeaderDataLoaded(RemindResult result) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == BookshelfManager.MSG_SHELF_CHANGED) {
            onShelfResume();
            return true;
        }
        if (msg.what == MSG_SHOW_MENU) {
            showShelfMenu();
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public boolean onBackPress() {
        if (BookShelfManager.getInstance().getShelfMode() != ShelfMode.Normal) {
            cancelEdit();
            return true;
        }
        return super.onBackPress();
    }

    public void startEdit() {
        BookShelfManager.getInstance().setShelfMode(ShelfMode.Edit_Normal);
        refreshShelfView();
    }

    /** Leaves editing, the selection's changes kept. */
    public void finishEdit() {
        BookShelfManager.getInstance().setShelfMode(ShelfMode.Normal);
        refreshShelfView();
    }

    /** Leaves editing, nothing changed. */
    public void cancelEdit() {
        finishEdit();
    }

    /** Selects every book on the shelf, or none when all are selected already. */
    public void onSelectClick() {
        BookShelfManager manager = BookShelfManager.getInstance();
        List<BookShelfItem> books = BookshelfManager.getInstance().getShelfBooks();
        boolean allSelected = !books.isEmpty() && manager.getSelectedItems().size() >= books.size();
        manager.getSelectedItems().clear();
        if (!allSelected) {
            for (BookShelfItem book : books) {
                manager.addSelectedBook(book);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEditAction(int action) {
        Map<Long, BookShelfItem> selected = BookShelfManager.getInstance().getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        if (action == ACTION_DELETE) {
            for (Long id : new ArrayList<>(selected.keySet())) {
                DBAdapter.getInstance().deleteBook(id);
                BookShelfManager.getInstance().removeItem(id);
            }
            reloadShelf(null, null);
            finishEdit();
        }
    }

    void onItemClick(BookShelfItem item) {
        if (BookShelfManager.getInstance().getShelfMode() != ShelfMode.Normal) {
            // By the row id: local books all have book id 0.
            if (BookShelfManager.getInstance().getSelectedItems().containsKey((long) item.id)) {
                BookShelfManager.getInstance().removeItem((long) item.id);
            } else {
                BookShelfManager.getInstance().addSelectedBook(item);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        openBook(item);
    }

    /** A book whose file is here opens in the reader; one only in the cloud is fetched first. */
    void openBook(BookShelfItem item) {
        if (FILE.isExist(item.filePath)) {
            BookItem book = DBAdapter.getInstance().queryBook(item.filePath);
            if (book != null) {
                EntranceJumper.openBook(book, null);
                return;
            }
        }
        if (item.bookId > 0) {
            BookShelfOpener.openBook(item.bookId, item.bookName, item.bookType, "", false, null);
        } else {
            mPresenter.onBookClick(item);
        }
    }

    private class ShelfAdapter extends RecyclerView.Adapter<ShelfHolder> {
        private List<BookshelfManager.ShelfEntry> entries = new ArrayList<>();

        void setEntries(List<BookshelfManager.ShelfEntry> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ShelfHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShelfHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_book_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShelfHolder holder, int position) {
            holder.bind(entries.get(position));
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }
    }

    private class ShelfHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final ImageView checkView;

        ShelfHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.shelf_item_name);
            checkView = (ImageView) itemView.findViewById(R.id.shelf_item_check);
        }

        void bind(final BookshelfManager.ShelfEntry entry) {
            final BookShelfItem book = entry.book;
            if (BookshelfManager.isFolder(entry) || book == null) {
                nameView.setText(entry.header.classId);
                checkView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
                return;
            }
            nameView.setText(book.bookName);
            boolean editing = BookShelfManager.getInstance().getShelfMode() != ShelfMode.Normal;
            checkView.setVisibility(editing ? View.VISIBLE : View.GONE);
            checkView.setSelected(editing && BookShelfManager.getInstance().getSelectedItems().containsKey((long) book.id));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(book);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (BookShelfManager.getInstance().getShelfMode() == ShelfMode.Normal) {
                        startEdit();
                        BookShelfManager.getInstance().addSelectedBook(book);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }
    }

    /** The title bar's "more" button (BKShelfContainerFragment) asks for the shelf menu. */
    public static final int MSG_SHOW_MENU = 920043;
    /** Tags of the shelf menu's items (BookShelfMenuHelper) this page acts on. */
    private static final int MENU_MANAGE = 14;
    private static final int MENU_CLOUD = 15;

    private PopupWindow shelfMenu;

    /**
     * The shelf menu over the page: "manage" starts editing, "cloud" opens the cloud shelf; any
     * tap closes it. Its other items (Wi-Fi, local books, layout, sort, subscriptions) lead to pages
     * not in this program yet and only close it.
     */
    void showShelfMenu() {
        if (getActivity() == null || (shelfMenu != null && shelfMenu.isShowing())) {
            return;
        }
        BookShelfMenuHelper helper = new BookShelfMenuHelper(getActivity(), true, adapter.getItemCount());
        View menuView = helper.getRootView();
        shelfMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        helper.setIBottomClickListener(new BottomClickListener() {
            @Override
            public void onClick(View v) {
                shelfMenu.dismiss();
                Object tag = v.getTag();
                if (Integer.valueOf(MENU_MANAGE).equals(tag)) {
                    startEdit();
                } else if (Integer.valueOf(MENU_CLOUD).equals(tag)) {
                    PluginOpener.startFragment(getActivity(), TorbedorRouterMapping_ui.PAGE_CLOUD_SHELF, null);
                }
            }
        });
        shelfMenu.showAtLocation(getView(), Gravity.TOP, 0, 0);
    }
}
