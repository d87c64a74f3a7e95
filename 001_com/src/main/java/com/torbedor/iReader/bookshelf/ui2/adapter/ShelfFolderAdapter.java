/*
 * Grid adapter that renders the books of one shelf folder as BookImageFolderView cells. It fills
 * each cell from the shared CopyOnWriteArrayList of BookShelfItem and from the shelf mode and
 * selection map of the BookShelfManager singleton. getView inflates a new cell or reuses the
 * recycled one, resets it, and binds badge, progress, marks, selection state, book info and cover.
 * It then hides the cell whose position equals the stored hidden position. countSelected and
 * isAllSelected compare the same list against that selection map by item id, and setBooks swaps
 * the list and asks for a redraw through notifyDataSetChanged.
 */
package com.torbedor.iReader.bookshelf.ui2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.BookShelfManager;
import com.torbedor.iReader.bookshelf.ui.ShelfMode;
import com.torbedor.iReader.bookshelf.ui2.BookImageFolderView;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;
import com.torbedor.iReader.bookshelf.ui2.BookShelfBaseAdapter;
import com.torbedor.iReader.bookshelf.ui2.ShelfBadgeDrawable;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.CopyOnWriteArrayList;

import shelf.BookShelfMenuHandler;

public class ShelfFolderAdapter extends BookShelfBaseAdapter implements BookShelfMenuHandler {

    /**
     * Position that getView draws INVISIBLE; the start value -100 matches no adapter position, so
     * at first every cell is visible.
     */
    private int hiddenPosition = -100;
    private Context context;
    private CopyOnWriteArrayList<BookShelfItem> books;

    public ShelfFolderAdapter(Context context, CopyOnWriteArrayList<BookShelfItem> books) {
        this.context = context;
        this.books = books;
    }

    /**
     * The menu handler's selected index is the hidden position itself, so setting it hides that
     * cell on the next getView.
     */
    @Override
    public int getSelectedIndex() {
        return hiddenPosition;
    }

    @Override
    public void setSelectedIndex(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return books == null ? 0 : books.size();
    }

    private int lastId = -1;

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageFolderView view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (BookImageFolderView) inflater.inflate(R.layout.bookshelf_grid_folder_item_new, null);
        } else {
            view = (BookImageFolderView) convertView;
        }

        view.resetView();

        // The first book of the recycled cell is read before clearBooks, so the id of what the
        // cell last showed can be compared with the new item; with no first book the id stays -1.
        int tempLastId = -1;
        if (view.getBookItem(0) != null) {
            tempLastId = view.getBookItem(0).id;
        }

        view.clearBooks();
        BookShelfItem item = books != null ? books.get(position) : null;
        if (item != null) {
            // The folder background is set again only when the cell now shows a different item id,
            // so rebinding the same item into its own recycled cell skips this step.
            if (item.id != tempLastId) {
                view.setFolderBackground();
            }
            view.setStatusDrawable(new ShelfBadgeDrawable(), item.badgeState);

            bindReadProgress(view, item);

            view.setMarkInfo(item.markInfo);

            // In either edit mode the cell shows Selected or Edit; in every other mode it shows
            // Normal.
            if (BookShelfManager.getInstance().getShelfMode() == ShelfMode.Edit_Normal || BookShelfManager.getInstance().getShelfMode() == ShelfMode.Eidt_Drag) {
                // By the row id: local books all have book id 0.
                if (BookShelfManager.getInstance().getSelectedItems().containsKey((long) item.id)) {
                    view.setImageStatus(BookImageView.ImageStatus.Selected);
                    // Each selected item bound in edit mode is also passed to addSelectedBook, so
                    // the manager is handed the item object for an id already in its selection
                    // map.
                    BookShelfManager.getInstance().addSelectedBook(item);
                } else {
                    view.setImageStatus(BookImageView.ImageStatus.Edit);
                }
            } else {
                view.setImageStatus(BookImageView.ImageStatus.Normal);
            }

            view.setBookItem(item);
            item.setTrackInfo("book", position, "", "");
            view.bindBookInfo(item);

            String bookCoverPath = PATH.getBookCoverPath(item.filePath);
            // For items of type 12, a cover path equal to the one PATH derives from the file path
            // is cleared to empty before loading; other types keep their cover path. The item
            // itself is changed, so later binds see the cleared value.
            item.coverPath = item.type == 12 && bookCoverPath.equals(item.coverPath) ? "" : item.coverPath;
            view.loadCover(context, 10, BitmapUtil.getDefaultCover(item.type), item.coverPath, item.bookName, false, item.readState, item.coverStyle);

            Util.setContentDesc(view, "bookself_folder_ebook_cover");
        }

        // Visibility is set on both branches because a recycled cell may still be invisible from
        // an earlier hidden position.
        if (position == hiddenPosition) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // API 15 上首项强制重绘
        if (position == 0 && 15 == Build.VERSION.SDK_INT) {
            view.invalidate();
        }

        return view;
    }

    public void setBooks(CopyOnWriteArrayList<BookShelfItem> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here, and item ids are plain positions, so neither identifies
        // a book.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int countSelected() {
        try {
            int count = 0;
            // Any exception thrown while walking the list, such as an index that no longer exists,
            // makes the method return 0 instead of a partial count.
            for (int i = 0; i < getCount(); i++) {
                BookShelfItem item = books.get(i);
                if (BookShelfManager.getInstance().getSelectedItems().containsKey((long) item.id)) {
                    count++;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isAllSelected() {
        try {

            // An empty or null list returns true because the loop never runs; any exception
            // returns false.
            for (int i = 0; i < getCount(); i++) {
                BookShelfItem item = books.get(i);
                if (!BookShelfManager.getInstance().getSelectedItems().containsKey((long) item.id)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        // A null observer is ignored rather than passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
