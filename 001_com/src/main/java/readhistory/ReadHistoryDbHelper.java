package readhistory;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading history in the app's database: one row per user and book (ReadHistoryModel.makeUniqueId), the
 * latest read first. The reader records each book it opens (cacheRead); the history page reads it by tab.
 */
public class ReadHistoryDbHelper {
    public static final String TABLE = "read_history";
    private static final String SQL_CREATE = "create table if not exists " + TABLE + " (unique_id text primary key,"
            + " user_id text, book_id text, book_name text, pinyin text, pinyin_all text, path text, author text,"
            + " type integer, update_time integer, chapter_name text, read_position text, chap_index integer,"
            + " percent real, tts_status text, book_src integer)";
    private static final String SELECT = "select * from " + TABLE + " where user_id=?";
    private static final String ORDER = " order by update_time desc";

    private static volatile ReadHistoryDbHelper sInstance;
    private boolean tableReady;

    public static ReadHistoryDbHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReadHistoryDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new ReadHistoryDbHelper();
                }
            }
        }
        return sInstance;
    }

    private synchronized DBAdapter db() {
        if (!tableReady) {
            DBAdapter.getInstance().createTB(SQL_CREATE);
            tableReady = true;
        }
        return DBAdapter.getInstance();
    }

    /** Records the book read (or listened) now: it goes first in the user's history, replacing its earlier entry. */
    public void cacheRead(ReadHistoryModel model) {
        if (model == null || model.userId == null || model.bookId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("unique_id", model.makeUniqueId());
        values.put("user_id", model.userId);
        values.put("book_id", model.bookId);
        values.put("book_name", model.bookName);
        values.put("pinyin", model.bookPinYin);
        values.put("pinyin_all", model.bookPinYinAll);
        values.put("path", model.bookPath);
        values.put("author", model.bookAuthor);
        values.put("type", model.type);
        values.put("update_time", model.updateTime);
        values.put("chapter_name", model.chapterName);
        values.put("read_position", model.readposition);
        values.put("chap_index", model.chapIndex);
        values.put("percent", model.percent);
        values.put("tts_status", model.isLastReadStatusTTS);
        values.put("book_src", model.mBookSrc);
        DBAdapter db = db();
        if (db.update(TABLE, values, "unique_id=?", new String[]{model.makeUniqueId()}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    /** The user's books whose type lies in minType..maxType, latest first. */
    public List<ReadHistoryModel> queryByTypeRange(String userId, int minType, int maxType) {
        return query(SELECT + " and type>=? and type<=?" + ORDER,
                new String[]{userId, String.valueOf(minType), String.valueOf(maxType)});
    }

    /**
     * The user's listened books (voice books and albums, types 26 and 27), with withReadAloud also the books last
     * read aloud; latest first, at most limit of them (0: all).
     */
    public List<ReadHistoryModel> queryListenBooks(String userId, int limit, boolean withReadAloud) {
        String sql = SELECT + " and (type in (26,27)" + (withReadAloud ? " or (type<=25 and tts_status='true')" : "") + ")" + ORDER;
        if (limit > 0) {
            return query(sql + " limit ?", new String[]{userId, String.valueOf(limit)});
        }
        return query(sql, new String[]{userId});
    }

    /** The user's last read book; null when the history is empty. */
    public ReadHistoryModel queryLastRead(String userId) {
        List<ReadHistoryModel> list = query(SELECT + ORDER + " limit 1", new String[]{userId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The present user's entry of the book; null when the user never read it. */
    public ReadHistoryModel queryByBookId(String bookId) {
        List<ReadHistoryModel> list = query(SELECT + " and book_id=?", new String[]{Account.getInstance().getUserName(), bookId});
        return list.isEmpty() ? null : list.get(0);
    }

    /** Removes the entry (ReadHistoryModel.makeUniqueId); false when there was none. */
    public boolean deleteByUniqueId(String uniqueId) {
        return db().delete(TABLE, "unique_id=?", new String[]{uniqueId}) > 0;
    }

    private List<ReadHistoryModel> query(String sql, String[] args) {
        List<ReadHistoryModel> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().rawQuery(sql, args);
            while (c.moveToNext()) {
                ReadHistoryModel model = new ReadHistoryModel();
                model.userId = c.getString(c.getColumnIndex("user_id"));
                model.bookId = c.getString(c.getColumnIndex("book_id"));
                model.bookName = c.getString(c.getColumnIndex("book_name"));
                model.bookPinYin = c.getString(c.getColumnIndex("pinyin"));
                model.bookPinYinAll = c.getString(c.getColumnIndex("pinyin_all"));
                model.bookPath = c.getString(c.getColumnIndex("path"));
                model.bookAuthor = c.getString(c.getColumnIndex("author"));
                model.type = c.getInt(c.getColumnIndex("type"));
                model.updateTime = c.getLong(c.getColumnIndex("update_time"));
                model.chapterName = c.getString(c.getColumnIndex("chapter_name"));
                model.readposition = c.getString(c.getColumnIndex("read_position"));
                model.chapIndex = c.getInt(c.getColumnIndex("chap_index"));
                model.percent = c.getFloat(c.getColumnIndex("percent"));
                model.isLastReadStatusTTS = c.getString(c.getColumnIndex("tts_status"));
                model.mBookSrc = c.getInt(c.getColumnIndex("book_src"));
                list.add(model);
            }
        } finally {
            Util.close(c);
        }
        return list;
    }
}
