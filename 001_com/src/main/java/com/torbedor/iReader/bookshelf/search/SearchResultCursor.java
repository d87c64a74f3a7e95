/*
 * Turns the rows of a bookshelf query cursor into BookShelfItem objects, using the cursor and
 * column indexes held by BookshelfCursorAdapter. Rows of type 13, and rows whose name
 * StringUtil.isIgnoredName rejects, are left out, so the returned list can be shorter than the row
 * count. The remaining items get cover information and a name with 《》 removed.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.BookCoverInfo;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.BookshelfCursorAdapter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultCursor extends BookshelfCursorAdapter
{
    public SearchResultCursor(Cursor cursor)
    {
        super(cursor);
    }

    /**
     * Reads rows 0 through getCachedCount() minus one by absolute position, so the cursor's
     * position before the call does not matter.
     */
    public List<BookShelfItem> loadBooks(int start)
    {
        List<BookShelfItem> books = new ArrayList<BookShelfItem>();
        for (int i = 0; i < getCachedCount(); i++)
        {
            BookShelfItem item = new BookShelfItem();
            // An exception while reading a row is swallowed; the item keeps the fields set so far
            // and still goes through the cover and name steps below.
            try
            {
                cursor.moveToPosition(i);
                item.id = cursor.getInt(idIndex);
                item.name = cursor.getString(nameIndex);
                item.type = cursor.getInt(typeIndex);
                if (item.type == 13)
                {
                    continue;
                }
                // 是否是默认封面
                item.isDefaultCover = (cursor.getInt(coverUserDefIndex) == 0);
                item.coverPath = cursor.getString(coverPathIndex);
                item.filePath = cursor.getString(pathIndex);
                item.pinyin = cursor.getString(pinyinIndex);
                // Null or empty pinyin and ext3 become "", so later substring searches on them get
                // a non-null string.
                if (TextUtils.isEmpty(item.pinyin))
                {
                    item.pinyin = "";
                }
                item.ext3 = cursor.getString(ext3Index);
                if (TextUtils.isEmpty(item.ext3))
                {
                    item.ext3 = "";
                }
                item.bookId = cursor.getInt(bookIdIndex);
                item.hasNewChapter = false;
                if (cursor.getInt(newChapCountIndex) > 0)
                {
                    item.hasNewChapter = true;
                }
                item.author = cursor.getString(authorIndex);
                item.summary = cursor.getString(summaryIndex);
                item.position = cursor.getString(positionIndex);
                item.percent = cursor.getString(percentIndex);
                // When no cover is stored, a path is derived from the file path, but only if the
                // file name without extension is non-empty.
                if (TextUtils.isEmpty(item.coverPath) && !TextUtils.isEmpty(FILE.getNameNoPostfix(item.filePath)))
                {
                    item.coverPath = PATH.getCoverPathName(item.filePath);
                }
                // Looked up on every row, unlike the inherited indexes.
                int index = cursor.getColumnIndex("downtotalsize");
                item.downloadedSize = cursor.getInt(index);
            } catch (Exception e)
            {
            }
            // Only items with a non-zero bookId get cover info from getDownloadItem; the rest get
            // an empty BookCoverInfo.
            if (item.bookId != 0)
            {
                item.coverInfo = getDownloadItem(item.filePath);
            } else
            {
                item.coverInfo = new BookCoverInfo();
            }
            if (!StringUtil.isIgnoredName(item.name))
            {
                // 去掉文件名称中的《》
                item.name = PATH.getBookNameNoQuotation(item.name);
                books.add(item);
            }
        }
        return books;
    }
}
