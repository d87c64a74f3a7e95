/*
 * Keeps one shared list of bookshelf items that match a search keyword, and maintains the pinyin
 * columns that search relies on. search builds a SQL filter over the name and pinyin columns and
 * runs it through DBAdapter. It then copies the rows into BookShelfItem objects via
 * SearchResultCursor and closes the cursor. getSortedBooks orders a copy of that list by where the
 * keyword first appears. The two fillQuanPin methods fill empty full-pinyin columns for books and
 * folders, then set bits in the KEY_SORT_CHECK preference; clear, removeBook and the getters work
 * on the same books field that search replaces.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 搜索管理类。
 */

public final class LocalBookSearcher {
    /**
     * Null until the first search and again after clear; getSortedBooks clones it, so it must be
     * non-null there.
     */
    private ArrayList<BookShelfItem> books;//搜索结果
    /**
     * Cursor of the latest query, closed at the end of search once its rows have been copied.
     */
    private Cursor cursor;
    /**
     * Wrapper over the latest query's cursor, handed out by getSearchCursor.
     */
    private SearchResultCursor searchCursor;

    private static LocalBookSearcher instance;

    private LocalBookSearcher() {}

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static LocalBookSearcher getInstance() {
        synchronized (LocalBookSearcher.class) {
            if (instance == null) {
                instance = new LocalBookSearcher();
            }
            return instance;
        }
    }

    /**
     * After this, getBooks returns null, removeBook does nothing and getSortedBooks cannot clone
     * until search runs again.
     */
    public synchronized void clear() {
        books = null;
    }

    public void searchBooks(final String keys) {
        search(keys);
    }

    /**
     * The list is reused or created, then replaced anyway by the freshly loaded result. keys must
     * be non-null and non-empty because its first character is read for the last argument.
     */
    public void search(final String keys) {
        if (books != null) {
            books.clear();
        }
        if (books == null) {
            books = new ArrayList<BookShelfItem>();
        }

        // Prefix for the name branch; AND binds tighter than OR in SQL, so each of the three OR
        // branches carries its own type exclusion.
        String excludeFolder = "type <>26 and type <> 27" + "  and ";
        //搜索
        String queryStr = "pinyin like  ? and " +
                "type <>26 and type <> 27" + " or ";
        queryStr += "( ext_txt3 like  ?  and pinyin like ?  and " + "type <>26 and type <> 27"
                + " )";
        // Bound in order to name, pinyin, ext_txt3 and the final pinyin placeholder. For keys "ab"
        // this gives %ab%, %ab%, %ab% and %a%, so the third branch needs ext_txt3 to contain "ab"
        // but pinyin to contain only "a".
        String[] searchArgs = new String[]{
                "%" + keys.toString() + "%",
                "%" + keys.toString() + "%",
                "%" + keys.toString() + "%",
                "%" + keys.toString().charAt(0) + "%"};

        // The OR branches are grouped, so the shelfhide filter applies to the name and pinyin
        // branches alike.
        String query = "shelfhide <>1  and (" + excludeFolder + "name like ? or " +
                queryStr + ")";
        cursor = DBAdapter.getInstance().queryBooks(query, null, searchArgs);

        searchCursor = new SearchResultCursor(cursor);
        // loadBooks copies every needed column into the items, which is why the cursor can be
        // closed just below.
        books = (ArrayList<BookShelfItem>) searchCursor.loadBooks(searchCursor.getPageCount());

        if (cursor != null) {
            cursor.close();
        }

    }

    /**
     * Sorts a clone, so the shared list keeps its load order. A book's rank is the smallest
     * non-negative index of the keyword in name, in pinyin (matched against the upper-cased
     * keyword) and in ext3, or -1 when none match, so books with no match sort first. Example:
     * keyword "b", name "abc" gives 1, pinyin "B…" gives 0 and an ext3 without it gives -1, so the
     * rank is 0.
     */
    public synchronized ArrayList<BookShelfItem> getSortedBooks(final String keyword) {
        ArrayList<BookShelfItem> bookList = (ArrayList<BookShelfItem>) books.clone();
        Collections.sort(bookList, new Comparator<BookShelfItem>() {
            @Override
            public int compare(BookShelfItem bookl, BookShelfItem bookr) {
                int positionl = bookl.name == null ? -1 : bookl.name.indexOf(keyword);
                int positionPinyinl = bookl.pinyin == null ? -1 :
                        bookl.pinyin.indexOf(keyword.toUpperCase());
                int positionQuanPinl = bookl.ext3 == null ? -1 : bookl.ext3.indexOf(keyword);
                // Takes the pinyin index when the name has no match, or when the pinyin match
                // comes earlier.
                if (positionl == -1 || (positionl > positionPinyinl && positionPinyinl != -1)) {
                    positionl = positionPinyinl;
                }
                if (positionl == -1 || (positionl > positionQuanPinl && positionQuanPinl != -1)) {
                    positionl = positionQuanPinl;
                }

                int positionr = bookr.name == null ? -1 : bookr.name.indexOf(keyword);
                int positionPinyinr = bookr.pinyin == null ? -1 :
                        bookr.pinyin.indexOf(keyword.toUpperCase());
                int positionQuanPinr = bookr.ext3 == null ? -1 : bookr.ext3.indexOf(keyword);
                if (positionr == -1 || (positionr > positionPinyinr && positionPinyinr != -1)) {
                    positionr = positionPinyinr;
                }
                if (positionr == -1 || (positionr > positionQuanPinr && positionQuanPinr != -1)) {
                    positionr = positionQuanPinr;
                }
                // Both ranks lie between -1 and a string length, so the difference cannot
                // overflow.
                return positionl - positionr;
            }
        });//升序，如果需要将升序改为降序只需要加个负号
        return bookList;
    }

