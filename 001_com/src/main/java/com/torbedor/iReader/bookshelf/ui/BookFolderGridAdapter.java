/*
 * Grid adapter that binds a list of shelf items into recycled folder-cover cells, reading
 * selection and shelf mode from the BookShelfManager singleton. getView fills each cell with a
 * name, a chapter label from the base class, a corner mark, an edit or selection style and a
 * cover, and it hides the cell whose position equals selectedIndex. setBooks swaps the backing
 * list and redraws, and countSelected and isAllSelected check that same list against the manager's
 * selection. A null list counts as empty throughout.
 */
package com.torbedor.iReader.bookshelf.ui;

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
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.CopyOnWriteArrayList;

import shelf.BookShelfMenuHandler;

public class BookFolderGridAdapter extends ShelfGridBaseAdapter implements BookShelfMenuHandler {
    private CopyOnWriteArrayList<BookShelfItem> books;
    private Context context;


    /**
     * Starts at -100 so that no real position (0 or more) matches, and every cell stays visible
     * until setSelectedIndex is called.
     */
    private int selectedIndex = -100;
    private int pendingIndex = -1;
    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }


    public BookFolderGridAdapter(Context context, CopyOnWriteArrayList<BookShelfItem> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int pos) {
        // Always null, so items can't be fetched through the adapter; getItemId just returns the
        // position.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        BookImageFolderView bookImageView;
        if (convertView == null) {
            bookImageView = (BookImageFolderView) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.bookshelf_grid_folder_item, null);
        } else {
            bookImageView = (BookImageFolderView) convertView;
        }
        bookImageView.prepareBind();

        // Saves the resId of the cover held at index 0 before resetItems runs, so it can be
        // compared with the new book; it is -1 when the recycled view holds no cover.
        int curResId;
        if (bookImageView.getCoverItem(0) != null) {
            curResId = bookImageView.getCoverItem(0).resId;
        } else {
            curResId = -1;
        }


        bookImageView.resetItems();
        final BookShelfItem book = books == null ? null : books.get(pos);
        // The cover is cleared only when the book's resId differs from the one saved above, so a
        // recycled view that rebinds the same book keeps its current cover while loadCover runs.
        if (book != null) {
            // 换新书
            if (book.resId != curResId)
                bookImageView.clearCover();

            WrapTextDrawable wrapTextDrawable = new WrapTextDrawable();
            bookImageView.setNameText(wrapTextDrawable, book.bookName);
            bindChapterLabel(bookImageView, book);

            bookImageView.setCornerMark(book.cornerMark);

            // 样式调整
            if (BookShelfManager.getInstance().getShelfMode() == ShelfMode.Edit_Normal || BookShelfManager.getInstance().getShelfMode() == ShelfMode.Eidt_Drag) {
                // In either edit mode, a selected book gets the Selected style and is re-added to
                // the manager's selection on each bind. Unselected books get the Edit style, and
                // outside the edit modes every book is Normal.
                if (BookShelfManager.getInstance().isSelected(book.bookId)) {
                    bookImageView.setImageStatus(BookImageView.ImageStatus.Selected);
                    BookShelfManager.getInstance().addSelectedBook(book);
                } else {
                    bookImageView.setImageStatus(BookImageView.ImageStatus.Edit);
                }
            } else {
                bookImageView.setImageStatus(BookImageView.ImageStatus.Normal);
            }

            bookImageView.bindRecentState(book);

            book.setTrackInfo("book", pos, "书封样式", "书架");

            bookImageView.bindBook(book);
            // 加载图片
            String coverPath = PATH.getBookCoverPath(book.filePath);
            // For bookType 12, a coverUrl equal to the path PATH builds from filePath is blanked,
            // so loadCover receives an empty URL and relies on the other cover arguments.
            if (book.bookType == 12 && coverPath.equals(book.coverUrl)) {
                book.coverUrl = "";
            }

            bookImageView.loadCover(this.context, 10, BitmapUtil.getDefaultCoverType(book.bookType), book.coverUrl,
                             book.coverKey, false, book.coverFlag, book.coverStyle);

            //设置 文件夹封面 desc
            Util.setContentDesc(bookImageView, "bookself_folder_ebook_cover");

        }

        // This check runs for every position, including ones with no book; with the default -100
        // nothing is hidden. Visibility is set both ways because the view may come from a hidden
        // cell.
        if (pos == selectedIndex) {
            bookImageView.setVisibility(View.INVISIBLE);
        } else {
            bookImageView.setVisibility(View.VISIBLE);
        }

        // Only on API 15 (ICE_CREAM_SANDWICH_MR1) is the first cell invalidated after binding.
        if (pos == 0 && Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 == Build.VERSION.SDK_INT) {
            // 刷新第一个Item
            bookImageView.invalidate();
        }

        return bookImageView;
    }

    public void setBooks(CopyOnWriteArrayList<BookShelfItem> books) {
        this.books = books;
        // notifyDataSetChanged makes the grid call getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    public int countSelected() {
        int count = 0;
        // Any exception, such as an out-of-range get when the list shrinks between getCount and
        // get, makes the result 0 rather than a partial count.
        try {
            for (int i = 0; i < getCount(); i++) {
                BookShelfItem item = books.get(i);
                if (BookShelfManager.getInstance().isSelected(item.bookId))
                    count++;
            }
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    public boolean isAllSelected() {
        boolean ret = false;
        // An empty or null list returns true because the loop never runs; an exception returns
        // false.
        try {
            for (int i = 0; i < getCount(); i++) {
                BookShelfItem item = books.get(i);
                if (!BookShelfManager.getInstance().isSelected(item.bookId)) {
                    return false;
                }
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
