/*
 * Base class for shelf grid adapters. Each instance registers itself with the PriceRemindManager
 * singleton when it is built and redraws whenever a remind list loads, and subclasses call
 * bindChapterLabel to set a cell's progress text.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.widget.BaseAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.bookshelf.manager.PriceRemindManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;

import java.util.List;

public abstract class ShelfGridBaseAdapter extends BaseAdapter implements PriceRemindManager.PriceRemindListCallback {

    public ShelfGridBaseAdapter() {
        PriceRemindManager.getInstance().addRefreshListener(this);
    }

    @Override
    public void onRemindListLoaded(List<PriceRemindBook> fileBooks, String errorMsg) {
        // Redraws on every load, even when errorMsg is set; onError leaves the grid unchanged.
        this.notifyDataSetChanged();
    }

    @Override
    public void onError() {

    }

    /**
     * Type 31 items show their own label. Otherwise, when both counts are positive, equal counts
     * give 已读完 for a finished book and 已读完最新章节 for one that isn't. In group test2, a gap shows
     * progress: 250 chapters with 100 read leaves 150, which is over 100, so the label is 读到第100章,
     * while 120 with 30 read gives 剩90章未读. Other users get the formatted string with the remaining
     * count. Non-positive counts fall back to the default string.
     */
    protected void bindChapterLabel(BookImageView imageView, BookShelfItem book) {
        WrapTextDrawable td = new WrapTextDrawable();
        String labelTxt;
        if (book.getType() == 31) {
            labelTxt = book.getLabel();
        } else {
            if (book.readChapter > 0 && book.chapterCount > 0) {
                if (book.chapterCount - book.readChapter == 0) {
                    if (book.readStatus == 1 || book.readChapter > 0) {
                        labelTxt = (book.isFinished()) ? "已读完" : "已读完最新章节";
                    } else {
                        labelTxt = "未开始阅读";
                    }
                } else {
                    if(ABTestUtil.isInGroup("test2")){
                        if(book.chapterCount-book.readChapter>100){
                            labelTxt = "读到第" + book.readChapter + "章";
                        }else{
                            labelTxt = "剩" + (book.chapterCount - book.readChapter) + "章未读";
                        }
                    }else{
                        labelTxt = String.format(APP.getString(R.string.book_shelf_read_progress_grid), book.chapterCount - book.readChapter);
                    }
                }
            } else {
                labelTxt = APP.getString(R.string.book_chap_default);
            }
        }

        imageView.setLabelText(td, labelTxt);
    }



}
