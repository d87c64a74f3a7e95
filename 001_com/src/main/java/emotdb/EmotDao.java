package emotdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;

import java.util.ArrayList;

/**
 * The comment editor's emoticons (stickers) in the app's database, one row a sticker of a pack (its
 * id, its pack's id and the sticker as JSON). The table is made when first used.
 */
public class EmotDao {
    public static final String TABLE = "editor_emot";
    private static EmotDao sInstance;

    public static synchronized EmotDao getInstance() {
        if (sInstance == null) {
            sInstance = new EmotDao();
        }
        return sInstance;
    }

    private void ensureTable() {
        if (!DBAdapter.getInstance().isTBExist(TABLE)) {
            DBAdapter.getInstance().createTB("create table if not exists " + TABLE
                    + " (id integer, pack_id integer, info text, primary key (id, pack_id))");
        }
    }

    public synchronized ArrayList<EmotInfo> queryAll() {
        ensureTable();
        ArrayList<EmotInfo> emots = new ArrayList<>();
        Cursor c = null;
        try {
            c = DBAdapter.getInstance().rawQuery("select info from " + TABLE + " order by pack_id, rowid", null);
            while (c.moveToNext()) {
                EmotInfo emot = JSON.parseObject(c.getString(0), EmotInfo.class);
                if (emot != null) {
                    emots.add(emot);
                }
            }
        } finally {
            Util.close(c);
        }
        return emots;
    }

    /** Writes each sticker in place of the row with its id and pack id. */
    public synchronized void insert(ArrayList<EmotInfo> emots) {
        ensureTable();
        for (EmotInfo emot : emots) {
            String[] key = {String.valueOf(emot.id), String.valueOf(emot.pack_id)};
            ContentValues values = new ContentValues();
            values.put("id", emot.id);
            values.put("pack_id", emot.pack_id);
            values.put("info", JSON.toJSONString(emot));
            DBAdapter.getInstance().delete(TABLE, "id=? and pack_id=?", key);
            DBAdapter.getInstance().insert(TABLE, null, values);
        }
    }

    public String getTableName() {
        return TABLE;
    }

    /** Makes the table when it is missing (DbTableInitializer, when the database is first opened). */
    public void createTable() {
        ensureTable();
    }
}
