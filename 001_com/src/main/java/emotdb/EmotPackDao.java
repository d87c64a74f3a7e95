package emotdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;

/**
 * The comment editor's emoticon packs in the app's database, one row a pack (its id and the pack
 * as JSON, without its stickers: EmotDao keeps those). The table is made when first used.
 */
public class EmotPackDao {
    public static final String TABLE = "editor_emot_pack";
    private static EmotPackDao sInstance;

    public static synchronized EmotPackDao getInstance() {
        if (sInstance == null) {
            sInstance = new EmotPackDao();
        }
        return sInstance;
    }

    private void ensureTable() {
        if (!DBAdapter.getInstance().isTBExist(TABLE)) {
            DBAdapter.getInstance().createTB("create table if not exists " + TABLE + " (id integer primary key, info text)");
        }
    }

    public synchronized ArrayList<EmotPackInfo> queryAll() {
        ensureTable();
        ArrayList<EmotPackInfo> packs = new ArrayList<>();
        Cursor c = null;
        try {
            c = DBAdapter.getInstance().rawQuery("select info from " + TABLE + " order by id", null);
            while (c.moveToNext()) {
                EmotPackInfo pack = JSON.parseObject(c.getString(0), EmotPackInfo.class);
                if (pack != null) {
                    packs.add(pack);
                }
            }
        } finally {
            Util.close(c);
        }
        return packs;
    }

    public synchronized void insert(ArrayList<EmotPackInfo> packs) {
        ensureTable();
        for (EmotPackInfo pack : packs) {
            update(pack);
        }
    }

    /** Writes the pack in place of the row with its id. */
    public synchronized void update(EmotPackInfo pack) {
        ensureTable();
        ArrayList<?> stickers = pack.sticker_info;
        pack.sticker_info = null;
        String json = JSON.toJSONString(pack);
        pack.sticker_info = (ArrayList) stickers;
        ContentValues values = new ContentValues();
        values.put("id", pack.id);
        values.put("info", json);
        DBAdapter.getInstance().delete(TABLE, "id=?", new String[]{String.valueOf(pack.id)});
        DBAdapter.getInstance().insert(TABLE, null, values);
    }

    public String getTableName() {
        return TABLE;
    }

    /** Makes the table when it is missing (DbTableInitializer, when the database is first opened). */
    public void createTable() {
        ensureTable();
    }
}
