package com.torbedor.iReader.bookshelf.ui2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookShelfOpener;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.bookshelf.ui.ShelfCursorAdapter;
import com.torbedor.iReader.bookshelf.ui.ShelfMode;
import com.torbedor.iReader.bookshelf.ui2.adapter.ShelfFolderAdapter;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.module.idriver.ad.AdHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import shelfitem.ShelfItemTarget;

/**
 * The shelf page of the new shelf style: the books and folders of BookshelfManager as covers. A tap
 * opens a book, or a folder (its books; back leaves it). A long press starts editing, where taps
 * select books and the edit bar selects all, deletes the selection or moves it into a folder (a new
 * one or back onto the shelf, ShelfMoveBooksTask).
 */
public class ToolsShelfFragment extends BaseShelfFragment<ToolsShelfPresenter> {

    /** Tags of the edit bar's buttons, handed back by the presenter to onEditItemClick. */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_MOVE = 2;

    /** Cleared to stop a move midway (ShelfMoveBooksTask). */
    volatile boolean isMovingBooks;

    private GridView shelfView;
    private View editBar;
    private TextView emptyView;
    private TextView folderTitle;
    /** The folder shown, null for the shelf. */
    private String openFolder;
    private final ShelfAdapter adapter = new ShelfAdapter();
    /** Draws the open folder's books (the entries stay in adapter). */
    private FolderAdapter folderAdapter;
    /** Shows the folder guide over the shelf's first book. */
    private final ShelfGuideManager guideManager = new ShelfGuideManager();

    public ToolsShelfFragment() {
        setPresenter(new ToolsShelfPresenter(this));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tools_shelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        shelfView = (GridView) view.findViewById(R.id.tools_shelf_grid);
        editBar = view.findViewById(R.id.tools_shelf_edit_bar);
        emptyView = (TextView) view.findViewById(R.id.tools_shelf_empty);
        folderTitle = (TextView) view.findViewById(R.id.tools_shelf_folder_title);
        View deleteView = view.findViewById(R.id.delete_view);
        View moveView = view.findViewById(R.id.Id_edit_move_folder);
        deleteView.setTag(ACTION_DELETE);
        moveView.setTag(ACTION_MOVE);
        view.findViewById(R.id.btn_select).setOnClickListener(mPresenter);
        deleteView.setOnClickListener(mPresenter);
        moveView.setOnClickListener(mPresenter);

        shelfView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
        reloadShelf();
    }

    /** Reads the shelf again and shows it (or the open folder's books). */
    public void reloadShelf() {
        BookshelfManager manager = BookshelfManager.getInstance();
        manager.markNeedReload();
        manager.ensureLoaded();
        refreshShelfView();
    }

    public void refreshOnResume() {
        BookshelfManager.getInstance().ensureLoaded();
        refreshShelfView();
    }

    public void refreshShelfView() {
        if (getView() == null) {
            return;
        }
        adapter.setEntries(collectEntries());
        boolean inFolder = openFolder != null;
        showFolderBooks(inFolder);
        folderTitle.setVisibility(inFolder ? View.VISIBLE : View.GONE);
        folderTitle.setText(openFolder);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        editBar.setVisibility(isEditing() ? View.VISIBLE : View.GONE);
        if (!inFolder && !isEditing() && GuideStore.shouldShowGuide(GuideStore.GUIDE_NEW2)) {
            shelfView.post(new Runnable() {
                @Override
                public void run() {
                    showFolderGuide();
                }
            });
        }
    }

    /** Once, over the first book shown on the shelf: a long press on a book groups books into folders. */
    private void showFolderGuide() {
        if (getActivity() == null || openFolder != null || isEditing()) {
            return;
        }
        for (int i = 0; i < shelfView.getChildCount(); i++) {
            View child = shelfView.getChildAt(i);
            if (child instanceof BookImageView && !((BookImageView) child).isFolderStyle()) {
                guideManager.dispatchGuide(getActivity(), child, ShelfPositionHelper.getWindowLocation(child), GuideStore.GUIDE_NEW2);
                return;
            }
        }
    }

