/*
 * Reads bookshelf entries (type, id, order and class name) from a cursor into ShelfBookInfo
 * objects, one position at a time. Column indices are resolved once in the constructor; setCursor
 * replaces the cursor without resolving them again, so a replacement needs the same columns. The
 * adapter owns its cursor: swapping in a different one closes the old one. With no cursor it
 * reports one item, which getShelfItem returns as a placeholder of type 5.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;

import com.torbedor.iReader.bookshelf.item.BookCoverInfo;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;

public class ShelfCursorAdapter {
    protected Cursor cursor;

    protected int nameIndex, idIndex, coverPathIndex, typeIndex; // 书本数据库字段索引
    protected int pathIndex, coverUserDefIndex, bookIdIndex, newChapCountIndex;
    protected int authorIndex, summaryIndex;
    protected int percentIndex;
    protected int positionIndex;

    protected int pageRows, pageCols;// 书架一行几本书

    /**
     * Indices of the shelf-item columns, resolved in the constructor.
     */
    private int classIndex, shelfItemIdIndex, shelfItemTypeIndex, shelfItemOrderIndex, shelfItemOrderInFolderIndex, shelfItemClassIndex;

    public ShelfCursorAdapter(Context context, Cursor cursor) {
        this(cursor);
    }

    public ShelfCursorAdapter(Cursor cursor) {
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

            authorIndex = this.cursor.getColumnIndex("author");
            summaryIndex = this.cursor.getColumnIndex("readsummary");
            percentIndex = this.cursor.getColumnIndex("readpercent");
            positionIndex = this.cursor.getColumnIndex("readposition");
            classIndex = this.cursor.getColumnIndex("class");
            shelfItemIdIndex = this.cursor.getColumnIndex("shelfItemId");
            shelfItemTypeIndex = this.cursor.getColumnIndex("shelfItemType");
            shelfItemOrderIndex = this.cursor.getColumnIndex("shelfItemOrder");
            shelfItemOrderInFolderIndex = this.cursor.getColumnIndex("shelfItemOrderInFolder");
            shelfItemClassIndex = this.cursor.getColumnIndex("shelfItemClass");
        }
    }

    public void setCursor(Cursor cur) {
        // Passing the current cursor again leaves it open; only a different, still-open previous
        // cursor is closed.
        if (cursor != null && cursor != cur) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        cursor = cur;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getCount() {
        if (cursor != null) {
            return cursor.getCount();
        }
        // One slot with no cursor matches the placeholder item getShelfItem returns in that case.
        return 1;
    }

    public int getPageRows() {
        return pageRows;
    }

    public int getPageCols() {
        return pageCols;
    }

    /**
     * The id is the path's hash; with no download record progress and status keep their defaults.
     */
    public BookCoverInfo getDownloadItem(String path) {
        int id = path.hashCode();
        BookCoverInfo book = new BookCoverInfo(id);

        DOWNLOAD_INFO info = CloudDownloadManager.getInstance().getDownloadInfo(path);
        if (info == null) {
            return book;
        }

        // A zero total size gives progress 0 instead of dividing by zero; 300 of 1200 bytes gives
        // 0.25.
        if (info.fileTotalSize == 0) {
            book.progress = 0;
        } else {
            book.progress = (float) info.fileCurrSize / (float) info.fileTotalSize;
        }
        book.downloadStatus = info.downloadStatus;

        return book;
    }

    public ShelfBookInfo getShelfItem(int startPosition) {
        ShelfBookInfo shelfBookInfo = null;
        if (cursor == null) {
            ShelfBookInfo book = new ShelfBookInfo();
            book.shelfItemType = 5;
            return book;
        }
        int position = startPosition;
        // Positions past the end clamp to the last row: with 8 rows, 10 reads row 7. An empty
        // cursor clamps to -1, moveToPosition fails and null is returned.
        if (startPosition >= cursor.getCount())
            position = cursor.getCount() - 1;

        if (cursor.moveToPosition(position)) {
            try {
                ShelfBookInfo shelfItem = new ShelfBookInfo();
                shelfItem.shelfItemId = cursor.getInt(shelfItemIdIndex);
                shelfItem.shelfItemType = cursor.getInt(shelfItemTypeIndex);
                shelfItem.shelfItemOrder = cursor.getInt(shelfItemOrderIndex);
                shelfItem.shelfItemOrderInFolder = cursor.getInt(shelfItemOrderInFolderIndex);
                shelfItem.shelfItemClass = cursor.getString(shelfItemClassIndex);

                // Only a fully read row is assigned; a read that throws is swallowed and leaves
                // the result null.
                shelfBookInfo = shelfItem;

            } catch (Exception e) {
            }
        }

        return shelfBookInfo;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public void setPageCols(int pageCols) {
        this.pageCols = pageCols;
    }
}
