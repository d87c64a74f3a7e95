/*
 * Turns rows of a book-table cursor into BookShelfItem objects for the bookshelf grid. Column
 * indices are looked up once in the constructor and reused by getBooks; setCursor swaps the cursor
 * without refreshing them, so a new cursor needs the same column layout. Download progress for
 * cloud books comes from CloudDownloadManager via getDownloadItem. pageRows and pageCols are set
 * by the caller and feed getPageCount.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookCoverInfo;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.List;

public class BookshelfCursorAdapter {
    protected Cursor cursor;

    protected int nameIndex, idIndex, coverPathIndex, typeIndex; // 书本数据库字段索引
    protected int pathIndex, coverUserDefIndex, bookIdIndex, newChapCountIndex;
    protected int pinyinIndex, ext3Index;
    protected int authorIndex, summaryIndex;
    protected int percentIndex;
    protected int positionIndex;

    protected int pageRows, pageCols;// 书架一行几本书

    /**
     * Row count cached at construction or in setCursor and returned by getCachedCount; getCount
     * re-reads the cursor on every call.
     */
    protected int count = 0;

    public BookshelfCursorAdapter(Context context, Cursor cursor) {
        this(cursor);
    }

    public BookshelfCursorAdapter(Cursor cursor) {
        this.cursor = cursor;

        if (cursor != null) {
            nameIndex = this.cursor.getColumnIndex("name");
            idIndex = this.cursor.getColumnIndex("_id");
            coverPathIndex = this.cursor.getColumnIndex("coverpath");
            typeIndex = this.cursor.getColumnIndex("type");
            coverUserDefIndex = this.cursor.getColumnIndex("coverusedef");
            pathIndex = this.cursor.getColumnIndex("path");
            bookIdIndex = this.cursor.getColumnIndex("bookid");
            newChapCountIndex = this.cursor.getColumnIndex("newchapcount");
            pinyinIndex = this.cursor.getColumnIndex("pinyin");
            ext3Index = this.cursor.getColumnIndex("ext_txt3");
            authorIndex = this.cursor.getColumnIndex("author");
            summaryIndex = this.cursor.getColumnIndex("readsummary");
            percentIndex = this.cursor.getColumnIndex("readpercent");
            positionIndex = this.cursor.getColumnIndex("readposition");
            count = this.cursor.getCount();
        }
    }

    public void setCursor(Cursor cur) {
        cursor = cur;
        count = getCount();
    }

    public int getCachedCount() {
        return count;
    }

    /**
     * Pads the count up to one full page: with 3 rows and 4 columns, 5 books give 12 slots, while
     * 20 books give 20.
     */
    public int getPageCount() {
        int pageCount = getCount();
        if (pageCount < pageRows * pageCols) {
            pageCount = pageRows * pageCols;
        } else {
            pageCount = getCount();
        }
        return pageCount;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getCount() {
        if (cursor == null)
            return 0;
        else
            return cursor.getCount();
    }

    public int getPageRows() {
        return pageRows;
    }

    public int getPageCols() {
        return pageCols;
    }

    /**
     * The id is the path's hash; with no download record the status and progress keep
     * BookCoverInfo's defaults.
     */
    public BookCoverInfo getDownloadItem(String path) {
        int id = path.hashCode();
        BookCoverInfo book = new BookCoverInfo(id);

        DOWNLOAD_INFO info = CloudDownloadManager.getInstance().getDownloadInfo(path);
        if (info == null) {
            return book;
        }

        // A zero total size gives progress 0 instead of dividing by zero; otherwise 512 of 2048
        // bytes gives 0.25.
        if (info.fileTotalSize == 0) {
            book.progress = 0;
        } else {
            book.progress = (float) info.fileCurrSize / (float) info.fileTotalSize;
        }
        book.downloadStatus = info.downloadStatus;

        return book;
    }

    public List<BookShelfItem> getBooks(int startPosition, int count) {
        // end is inclusive and clamped to the last row: start 10 and count 6 over 13 rows read
        // positions 10 to 12; a start at or past the end yields an empty list.
        int end = startPosition + count - 1;
        List<BookShelfItem> list = new ArrayList<BookShelfItem>();
        if (end >= getCount())
            end = getCount() - 1;

        for (int position = startPosition; position <= end; position++) {
            BookShelfItem book = new BookShelfItem();
            try {
                cursor.moveToPosition(position);
                book.id = cursor.getInt(idIndex);
                book.name = cursor.getString(nameIndex);
                book.type = cursor.getInt(typeIndex);
                book.isDefaultCover = cursor.getInt(coverUserDefIndex) == 0;
                book.coverPath = cursor.getString(coverPathIndex);
                book.path = cursor.getString(pathIndex);
                book.bookId = cursor.getInt(bookIdIndex);
                // hasNewChapter is true only for a positive newchapcount.
                book.hasNewChapter = false;
                if (cursor.getInt(newChapCountIndex) > 0)
                    book.hasNewChapter = true;
                book.author = cursor.getString(authorIndex);
                book.readSummary = cursor.getString(summaryIndex);
                book.readPosition = cursor.getString(positionIndex);
                book.readPercent = cursor.getString(percentIndex);

                // 没有封面路径时按书籍路径生成
                if (TextUtils.isEmpty(book.coverPath) && !TextUtils.isEmpty(FILE.getNameNoPostfix(book.path))) {
                    book.coverPath = PATH.getCoverPathName(book.path);
                }

            } catch (Exception e) {
                // A row whose read throws is still added, holding whatever fields were filled
                // before the failure.
                e.printStackTrace();
            }
            // Only books with a nonzero bookId look up download state; others get an empty
            // BookCoverInfo.
            if (book.bookId != 0)
                book.downloadInfo = getDownloadItem(book.path);
            else
                book.downloadInfo = new BookCoverInfo();

            list.add(book);
        }

        return list;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public void setPageCols(int pageCols) {
        this.pageCols = pageCols;
    }
}
