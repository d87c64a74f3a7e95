package readhistory;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * read_history.db: one row per account and book read or listened to (ReadHistoryModel.makeUniqueId),
 * with its type and time; the history page reads them latest first.
 */
public class ReadHistoryDbHelper {

    private static final String TABLE = "read_history";

    private static ReadHistoryDbHelper sInstance;

    private final SQLiteOpenHelper mHelper;

    public static synchronized ReadHistoryDbHelper getInstance() {
        if (sInstance == null) sInstance = new ReadHistoryDbHelper(APP.getAppContext());
        return sInstance;
    }

    private ReadHistoryDbHelper(Context context) {
        mHelper = new SQLiteOpenHelper(context, "read_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + TABLE + " (unique_id text primary key, user_id text, type integer,"
                        + " listen_read text, update_time integer, data text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** The user's books whose type lies in from..to, latest first. */
    public List<ReadHistoryModel> queryByTypeRange(String userId, int from, int to) {
        return query("user_id=? and type between ? and ?", userId, String.valueOf(from), String.valueOf(to));
    }

    /**
     * The user's listened books (audio, types 26 and 27), with withListenAndRead also the books last
     * read aloud; limit above 0 keeps that many, latest first.
     */
    public List<ReadHistoryModel> queryListenBooks(String userId, int limit, boolean withListenAndRead) {
        String where = "user_id=? and (type in (26, 27)" + (withListenAndRead ? " or (type <= 25 and listen_read='true'))" : ")");
        List<ReadHistoryModel> books = query(where, userId);
        return limit > 0 && books.size() > limit ? new ArrayList<>(books.subList(0, limit)) : books;
    }

    /** Whether a row went. */
    public boolean deleteByUniqueId(String uniqueId) {
        return mHelper.getWritableDatabase().delete(TABLE, "unique_id=?", new String[]{uniqueId}) > 0;
    }

    private List<ReadHistoryModel> query(String where, String... args) {
        List<ReadHistoryModel> books = new ArrayList<>();
        Cursor c = null;
        try {
            c = mHelper.getReadableDatabase().query(TABLE, new String[]{"data"}, where, args, null, null, "update_time desc");
            while (c.moveToNext()) {
                ReadHistoryModel model = JSON.parseObject(c.getString(0), ReadHistoryModel.class);
                if (model != null) books.add(model);
            }
        } finally {
            Util.close(c);
        }
        return books;
    }
}