    /** The shelf's books and folders in order, or the books of the open folder. */
    private List<BookshelfManager.ShelfEntry> collectEntries() {
        BookshelfManager manager = BookshelfManager.getInstance();
        List<BookshelfManager.ShelfEntry> entries = new ArrayList<>();
        if (openFolder != null) {
            List<BookShelfItem> books = manager.loadBookGroup(openFolder);
            if (books != null) {
                for (BookShelfItem book : books) {
                    BookshelfManager.ShelfEntry entry = new BookshelfManager.ShelfEntry();
                    entry.book = book;
                    entries.add(entry);
                }
            }
            return entries;
        }
        for (int i = 0, count = manager.getShelfItemCount(); i < count; i++) {
            BookshelfManager.ShelfEntry entry = manager.getShelfItem(i);
            if (entry != null && entry.header != null && (entry.book != null || BookshelfManager.isFolder(entry))) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private boolean isEditing() {
        return BookShelfManager.getInstance().getShelfMode() != ShelfMode.Normal;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == BookshelfManager.MSG_SHELF_CHANGED) {
            refreshOnResume();
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public boolean onBackPress() {
        if (guideManager.isGuideShowing()) {
            guideManager.dismissGuides();
            return true;
        }
        if (isEditing()) {
            finishEdit();
            return true;
        }
        if (openFolder != null) {
            closeFolderFading();
            return true;
        }
        return super.onBackPress();
    }

    public void startEdit() {
        // The folder guide has been followed.
        guideManager.dismissGuides();
        BookShelfManager.getInstance().setShelfMode(ShelfMode.Edit_Normal);
        refreshShelfView();
    }

    public void finishEdit() {
        BookShelfManager.getInstance().setShelfMode(ShelfMode.Normal);
        refreshShelfView();
    }

    /** Selects every book shown, or none when all are selected already. */
    public void onSelectClick() {
        Map<Long, BookShelfItem> selected = BookShelfManager.getInstance().getSelectedItems();
        List<BookShelfItem> books = new ArrayList<>();
        for (BookshelfManager.ShelfEntry entry : collectEntries()) {
            if (entry.book != null) {
                books.add(entry.book);
            }
        }
        boolean allSelected = !books.isEmpty() && selected.size() >= books.size();
        selected.clear();
        if (!allSelected) {
            for (BookShelfItem book : books) {
                BookShelfManager.getInstance().addSelectedBook(book);
            }
        }
        notifyShelf();
    }

    public void onEditItemClick(int action) {
        Map<Long, BookShelfItem> selected = BookShelfManager.getInstance().getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        if (action == ACTION_DELETE) {
            List<String> classes = new ArrayList<>();
            for (Long id : new ArrayList<>(selected.keySet())) {
                classes.add(DBAdapter.getInstance().queryShelfItemClassById(id));
                DBAdapter.getInstance().deleteBook(id);
            }
            // A folder left without books goes too.
            DBAdapter.getInstance().clearInvalidClass(classes);
            finishEdit();
            reloadShelf();
        } else if (action == ACTION_MOVE) {
            showMoveDialog();
        }
    }

    /** Asks for the folder: the shelf (first) or one of its folders, in a grid of their covers, or a new one by name. */
    private void showMoveDialog() {
        final Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();
        final ShelfCursorAdapter folders = new ShelfCursorAdapter(cursor);
        ViewGridMoveToFolder grid = new ViewGridMoveToFolder(getContext());
        grid.setAdapter(new BookFolderGridAdapter(getContext(), grid, cursor, true));
        final EditText nameView = new EditText(getContext());
        nameView.setHint(R.string.bookshelf_new_folder_hint);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(nameView);
        content.addView(grid);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.bookshelf_move_folder)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameView.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            moveSelectedTo(name);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Util.close(cursor);
                    }
                })
                .show();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = position == 0 ? APP.getString(R.string.bksh_all_class) : folders.getShelfItem(position - 1).shelfItemClass;
                dialog.dismiss();
                moveSelectedTo(name);
            }
        });
    }

    /** Moves the selection into the folder (the all-class name: back onto the shelf) off the main thread. */
    void moveSelectedTo(String folderName) {
        BookImageView folderView = new BookImageView(getContext());
        folderView.setFolderName(folderName);
        ThreadPoolHelper.execute(new ShelfMoveBooksTask(this, folderName, folderView, new Runnable() {
            @Override
            public void run() {
                finishEdit();
                reloadShelf();
            }
        }));
    }

    /** The books of a move are in their places in the database: the shelf reads them again when shown. */
    void onBooksMoved() {
        BookshelfManager.getInstance().markNeedReload();
    }

    void onItemClick(BookshelfManager.ShelfEntry entry) {
        if (BookshelfManager.isFolder(entry)) {
            if (!isEditing()) {
                openFolderAnimated(entry.header.classId);
            }
            return;
        }
        BookShelfItem item = entry.book;
        if (isEditing()) {
            Long key = (long) item.id;
            if (BookShelfManager.getInstance().getSelectedItems().containsKey(key)) {
                BookShelfManager.getInstance().removeItem(key);
            } else {
                BookShelfManager.getInstance().addSelectedBook(item);
            }
            notifyShelf();
            return;
        }
        openBook(item);
    }

    /** A book whose file is here opens in the reader, an online one through BookShelfOpener; one only in the cloud is fetched first. */
    void openBook(BookShelfItem item) {
        if (FILE.isExist(item.filePath)) {
            BookItem book = DBAdapter.getInstance().queryBook(item.filePath);
            if (book != null) {
                AdHelper.setShowPageOpenAd(false);
                EntranceJumper.openBook(book, null);
                return;
            }
        }
        if (item.bookId > 0) {
            BookShelfOpener.openBook(item.bookId, item.bookName, item.bookType, "", false, null);
        } else {
            mPresenter.downloadBook(item);
        }
    }

    /** The covers; as a BookShelfBaseAdapter it shows again when the price reminders come. */
    private class ShelfAdapter extends BookShelfBaseAdapter {
        private List<BookshelfManager.ShelfEntry> entries = new ArrayList<>();

        void setEntries(List<BookshelfManager.ShelfEntry> entries) {
            this.entries = entries;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public BookshelfManager.ShelfEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookImageView cover = convertView instanceof BookImageView ? (BookImageView) convertView : new BookImageView(parent.getContext());
            bind(cover, getItem(position));
            return cover;
        }

        private void bind(BookImageView cover, final BookshelfManager.ShelfEntry entry) {
            cover.resetView();
            cover.clearBooks();
            boolean editing = isEditing();
            if (BookshelfManager.isFolder(entry)) {
                cover.setFolderMode(true);
                cover.setFolderName(entry.header.classId);
                List<BookShelfItem> books = BookshelfManager.getInstance().getBookGroup(entry.header.classId);
                int count = books == null ? 0 : books.size();
                for (int i = 0; i < count && i < 4; i++) {
                    cover.addBook(books.get(i));
                    cover.setBookCover(getContext(), i, null, books.get(i).coverPath, books.get(i).bookName, false, 0, 0);
                }
                cover.setStatusText(null, String.valueOf(count));
            } else {
                BookShelfItem book = entry.book;
                cover.setBookItem(book);
                cover.bindBookInfo(book);
                cover.loadCover(getContext(), 1, null, book.coverPath, book.bookName, false, book.readState, book.coverStyle);
                bindReadProgress(cover, book);
                cover.setEditable(editing);
                boolean selected = BookShelfManager.getInstance().getSelectedItems().containsKey((long) book.id);
                cover.setImageStatus(!editing ? BookImageView.ImageStatus.Normal
                        : selected ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit);
            }
            bindTaps(cover, entry);
        }
    }

    /** A tap opens (or in edit mode selects) the entry, a long press starts the edit mode on it. */
    private void bindTaps(View cover, final BookshelfManager.ShelfEntry entry) {
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animView = v;
                onItemClick(entry);
            }
        });
        cover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!isEditing() && entry.book != null) {
                    startEdit();
                    BookShelfManager.getInstance().addSelectedBook(entry.book);
                    notifyShelf();
                }
                return true;
            }
        });
    }

    private void notifyShelf() {
        adapter.notifyDataSetChanged();
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /** The grid shows the open folder through the folder adapter, the shelf through its own. */
    private void showFolderBooks(boolean inFolder) {
        ListAdapter shown = adapter;
        if (inFolder) {
            CopyOnWriteArrayList<BookShelfItem> books = new CopyOnWriteArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                books.add(adapter.getItem(i).book);
            }
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(books);
            } else {
                folderAdapter.setBooks(books);
            }
            shown = folderAdapter;
        }
        if (shelfView.getAdapter() != shown) {
            shelfView.setAdapter(shown);
        }
    }

    private class FolderAdapter extends ShelfFolderAdapter {

        FolderAdapter(CopyOnWriteArrayList<BookShelfItem> books) {
            super(getContext(), books);
        }

        @Override
        public BookshelfManager.ShelfEntry getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            bindTaps(view, getItem(position));
            return view;
        }
    }

    // A tapped folder's cover grows (ShelfAnimationListener) before the folder opens (applyTarget).
    /** The cover tapped last: a folder's plays its opening. */
    View animView;

    @Override
    public boolean isDragging() {
        // Books move into folders through the edit bar on this page, not by dragging.
        return false;
    }

    /** A folder cover on screen grows first; one not shown has nothing to play and opens at once. */
    private void openFolderAnimated(String folderName) {
        ShelfItemTarget target = new ShelfItemTarget(folderName);
        if (animView == null || !animView.isShown()) {
            applyTarget(target);
            return;
        }
        ScaleAnimation grow = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(200);
        grow.setAnimationListener(new ShelfAnimationListener(this, false, target));
        animView.startAnimation(grow);
    }

    void applyTarget(ShelfItemTarget target) {
        openFolder = target.folderName;
        refreshShelfView();
    }

    // Leaving a folder: a picture of its books fades out over the shelf (overlayView), then goes (ShelfRemoveViewTask).
    /** The picture over the shelf while it fades; null when none. */
    View overlayView;
    /** What overlayView shows. */
    Bitmap overlayContent;

    private void closeFolderFading() {
        Bitmap shot = BitmapUtil.getViewBitmap(shelfView);
        openFolder = null;
        refreshShelfView();
        if (shot == null) {
            return;
        }
        // One still fading from an earlier folder goes at once.
        BookSHUtil.removeView(overlayView);
        ImageView picture = new ImageView(getContext());
        picture.setImageBitmap(shot);
        ((ViewGroup) getView()).addView(picture, new ViewGroup.LayoutParams(shelfView.getWidth(), shelfView.getHeight()));
        picture.setX(shelfView.getX());
        picture.setY(shelfView.getY());
        overlayView = picture;
        overlayContent = shot;
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        fade.setAnimationListener(new ShelfRemoveListener(this, false));
        picture.startAnimation(fade);
    }
}