    public synchronized ArrayList<BookShelfItem> getBooks() {
        return books;
    }

    public synchronized SearchResultCursor getSearchCursor() {
        return searchCursor;
    }

    /**
     * delete a book from list
     */
    public synchronized void removeBook(String bookpath) {
        // A null list counts as empty. Only the first item whose filePath equals bookpath is
        // removed, and the loop stops right after, so the shrinking list is never indexed past its
        // end.
        int size = books == null ? 0 : books.size();
        for (int i = 0; i < size; i++) {
            if (books.get(i).filePath.equals(bookpath)) {
                books.remove(i);
                break;
            }
        }
    }

	/*
     * 用于更新数据库中书的全拼字段。再搜索的时候拿来用
	 */

    public synchronized void fillQuanPinForBooks(boolean isSave) {
        // Walks every book not hidden from the shelf; the ext_txt3 and _id column indexes are
        // looked up once, on first need.
        String query = "shelfhide<>1";
        Cursor cursor = DBAdapter.getInstance().queryBooks(query, null, null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                int itemExt3Index = -1;
                int itemIdIndex = -1;
                while (cursor.moveToNext()) {
                    if (itemExt3Index == -1) {
                        itemExt3Index = cursor.getColumnIndex("ext_txt3");
                    }
                    String pinyinSum = cursor.getString(itemExt3Index);
					/*
					 * 全拼字段为空
					 */
                    if (TextUtils.isEmpty(pinyinSum)) {
                        if (itemIdIndex == -1) {
                            itemIdIndex = cursor.getColumnIndex("_id");
                        }
                        int id = cursor.getInt(itemIdIndex);
                        // Reloads the full record by id and has DBAdapter write its full pinyin
                        // only when the record's own value is still empty.
                        BookItem book = DBAdapter.getInstance().queryBook(id);
                        if (TextUtils.isEmpty(book.mPinYinAll)) {
                            DBAdapter.getInstance().updateBookQuanPin(book);
                        }

                    }
                }
            }
			/*
			 * 添加标记
			 */
            if (isSave) {
                int sortcheck = SPHelperTemp.getInstance().getInt(BookSHUtil.KEY_SORT_CHECK, 0);
                SPHelperTemp.getInstance().setInt(BookSHUtil.KEY_SORT_CHECK,
                        sortcheck | 0x10);
            }

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    /**
     * Same pass for shelf folders: rows with an empty item_ext_txt1 get pinyin computed from their
     * shelfItemClass value, and only a non-empty result is written back.
     */
    public synchronized void fillQuanPinForFolders() {
        Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();

        try {
            if (cursor != null && cursor.getCount() > 0) {
                int itemExt3Index = -1;
                int itemIdIndex = -1;
                while (cursor.moveToNext()) {
                    if (itemExt3Index == -1) {
                        itemExt3Index = cursor.getColumnIndex("item_ext_txt1");
                    }
                    String pinyinSum = cursor.getString(itemExt3Index);
                    /*
                     * 全拼字段为空
                     */
                    if (TextUtils.isEmpty(pinyinSum)) {
                        if (itemIdIndex == -1) {
                            itemIdIndex = cursor.getColumnIndex("shelfItemClass");
                        }
                        String className = cursor.getString(itemIdIndex);
                        String pinyin = SearchLocalBookUtil.getPinYin(className);
                        if (!TextUtils.isEmpty(pinyin)) {
                            DBAdapter.getInstance().updateShelfItemFolderQuanPin(className, pinyin);
                        }

                    }
                }
            }
            /*
             * 添加标记
             */
            int sortcheck = SPHelperTemp.getInstance().getInt(BookSHUtil.KEY_SORT_CHECK, 0);
            // Bit 0x01 marks the folder pass; unlike the book pass, it is set on every run that
            // gets this far.
            SPHelperTemp.getInstance().setInt(BookSHUtil.KEY_SORT_CHECK, sortcheck | 1);

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }
}
