package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: tables are made by the parts that own them (from ColumnDef lists or their own SQL);
 * this gives them the database, table checks and transactions. The books (booklist, with book_ext for the chapter
 * state), their places on the shelf (shelfitem: 1 a book, 2 a folder, 3 a book in the folder named by shelfItemClass)
 * and the bookmarks are kept here.
 */
public class DBAdapter extends DbWrapper {
    public static final String DATABASE_NAME = "iReader.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_BOOK = "booklist";
    public static final String TABLE_BOOK_EXT = "book_ext";
    public static final String TABLE_SHELF = "shelfitem";
    public static final String TABLE_BOOKMARK = "bookmark";
    /** The class of a book on the shelf itself, not in a folder. */
    public static final String CLASS_BOOKSHELF = "\u4e66\u67b6";
    /** Orders on the shelf start here (ShelfItemStore); a pushed item takes one less than the first. */
    private static final int ORDER_START = 1000000;

    /** The booklist columns in their order (ShelfItemStore binds positions 2 to 36; 37 and 38 are spare). */
    private static final String SQL_CREATE_BOOK = "create table if not exists booklist (id integer primary key autoincrement,"
            + " path text, name text, type integer, coverpath text, coverusedef integer, charset text, pinyin text,"
            + " readposition text, readpercent real, readlasttime integer, readtotaltime integer, readsummary text,"
            + " readzoom integer, readoffsetx text, readoffsety text, author text, bookid integer, isbn text, pubisher text,"
            + " publishdate text, class text, tags text, downurl text, downtotalsize integer, shelfweight integer,"
            + " shelfcandel integer, shelfhide integer, downstatus integer, newchapcount integer, autoorder integer,"
            + " bookstatus integer, ext_txt1 text, ext_txt2 text, ext_txt3 text, ext_int1 integer, ext_int2 integer, ext_int3 integer)";
    private static final String SQL_CREATE_BOOK_EXT = "create table if not exists book_ext (book_list_id integer primary key,"
            + " tatalChapCount integer, curChapIndex integer, curChapName text, hasRead integer, hasChapShowFirstCoin integer,"
            + " realChapId integer)";
    /** Twelve columns (ShelfItemStore binds 1 to 6); type 5 rows are resources. */
    private static final String SQL_CREATE_SHELF = "create table if not exists shelfitem (shelfItemId integer, shelfItemType integer,"
            + " shelfItemOrder integer, shelfItemOrderInFolder integer, shelfItemClass text, shelfItemRemoteId text,"
            + " resource_type integer, resource_id integer, resource_name text, resource_version integer,"
            + " item_ext_txt1 text, item_ext_int1 integer)";
    private static final String SQL_CREATE_BOOKMARK = "create table if not exists bookmark (id integer primary key autoincrement,"
            + " bookid integer, position text, percent real, summary text, date integer)";
    private static final String SELECT_BOOK = "select * from booklist y left join book_ext z on y.id=z.book_list_id"
            + " left join shelfitem x on x.shelfItemId=y.id and x.shelfItemType in (1,3)";

    private static DBAdapter sInstance;
    private final SQLiteOpenHelper mHelper;

    /** A column of a table: its name and SQL type (with constraints). */
    public static class ColumnDef {
        public final String name;
        public final String type;

        public ColumnDef(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public static synchronized DBAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new DBAdapter(APP.getAppContext());
            DbTableInitializer.ensureTables();
        }
        return sInstance;
    }

    private DBAdapter(Context context) {
        mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The book, shelf, bookmark and highlight tables; the others are made by their owners when first needed.
                db.execSQL(SQL_CREATE_BOOK);
                db.execSQL(SQL_CREATE_BOOK_EXT);
                db.execSQL(SQL_CREATE_SHELF);
                db.execSQL(SQL_CREATE_BOOKMARK);
                db.execSQL(SQL_CREATE_HIGHLIGHT);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    public boolean isTBExist(String table) {
        return queryFirst("select count(*) from sqlite_master where type='table' and name=?", new String[]{table}, c -> c.getInt(0) > 0, false);
    }

    /** Reads the row a cursor stands on. */
    private interface RowReader<T> {
        T read(Cursor c);
    }

    /** The first row the query finds, read by row; none when it finds no row. */
    private <T> T queryFirst(String sql, String[] args, RowReader<T> row, T none) {
        Cursor c = null;
        try {
            c = db().rawQuery(sql, args);
            return c.moveToFirst() ? row.read(c) : none;
        } finally {
            Util.close(c);
        }
    }

    /** Each row the query finds, read by row. */
    private <T> ArrayList<T> queryList(String sql, String[] args, RowReader<T> row) {
        ArrayList<T> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().rawQuery(sql, args);
            while (c.moveToNext()) list.add(row.read(c));
        } finally {
            Util.close(c);
        }
        return list;
    }

