/*
 * Base class for shelf adapters. Each instance registers itself with PriceRemindManager when it is
 * built and refreshes its list whenever the remind list finishes loading. It also provides
 * bindReadProgress, which sets the reading progress badge on a book view.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.widget.BaseAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.manager.PriceRemindManager;

import java.util.List;

public abstract class BookShelfBaseAdapter extends BaseAdapter implements PriceRemindManager.PriceRemindListCallback {
    public BookShelfBaseAdapter() {
        PriceRemindManager.getInstance().addRefreshListener(this);
    }

    @Override
    public void onRemindListLoaded(List<PriceRemindBook> books, String versionName) {
        notifyDataSetChanged();
    }

    @Override
    public void onError() {

    }


    /**
     * Example: 20 chapters with 15 read gives the grid progress text formatted with 5, the number
     * of unread chapters. Equal counts give one of the finished texts, and a zero in either count
     * leaves the default string.
     */
    protected void bindReadProgress(BookImageView progressView, BookShelfItem holder) {
        ShelfBadgeDrawable shelfBadgeDrawable = new ShelfBadgeDrawable();
        String readProgress = APP.getString(R.string.book_chap_default);
        if (holder.readChapterCount > 0 && holder.chapterCount > 0) {
            if (holder.chapterCount - holder.readChapterCount == 0) {
                readProgress = holder.readState != 1 && holder.readChapterCount <= 0 ? "未开始阅读" : (holder.isCompleted() ? "已读完" : "已读完最新章节");
            } else {
                readProgress = String.format(APP.getString(R.string.book_shelf_read_progress_grid),
                        holder.chapterCount - holder.readChapterCount);
            }
        }
        progressView.setStatusText(shelfBadgeDrawable, readProgress);
    }

}
