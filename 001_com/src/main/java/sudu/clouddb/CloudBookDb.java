/*
 * Keeps each account's cloud book list in an SQLite table whose name is a fixed prefix plus the
 * current account's user name, behind a lazily created singleton that extends DbWrapper. Writes go
 * through replaceBook, which builds one row's SQL as text, or insertOrReplaceBooks, which binds
 * many rows to one compiled statement inside a transaction. Reads return either a Cursor the
 * caller must close or CloudBook lists built by readBook, which also corrects the stored file path
 * against what exists on disk. Rows with status 1 count as deleted: markBooksDeleted sets it, the
 * list queries skip it, and deleteStaleEntries purges such rows. The table name is resolved on
 * every call, so whichever account is current decides which table is used.
 */
package sudu.clouddb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.DB.DbWrapper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudBookDb extends DbWrapper {

    public static final String tablePrefix = "cloudbook_";
    /**
     * Equals the length of "cloudbook_", so getUserKey can cut the prefix off a table name and
     * keep only the user part.
     */
    public static final int tablePrefixLength = 10;
    /**
     * getDbFile prepends the user name, so user "u1" gives "u1cloud.db".
     */
    public static final String dbFileName = "cloud.db";

    public static final String idColumn       = "_id";
    public static final String bookIdColumn   = "bookid";
    public static final String nameColumn     = "name";
    public static final String pathColumn     = "path";
    public static final String authorColumn   = "author";
    public static final String updateTimeColumn  = "updatetime";
    public static final String lastestCidColumn  = "lastestcid";
    public static final String typeColumn     = "type";
    public static final String statusColumn   = "status";
    public static final String pinyinColumn   = "pinyin";
    public static final String pinyinAllColumn  = "pinyinall";

    /**
     * ext_txt1 holds mEpubSerial and ext_txt2 holds mIsAsset; they are declared as text but are
     * written and read as integers.
     */
    public static final String extTxt1Column  = "ext_txt1";
    public static final String extTxt2Column  = "ext_txt2";
    public static final String extTxt3Column  = "ext_txt3";
    public static final String extTxt4Column  = "ext_txt4";
    public static final String extTxt5Column  = "ext_txt5";

    /**
     * Cleared by close, so the next getInstance builds a fresh wrapper and reopens the database.
     */
    private static CloudBookDb instance;

    private CloudBookDb() {
        init();
    }

    /**
     * For user "u1" this gives "cloudbook_u1"; because it is recomputed on each call, an account
     * switch changes the target table without reopening the database.
     */
    public static String getTableName() {
        return tablePrefix + Account.getInstance().getUserName();
    }

    public static String getDbFile(String userName) {
        return userName + dbFileName;
    }

    /**
     * Created lazily under a class lock; the constructor calls init, which opens the writable
     * database.
     */
    public static CloudBookDb getInstance() {
        if (instance == null) {
            synchronized(CloudBookDb.class) {
                if (instance == null) {
                    instance = new CloudBookDb();
                }
            }
        }
        return instance;
    }

    /**
     * The UNIQUE constraint on bookid is what makes the later "insert or replace" statements
     * overwrite an existing row with the same book id instead of adding a second one.
     */
    public static String getSQLCreateBookList() {
        ArrayList<Column> columns = new ArrayList<Column>();
        columns.add(new Column(idColumn, "integer primary key autoincrement"));
        columns.add(new Column(bookIdColumn, "integer UNIQUE"));
        columns.add(new Column(nameColumn, "text"));
        columns.add(new Column(pathColumn, "text"));
        columns.add(new Column(authorColumn, "text"));
        columns.add(new Column(updateTimeColumn, "text"));
        columns.add(new Column(lastestCidColumn, "integer"));
        columns.add(new Column(typeColumn, "text"));
        columns.add(new Column(statusColumn, "text"));
        columns.add(new Column(pinyinColumn, "text"));
        columns.add(new Column(pinyinAllColumn, "text"));
        columns.add(new Column(extTxt1Column, "text"));
        columns.add(new Column(extTxt2Column, "text"));
        columns.add(new Column(extTxt3Column, "text"));
        columns.add(new Column(extTxt4Column, "text"));
        columns.add(new Column(extTxt5Column, "text"));

        StringBuilder ret = new StringBuilder();
        ret.append("create table if not exists ").append(getTableName()).append(" (");
        int size = columns.size();
        for (int i = 0; i < size; i++) {
            Column column = columns.get(i);
            if (column == null) {
                continue;
            }
            ret.append(column.name).append(" ").append(column.type);
            // A comma follows every column except the one at the last index, so the list ends
            // cleanly before ");".
            if (i != size - 1) {
                ret.append(",");
            }
        }
        ret.append(");");
        return ret.toString();
    }

    /**
     * The cursor must already be on a row; the type column is read as an int and updatetime as a
     * long, whatever text type the schema declares.
     */
    public static CloudBook readBook(Cursor cursor) {
        CloudBook book = new CloudBook();

        book.mBookId = cursor.getInt(cursor.getColumnIndex(bookIdColumn));
        book.mAuthor = cursor.getString(cursor.getColumnIndex(authorColumn));
        book.mLastestCid = cursor.getInt(cursor.getColumnIndex(lastestCidColumn));
        book.mResType = cursor.getInt(cursor.getColumnIndex(typeColumn));
        book.mUpdateTime = cursor.getLong(cursor.getColumnIndex(updateTimeColumn));
        book.setBookName(cursor.getString(cursor.getColumnIndex(nameColumn)));
        book.setPinYinAll(cursor.getString(cursor.getColumnIndex(pinyinAllColumn)));

        book.mEpubSerial = cursor.getInt(cursor.getColumnIndex(extTxt1Column));
        book.mIsAsset = cursor.getInt(cursor.getColumnIndex(extTxt2Column));

        String name = cursor.getString(cursor.getColumnIndex(pathColumn));
        // For a type-1 book that is not marked serialized and whose stored file is missing, it
        // switches to the serialized form: a stored path ".../x.epub" becomes the book-id
        // directory plus the FILE.getNameNoPostfix result plus ".zyepub", and the flag is set to
        // 1.
        if (book.mResType == 1 && !book.isEpubSerial() && !FILE.isExist(name)) {
            // file missing, fall back to the serialized epub path
            book.mEpubSerial = 1;
            name = PATH.getSerializedEpubBookDir(book.mBookId) + FILE.getNameNoPostfix(name) + ".zyepub";
        }

        // This also runs right after the switch above, so a plain .epub in the book directory
        // still wins over the serialized copy.
        if (book.isEpubSerial()) {
            // epub 串行化存储而本地为epub格式,需要纠正
            String localSuggestPath = PATH.getBookDir() + FILE.getNameNoPostfix(name) + ".epub";
            if (FILE.isExist(localSuggestPath)) {
                book.mEpubSerial = 0;
                name = localSuggestPath;
            }
        }

        book.setFilePath(name);
        return book;
    }

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows; it reads from
     * the cursor's current position onward and leaves closing the cursor to the caller.
     */
    public static List<CloudBook> readBookList(Cursor cursor) {
        List<CloudBook> list = null;
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<CloudBook>();
            while (cursor.moveToNext()) {
                list.add(readBook(cursor));
            }
        }
        return list;
    }

    /**
     * Returns the user part of the first table whose name matches the pattern, e.g. "cloudbook_u1"
     * gives "u1", or null when there is no such table or the query fails; in LIKE, "_" matches any
     * single character.
     */
    public String getUserKey() {
        String ret = null;
        String sql = "select name from sqlite_master where name like ?";
        String[] args = new String[] { "cloudbook_%" };
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, args);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getString(cursor.getColumnIndex("name"));
                ret = ret.substring(tablePrefixLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return ret;
    }

    /**
     * Strings are passed through StringUtils.toSqlString and numbers are appended as they are;
     * ext_txt3 to ext_txt5 are not written, so the inserted row leaves them NULL.
     */
    public void replaceBook(int bookId, CloudBook book) {
        if (book == null) {
            return;
        }

        // The delete and the insert are built in one buffer and run one after the other. The insert goes in under
        // book.mBookId, not under the bookId that is removed, so the two can differ.
        StringBuilder buffer = new StringBuilder();
        buffer.append("delete from ").append(getTableName()).append(" where ")
                .append(bookIdColumn).append("=").append(bookId);
        execSQL(buffer.toString());
        buffer.setLength(0);
        buffer.append("insert or replace into ").append(getTableName()).append(" (").append(bookIdColumn)
                .append(",").append(nameColumn)
                .append(",").append(pathColumn)
                .append(",").append(authorColumn)
                .append(",").append(updateTimeColumn)
                .append(",").append(lastestCidColumn)
                .append(",").append(typeColumn)
                .append(",").append(statusColumn)
                .append(",").append(pinyinColumn)
                .append(",").append(pinyinAllColumn)
                .append(",").append(extTxt1Column)
                .append(",").append(extTxt2Column).append(") values (");

        // The values must follow the same order as the column list above, twelve in all.
        buffer.append(book.mBookId)
                .append(",").append(StringUtils.toSqlString(book.getBookName()))
                .append(",").append(StringUtils.toSqlString(book.getFilePath()))
                .append(",").append(StringUtils.toSqlString(book.mAuthor))
                .append(",").append(book.mUpdateTime)
                .append(",").append(book.mLastestCid)
                .append(",").append(book.mResType)
                .append(",").append(book.mStatus)
                .append(",").append(StringUtils.toSqlString(book.getPinYin()))
                .append(",").append(StringUtils.toSqlString(book.getPinYinALL()))
                .append(",").append(book.mEpubSerial)
                .append(",").append(book.mIsAsset).append(")");

        execSQL(buffer.toString());
    }

    /**
     * Among the status-1 rows, keeps those whose update time equals the largest update time among
     * them and deletes the rest; for example, times 100, 200 and 200 leave the two rows with 200.
     */
    public void deleteStaleEntries() {
        Cursor cursor = null;
        try {
            final String tbname = getTableName();
            String sqlMax = "select max(" + updateTimeColumn + ") from " + tbname + " where " + statusColumn
                    + " = " + 1;
            cursor = rawQuery(sqlMax, null);
            // max() always yields one row, even when no row matches, so this check mainly guards
            // against a null cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                return ;
            }

            long maxUpdateTime = cursor.getLong(0);
            String sqlDelete = "delete from " + tbname + " where " + statusColumn + " = " + 1
                    + " and " + updateTimeColumn + " <> " + maxUpdateTime;
            execSQL(sqlDelete);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }

    /**
     * Covers every row, including those marked deleted; returns 0 when nothing is read or the
     * query fails.
     */
    public long getMaxUpdateTime() {
        long ret = 0;
        Cursor cursor = null;
        try {
            final String tbname = getTableName();
            String sqlMax = "select max(" + updateTimeColumn + ") from " + tbname;
            cursor = rawQuery(sqlMax, null);
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return ret;
    }

    /**
     * True only when sqlite_master has an entry of type "table" with exactly this name; false on
     * any error.
     */
    public boolean hasTable(String tbName) {
        Cursor cursor = null;
        try {
            String sql = "select * from sqlite_master where type=? and name=?";
            cursor = rawQuery(sql, new String[] { "table", tbName });
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return false;
    }

    /**
     * idString is a comma-separated id list inserted directly into the IN clause, e.g. "3,7" gives
     * "bookid in (3,7)"; returns true when at least one row was marked.
     */
    public boolean markBooksDeleted(String idString) {
        ContentValues values = new ContentValues();
        values.put(statusColumn, Integer.valueOf(1));
        return update(getTableName(), values, bookIdColumn + " in (" + idString + ")",
                null) > 0;
    }

    /**
     * One compiled statement is bound and executed once per non-null book, and all inserts plus
     * the follow-up delete share a single transaction.
     */
    public void insertOrReplaceBooks(List<CloudBook> mList) {
        if (mList == null || mList.isEmpty()) {
            return ;
        }

        final String tableName = getTableName();
        final String sql = "insert or replace into " + tableName + " (" + bookIdColumn
                + "," + nameColumn
                + "," + pathColumn
                + "," + authorColumn
                + "," + updateTimeColumn
                + "," + lastestCidColumn
                + "," + typeColumn
                + "," + statusColumn
                + "," + pinyinColumn
                + "," + pinyinAllColumn
                + "," + extTxt1Column
                + "," + extTxt2Column + ") values (?,?,?,?,?,?,?,?,?,?,?,?)";
        // The transaction makes the inserts and the delete of related ids commit together.
        beginTransaction();
        SQLiteStatement statement = compileStatement(sql);
        StringBuilder deleteId = null;
        final int size = mList.size();
        for (int i = 0; i < size; i++) {
            final CloudBook book = mList.get(i);
            if (book == null) {
                continue;
            }

            statement.bindLong(1, book.mBookId);
            // bindObjectToProgram picks the binding from the value's runtime type, binding null as
            // SQL NULL and a String as text.
            DatabaseUtils.bindObjectToProgram(statement, 2, book.getBookName());
            DatabaseUtils.bindObjectToProgram(statement, 3, book.getFilePath());
            DatabaseUtils.bindObjectToProgram(statement, 4, book.mAuthor);
            statement.bindLong(5, book.mUpdateTime);
            statement.bindLong(6, book.mLastestCid);
            statement.bindLong(7, book.mResType);
            statement.bindLong(8, book.mStatus);
            DatabaseUtils.bindObjectToProgram(statement, 9, book.getPinYin());
            DatabaseUtils.bindObjectToProgram(statement, 10, book.getPinYinALL());
            statement.bindLong(11, book.mEpubSerial);
            statement.bindLong(12, book.mIsAsset);

            statement.execute();

            // Collects each positive mRelEbkId into a list such as "5,9"; these book ids are
            // deleted only after all inserts, so a row just inserted under one of these ids is
            // removed as well.
            if (book.mRelEbkId > 0) {
                if (deleteId == null) {
                    deleteId = new StringBuilder();
                    deleteId.append(book.mRelEbkId);
                } else {
                    deleteId.append(",").append(book.mRelEbkId);
                }
            }
        }

        if (deleteId != null) {
            delete(tableName, bookIdColumn + " in (" + deleteId.toString() + ")", null);
        }

        // The transaction must be marked successful before endTransaction, otherwise ending it
        // rolls back every insert and the delete.
        setTransactionSuccessful();
        endTransaction();
    }

    /**
     * Skips status-1 rows and orders by newest update time; the caller owns the returned cursor
     * and must close it.
     */
    public Cursor queryBooksByUpdateTime() {
        final String tableName = getTableName();
        String sql = "select * from " + tableName + " where " + statusColumn
                + " <> " + 1 + " order by " + updateTimeColumn + " desc";
        return rawQuery(sql, null);
    }

    /**
     * Sorts by the pinyin column, not pinyinall; returns null when no row qualifies or the query
     * fails.
     */
    public List<CloudBook> queryBooksByPinyin() {
        List<CloudBook> mList = null;
        Cursor cursor = null;
        try {
            final String tbName = getTableName();
            String sql = "select * from " + tbName + " where " + statusColumn + " <> "
                    + 1 + " order by " + pinyinColumn;
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                mList = new ArrayList<CloudBook>();
                while (cursor.moveToNext()) {
                    mList.add(readBook(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return mList;
    }

    /**
     * With offset 20 and limit 10 this returns rows 21 to 30 in newest-first order; null for an
     * empty page or on error.
     */
    public List<CloudBook> queryBooksPage(int offset, int limit) {
        List<CloudBook> mList = null;
        Cursor cursor = null;
        try {
            final String tbName = getTableName();
            String sql = "select * from " + tbName + " where " + statusColumn + " <> "
                    + 1 + " order by "
                    + updateTimeColumn + " desc limit " + limit + " offset " + offset;
            cursor = rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                mList = new ArrayList<CloudBook>();
                while (cursor.moveToNext()) {
                    mList.add(readBook(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return mList;
    }

    /**
     * Pass true for rows whose ext_txt2 is 1 and false for rows where it is 0; "==" is SQLite
     * equality, and the caller must close the cursor.
     */
    public Cursor queryBooksByExtTxt2(boolean asset) {
        final String tbName = getTableName();
        String sql = "select * from " + tbName + " where "
                + statusColumn + " <> " + 1
                + " and " + extTxt2Column + " == " + (asset ? 1 : 0) + " order by "
                + updateTimeColumn + " desc";
        return rawQuery(sql, null);
    }

    /**
     * Clearing the singleton first means the next getInstance creates a new wrapper instead of
     * returning this closed one.
     */
    @Override
    public synchronized void close() {
        instance = null;
        if (mDB != null) {
            mDB.close();
        }
        mDB = null;
    }

    /**
     * Failures are printed and turned into a null result instead of an exception.
     */
    @Override
    public Cursor execRawQuery(String sql) {
        try {
            return rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any Throwable while opening is swallowed, so mDB keeps its previous value, which is null on
     * first construction.
     */
    @Override
    public void init() {
        SQLiteOpenHelper cloudDbHelper = new CloudDbHelper();
        try {
            mDB = cloudDbHelper.getWritableDatabase();
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Rebuilds the helper and reopens the database only when isOpen reports false.
     */
    @Override
    public synchronized void open() {
        if (!isOpen()) {
            init();
        }
    }

}