    public boolean tableIsExist(String table) {
        return isTBExist(table);
    }

    /** Runs a create table statement. */
    public void createTB(String sql) {
        db().execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db().insert(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return db().compileStatement(sql);
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    // ---- books ----

    /** Whether the class is the shelf itself (no folder). */
    public static boolean isFolderTypeBookShelf(String cls) {
        return cls == null || cls.length() == 0 || CLASS_BOOKSHELF.equals(cls);
    }

    private static ContentValues bookValues(BookItem book) {
        ContentValues v = new ContentValues();
        v.put("path", book.mFile);
        v.put("name", book.mName);
        v.put("type", book.mType);
        v.put("coverpath", book.mCoverPath);
        v.put("charset", book.mCharset);
        v.put("pinyin", book.mPinYin);
        v.put("readposition", book.mReadPosition);
        v.put("readpercent", book.mReadPercent);
        v.put("readlasttime", book.mReadTime);
        v.put("readsummary", book.mReadSumary);
        v.put("readzoom", book.mReadZoom);
        v.put("readoffsetx", book.mReadOffsetX);
        v.put("readoffsety", book.mReadOffsetY);
        v.put("author", book.mAuthor);
        v.put("bookid", book.mBookID);
        v.put("class", isFolderTypeBookShelf(book.mClass) ? CLASS_BOOKSHELF : book.mClass);
        v.put("downurl", book.mDownUrl);
        v.put("downtotalsize", book.mDownTotalSize);
        v.put("shelfhide", book.mShelfHide ? 1 : 0);
        v.put("downstatus", book.mDownStatus);
        v.put("newchapcount", book.mNewChapCount);
        v.put("autoorder", book.mAutoOrder);
        v.put("bookstatus", book.mBookOverStatus);
        v.put("ext_txt3", book.mPinYinAll);
        return v;
    }

    private void saveBookExt(BookItem book) {
        ContentValues v = new ContentValues();
        v.put("book_list_id", book.mID);
        v.put("tatalChapCount", book.mTotalChapCount);
        v.put("curChapIndex", book.mCurChapIndex);
        v.put("curChapName", book.mCurChapName);
        v.put("hasRead", book.mHasRead);
        v.put("realChapId", book.mRealChapId);
        db().insertWithOnConflict(TABLE_BOOK_EXT, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static BookItem readBook(Cursor c) {
        BookItem book = new BookItem(c.getString(c.getColumnIndex("path")));
        book.mID = c.getLong(c.getColumnIndex("id"));
        book.mName = c.getString(c.getColumnIndex("name"));
        book.mType = c.getInt(c.getColumnIndex("type"));
        book.mCoverPath = c.getString(c.getColumnIndex("coverpath"));
        book.mCharset = c.getString(c.getColumnIndex("charset"));
        book.mPinYin = c.getString(c.getColumnIndex("pinyin"));
        book.mReadPosition = c.getString(c.getColumnIndex("readposition"));
        book.mReadPercent = c.getFloat(c.getColumnIndex("readpercent"));
        book.mReadTime = c.getLong(c.getColumnIndex("readlasttime"));
        book.mReadSumary = c.getString(c.getColumnIndex("readsummary"));
        book.mReadZoom = c.getInt(c.getColumnIndex("readzoom"));
        book.mReadOffsetX = c.getString(c.getColumnIndex("readoffsetx"));
        book.mReadOffsetY = c.getString(c.getColumnIndex("readoffsety"));
        book.mAuthor = c.getString(c.getColumnIndex("author"));
        book.mBookID = c.getInt(c.getColumnIndex("bookid"));
        book.mClass = c.getString(c.getColumnIndex("class"));
        book.mDownUrl = c.getString(c.getColumnIndex("downurl"));
        book.mDownTotalSize = c.getInt(c.getColumnIndex("downtotalsize"));
        book.mShelfHide = c.getInt(c.getColumnIndex("shelfhide")) == 1;
        book.mDownStatus = c.getInt(c.getColumnIndex("downstatus"));
        book.mNewChapCount = c.getInt(c.getColumnIndex("newchapcount"));
        book.mAutoOrder = c.getInt(c.getColumnIndex("autoorder"));
        book.mBookOverStatus = c.getInt(c.getColumnIndex("bookstatus"));
        book.mPinYinAll = c.getString(c.getColumnIndex("ext_txt3"));
        book.mTotalChapCount = c.getInt(c.getColumnIndex("tatalChapCount"));
        book.mCurChapIndex = c.getInt(c.getColumnIndex("curChapIndex"));
        book.mCurChapName = c.getString(c.getColumnIndex("curChapName"));
        book.mHasRead = c.getInt(c.getColumnIndex("hasRead"));
        book.mRealChapId = c.getInt(c.getColumnIndex("realChapId"));
        book.mResourceType = c.getInt(c.getColumnIndex("resource_type"));
        return book;
    }

    private ArrayList<BookItem> queryBookList(String where, String... args) {
        return queryList(SELECT_BOOK + (where == null ? "" : " where " + where), args, DBAdapter::readBook);
    }

    private BookItem queryOneBook(String where, String... args) {
        ArrayList<BookItem> books = queryBookList(where + " limit 1", args);
        return books.isEmpty() ? null : books.get(0);
    }

    /** Saves a new book and puts it first on the shelf (or first in its folder); its record id, -1 on failure. */
    public long insertBook(BookItem book) {
        long id = db().insert(TABLE_BOOK, null, bookValues(book));
        if (id == -1) return -1;
        book.mID = id;
        saveBookExt(book);
        ContentValues v = new ContentValues();
        v.put("shelfItemId", id);
        v.put("resource_type", book.mResourceType);
        if (isFolderTypeBookShelf(book.mClass)) {
            v.put("shelfItemType", 1);
            v.put("shelfItemOrder", queryFirstOrder() - 1);
            v.put("shelfItemOrderInFolder", -1);
            v.put("shelfItemClass", CLASS_BOOKSHELF);
        } else {
            v.put("shelfItemType", 3);
            v.put("shelfItemOrder", -1);
            v.put("shelfItemOrderInFolder", queryFirstInFolderOrder(book.mClass) - 1);
            v.put("shelfItemClass", book.mClass);
        }
        db().insert(TABLE_SHELF, null, v);
        return id;
    }

    /** Inserts the book when it has no record yet (found by path), else updates it; its record id. */
    public long insertUpdateBook(BookItem book, int unused) {
        BookItem old = queryBook(book.mFile);
        if (old == null) return insertBook(book);
        book.mID = old.mID;
        updateBook(book);
        return book.mID;
    }

    public void updateBook(BookItem book) {
        if (book == null || book.mID == -1) return;
        db().update(TABLE_BOOK, bookValues(book), "id=?", new String[]{String.valueOf(book.mID)});
        saveBookExt(book);
    }

    public void updateBookQuanPin(BookItem book) {
        ContentValues v = new ContentValues();
        v.put("ext_txt3", book.mPinYinAll);
        db().update(TABLE_BOOK, v, "id=?", new String[]{String.valueOf(book.mID)});
    }

    /** Removes the book, its place on the shelf and its bookmarks. */
    public void deleteBook(long id) {
        String[] args = {String.valueOf(id)};
        beginTransaction();
        try {
            db().delete(TABLE_BOOK, "id=?", args);
            db().delete(TABLE_BOOK_EXT, "book_list_id=?", args);
            db().delete(TABLE_SHELF, "shelfItemId=? and shelfItemType in (1,3)", args);
            db().delete(TABLE_BOOKMARK, "bookid=?", args);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public void deleteBook(String path) {
        BookItem book = queryBook(path);
        if (book != null) deleteBook(book.mID);
    }

    public BookItem queryBook(String path) {
        return path == null ? null : queryOneBook("path=?", path);
    }

    public BookItem queryBook(int id) {
        return queryOneBook("id=?", String.valueOf(id));
    }

    /** The book with this online book id. */
    public BookItem queryBookID(int bookId) {
        return queryOneBook("bookid=?", String.valueOf(bookId));
    }

    public BookItem queryBookID(int bookId, int type) {
        return queryOneBook("bookid=? and type=?", String.valueOf(bookId), String.valueOf(type));
    }

    /** A record of this online book id kept under another path than the given one. */
    public BookItem queryBookIDWithoutPath(int bookId, String path) {
        return queryOneBook("bookid=? and path<>?", String.valueOf(bookId), path == null ? "" : path);
    }

    public ArrayList<BookItem> queryALLBook() {
        return queryBookList(null);
    }

    /** The online ids of the books on the shelf. */
    public List<Integer> queryALLShelfBookId() {
        List<Integer> ids = new ArrayList<>();
        for (BookItem book : queryBookList("bookid>0 and (shelfhide is null or shelfhide<>1)")) ids.add(book.mBookID);
        return ids;
    }

    /** The online ids of all books kept. */
    public List<Integer> getAllBookid() {
        List<Integer> ids = new ArrayList<>();
        for (BookItem book : queryBookList("bookid>0")) ids.add(book.mBookID);
        return ids;
    }

    /** Takes what the server says of an online book (mID holds its online id): author, chapter count, finished or not. */
    public void updateBookFromNet(BookItem info) {
        for (BookItem book : queryBookList("bookid=?", String.valueOf(info.mID))) {
            book.mAuthor = info.mAuthor;
            book.mTotalChapCount = info.mTotalChapCount;
            book.mBookOverStatus = info.mBookOverStatus;
            updateBook(book);
        }
    }

    /** Books matching the selection, with their record id as _id. */
    public Cursor queryBooks(String selection, String orderBy, String[] selectionArgs) {
        return db().rawQuery("select id as _id, * from booklist" + (selection == null ? "" : " where " + selection)
                + (orderBy == null ? "" : " order by " + orderBy), selectionArgs);
    }

    // ---- shelf and folders ----

    private int queryMinInt(String sql, String... args) {
        return queryFirst(sql, args, c -> c.isNull(0) ? ORDER_START : c.getInt(0), ORDER_START);
    }

    /** The order of the first item on the shelf. */
    public int queryFirstOrder() {
        return queryMinInt("select min(shelfItemOrder) from shelfitem where shelfItemType in (1,2) and shelfItemOrder>0");
    }

    /** The order of the first book in the folder. */
    public int queryFirstInFolderOrder(String cls) {
        return queryMinInt("select min(shelfItemOrderInFolder) from shelfitem where shelfItemType=3 and shelfItemClass=?", cls);
    }

    /** Moves the book first on the shelf, or first in its folder and the folder first on the shelf. */
    public void pushBookToFirstOrder(long id) {
        String cls = queryShelfItemClassById(id);
        if (isFolderTypeBookShelf(cls)) {
            ContentValues v = new ContentValues();
            v.put("shelfItemOrder", queryFirstOrder() - 1);
            db().update(TABLE_SHELF, v, "shelfItemId=? and shelfItemType=1", new String[]{String.valueOf(id)});
        } else {
            ContentValues v = new ContentValues();
            v.put("shelfItemOrderInFolder", queryFirstInFolderOrder(cls) - 1);
            db().update(TABLE_SHELF, v, "shelfItemId=? and shelfItemType=3", new String[]{String.valueOf(id)});
            pushFolderToFirstOrder(cls);
        }
    }

    /** Moves the folder first on the shelf; a folder not there yet is made. */
    public void pushFolderToFirstOrder(String cls) {
        ContentValues v = new ContentValues();
        v.put("shelfItemOrder", queryFirstOrder() - 1);
        if (db().update(TABLE_SHELF, v, "shelfItemType=2 and shelfItemClass=?", new String[]{cls}) == 0) {
            v.put("shelfItemId", -1);
            v.put("shelfItemType", 2);
            v.put("shelfItemOrderInFolder", -1);
            v.put("shelfItemClass", cls);
            db().insert(TABLE_SHELF, null, v);
        }
    }

    /** The folder (class) of the book's place on the shelf; null when it has none. */
    public String queryShelfItemClassById(Long id) {
        return queryFirst("select shelfItemClass from shelfitem where shelfItemId=? and shelfItemType in (1,3)",
                new String[]{String.valueOf(id)}, c -> c.getString(0), null);
    }

    public void updateBookClass(Long id, String cls) {
        ContentValues v = new ContentValues();
        v.put("class", cls);
        db().update(TABLE_BOOK, v, "id=?", new String[]{String.valueOf(id)});
    }

    /** Sets the book's place: its folder, order in the folder and on the shelf, and type (1 on the shelf, 3 in a folder). */
    public void updateShelfItemAll(Long id, String cls, int orderInFolder, int order, int type) {
        ContentValues v = new ContentValues();
        v.put("shelfItemClass", cls);
        v.put("shelfItemOrder", order);
        v.put("shelfItemOrderInFolder", orderInFolder);
        v.put("shelfItemType", type);
        db().update(TABLE_SHELF, v, "shelfItemId=? and shelfItemType in (1,3)", new String[]{String.valueOf(id)});
    }

    /** Removes the folders among these that no book is in any more. */
    public void clearInvalidClass(List<String> classes) {
        if (classes == null) return;
        for (String cls : classes) {
            db().delete(TABLE_SHELF, "shelfItemType=2 and shelfItemClass=? and not exists (select 1 from shelfitem"
                    + " where shelfItemType=3 and shelfItemClass=?)", new String[]{cls, cls});
        }
    }

    /** The folders, with their row id as _id. */
    public Cursor queryAllShelfFolder() {
        return db().rawQuery("select rowid as _id, * from shelfitem where shelfItemType=2", null);
    }

    public void updateShelfItemFolderQuanPin(String cls, String quanPin) {
        ContentValues v = new ContentValues();
        v.put("item_ext_txt1", quanPin);
        db().update(TABLE_SHELF, v, "shelfItemType=2 and shelfItemClass=?", new String[]{cls});
    }

    /** Empties the shelf and its books before the shelf is written again (ShelfItemStore.saveShelfItems). */
    public void clearBookShelfTable() {
        db().delete(TABLE_SHELF, null, null);
        db().delete(TABLE_BOOK, null, null);
        db().delete(TABLE_BOOK_EXT, null, null);
    }

    // ---- bookmarks ----

    public long insertBookMark(BookMark mark) {
        ContentValues v = new ContentValues();
        v.put("bookid", mark.mBookID);
        v.put("position", mark.mPositon);
        v.put("percent", mark.mPercent);
        v.put("summary", mark.mSummary);
        v.put("date", mark.mDate);
        mark.mID = db().insert(TABLE_BOOKMARK, null, v);
        return mark.mID;
    }

    public boolean deleteBookMark(long id) {
        return db().delete(TABLE_BOOKMARK, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Deletes the book's bookmark at the position. */
    public boolean deleteBookMark(long bookId, String position) {
        return db().delete(TABLE_BOOKMARK, "bookid=? and position=?", new String[]{String.valueOf(bookId), position}) > 0;
    }

    public boolean deleteBookMarks(ArrayList<BookMark> marks) {
        boolean deleted = false;
        for (BookMark mark : marks) deleted |= deleteBookMark(mark.mID);
        return deleted;
    }

    /** Whether the book has a bookmark at the position. */
    public boolean queryByUniQuecheckBookMarkExsit(long bookId, String position) {
        return queryFirst("select id from bookmark where bookid=? and position=?", new String[]{String.valueOf(bookId), position}, c -> true, false);
    }

    /** The book's bookmarks, from the start of the book on. */
    public ArrayList<BookMark> queryBookMarksA(long bookId) {
        return queryList("select * from bookmark where bookid=? order by percent", new String[]{String.valueOf(bookId)}, c -> {
            BookMark mark = new BookMark();
            mark.mID = c.getLong(c.getColumnIndex("id"));
            mark.mBookID = bookId;
            mark.mPositon = c.getString(c.getColumnIndex("position"));
            mark.mPercent = c.getFloat(c.getColumnIndex("percent"));
            mark.mSummary = c.getString(c.getColumnIndex("summary"));
            mark.mDate = c.getLong(c.getColumnIndex("date"));
            return mark;
        });
    }

    // ---- highlights (the reader's underlines and notes) ----

    public static final String TABLE_HIGHLIGHT = "highlight";
    private static final String SQL_CREATE_HIGHLIGHT = "create table if not exists highlight (id integer primary key autoincrement,"
            + " bookid integer, positionS text, positionE text, summary text, remark text, color integer, style integer,"
            + " uniquecheck text)";

    private ContentValues highLightValues(BookHighLight h) {
        ContentValues v = new ContentValues();
        v.put("bookid", h.bookId);
        v.put("positionS", h.positionS);
        v.put("positionE", h.positionE);
        v.put("summary", h.summary);
        v.put("remark", h.remark);
        v.put("color", h.color);
        v.put("style", h.style);
        v.put("uniquecheck", h.unique);
        return v;
    }

    public long insertHighLight(BookHighLight h) {
        return db().insert(TABLE_HIGHLIGHT, null, highLightValues(h));
    }

    public void updateHighLight(BookHighLight h) {
        db().update(TABLE_HIGHLIGHT, highLightValues(h), "id=?", new String[]{String.valueOf(h.id)});
    }

    public boolean deleteHighLight(long id) {
        return db().delete(TABLE_HIGHLIGHT, "id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /** The book's highlights in the order they were made. */
    public ArrayList<BookHighLight> queryHighLightsA(long bookId) {
        return queryList("select * from highlight where bookid=? order by id", new String[]{String.valueOf(bookId)},
                DBAdapter::readHighLight);
    }

    private static BookHighLight readHighLight(Cursor c) {
        BookHighLight h = new BookHighLight();
        h.id = c.getLong(c.getColumnIndex("id"));
        h.bookId = c.getLong(c.getColumnIndex("bookid"));
        h.positionS = c.getString(c.getColumnIndex("positionS"));
        h.positionE = c.getString(c.getColumnIndex("positionE"));
        h.summary = c.getString(c.getColumnIndex("summary"));
        h.remark = c.getString(c.getColumnIndex("remark"));
        h.color = c.getInt(c.getColumnIndex("color"));
        h.style = c.getInt(c.getColumnIndex("style"));
        h.unique = c.getString(c.getColumnIndex("uniquecheck"));
        return h;
    }

    /** The shelf state of the book file at path (a new state: nothing is kept per file yet). */
    public com.torbedor.iReader.bookshelf.item.ItemState initState(String path) {
        return new com.torbedor.iReader.bookshelf.item.ItemState();
    }

    @Override
    public void init() {
        mDB = db();
    }

    /** A shelf place joined with its book, as the shelf reads them (ShelfItemStore.readBookItem). */
    private static final String SELECT_SHELF_BOOK = "select * from shelfitem x left join booklist y on x.shelfItemId=y.id"
            + " left join book_ext z on y.id=z.book_list_id";

    /** The books in the folder cls, in their order in it; selection (with its args) narrows them when given. */
    public Cursor queryShelfItemBooks(String cls, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(cls);
        if (selectionArgs != null) args.addAll(java.util.Arrays.asList(selectionArgs));
        return db().rawQuery(SELECT_SHELF_BOOK + " where shelfItemType=3 and shelfItemClass=?"
                + (selection == null ? "" : " and (" + selection + ")") + " order by shelfItemOrderInFolder",
                args.toArray(new String[0]));
    }

    /** The books standing on the shelf itself, in no folder, in the shelf's order. */
    public Cursor queryAllBookWithoutCategory() {
        return db().rawQuery(SELECT_SHELF_BOOK + " where shelfItemType=1 order by shelfItemOrder", null);
    }

    /** The shelf book at the cursor's row (a row of queryShelfItemBooks or queryAllBookWithoutCategory). */
    public com.torbedor.iReader.bookshelf.item.BookShelfItem creatHolder(Cursor cursor) {
        return new com.torbedor.iReader.bookshelf.manager.ShelfItemStore().readBookItem(cursor);
    }

    /** The shelf place of the book of this booklist id, with its resource columns (resource_type, _name, _id, _version). */
    public Cursor queryCatalogItemById(int id) {
        return db().rawQuery("select * from shelfitem where shelfItemId=?", new String[]{String.valueOf(id)});
    }

    /** The open mode of each cartoon (OpenModeManager): by book id, and whether it is the "ly" edition of it. */
    public void createOpenModeTB() {
        execSQL("create table if not exists openmode (bookid text, isly integer, opentype integer, openstatus integer,"
                + " paintid integer, openflag integer, vipname text, primary key (bookid, isly))");
    }

    /** Saves the type under its book id (paintId's book, vipName empty when none); it replaces the one kept. */
    public void insertOpenModeAC(com.torbedor.iReader.cartoon.CartoonOpenType type) {
        ContentValues values = new ContentValues();
        values.put("bookid", type.bookId);
        values.put("isly", type.isLy ? 1 : 0);
        values.put("opentype", type.openType);
        values.put("openstatus", type.openStatus);
        values.put("paintid", type.paintId);
        values.put("openflag", type.openFlag);
        values.put("vipname", type.vipName);
        db().insertWithOnConflict("openmode", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The open mode kept for the book, null when none is. */
    public com.torbedor.iReader.cartoon.CartoonOpenType queryCartoonOpenType(String bookId, boolean isLy) {
        return queryFirst("select * from openmode where bookid=? and isly=?", new String[]{bookId, isLy ? "1" : "0"}, c -> {
            com.torbedor.iReader.cartoon.CartoonOpenType type = new com.torbedor.iReader.cartoon.CartoonOpenType();
            type.bookId = bookId;
            type.isLy = isLy;
            type.openType = c.getInt(c.getColumnIndexOrThrow("opentype"));
            type.openStatus = c.getInt(c.getColumnIndexOrThrow("openstatus"));
            type.paintId = c.getInt(c.getColumnIndexOrThrow("paintid"));
            type.openFlag = c.getInt(c.getColumnIndexOrThrow("openflag"));
            type.vipName = c.getString(c.getColumnIndexOrThrow("vipname"));
            return type;
        }, null);
    }

    public void deleteOpenType(String bookId) {
        delete("openmode", "bookid=?", new String[]{bookId});
    }

    public void clearOpenModeAC() {
        delete("openmode", null, null);
    }

    /** The books' extra info from the server (SyncIntentService): the server's JSON of each book by its online id. */
    public String getSQLCreateExtraTable() {
        return "create table if not exists extra (bookid integer primary key, info text)";
    }

    public List<Integer> getAllExtraBookid() {
        return queryList("select bookid from extra", null, c -> c.getInt(0));
    }

    public void insertBookExtra(int bookId, String info) {
        ContentValues values = new ContentValues();
        values.put("bookid", bookId);
        values.put("info", info);
        db().insertWithOnConflict("extra", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- The reading screen's highlight lookups and the book it inserted for the time of reading ----

    /** The highlight of this row id; null when there is none. */
    public BookHighLight queryHighLightByKeyID(int id) {
        return firstHighLight("select * from highlight where id=?", new String[]{String.valueOf(id)});
    }

    /** The book's highlight with this unique key; null when there is none. */
    public BookHighLight queryHighLightByUnique(int bookId, String unique) {
        return firstHighLight("select * from highlight where bookid=? and uniquecheck=?",
                new String[]{String.valueOf(bookId), unique});
    }

    private BookHighLight firstHighLight(String sql, String[] args) {
        return queryFirst(sql, args, DBAdapter::readHighLight, null);
    }

    private int tmpInsertBookId;
    private String tmpInsertPath;

    /** The book being read was put in the book list only for the reading (it is not on the shelf). */
    public synchronized void setTmpInsertBookIdAndPath(int bookId, String path) {
        tmpInsertBookId = bookId;
        tmpInsertPath = path;
    }

    /** The book is no longer a temporary insert (it was added to the shelf, or the reading ended). */
    public synchronized void resetTmpInsertBookIdAndPath(int bookId, String path) {
        if (tmpInsertBookId == bookId && (tmpInsertPath == null || tmpInsertPath.equals(path))) {
            tmpInsertBookId = 0;
            tmpInsertPath = null;
        }
    }

    /** The check-in table (sign): a row a day signed in, by user; made by DbTableInitializer. */
    public static String getSQLCreateSign() {
        return "create table if not exists sign (id integer primary key autoincrement, user text, date text, info text)";
    }
}
