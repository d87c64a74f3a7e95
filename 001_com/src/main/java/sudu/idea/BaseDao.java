package sudu.idea;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbWrapper;

import java.util.ArrayList;

/**
 * A table of rows of type T in one of the app's databases: the dao names the table, its columns and how a row maps to
 * T and back; the table is made here and rows are added here. A dao reads rows with parseCursor or fromCursor (one of
 * the two is written, the other hands on to it).
 */
public abstract class BaseDao<T> {

    public abstract String getTableName();

    public abstract ArrayList<DBAdapter.ColumnDef> getColumns();

    protected abstract DbWrapper getDatabase();

    public abstract ContentValues toContentValues(T data);

    public abstract long update(T data);

    public abstract long delete(T data);

    /** The index the table's queries use, made with the table; null for none. */
    public String getIndexSql() {
        return null;
    }

    public T parseCursor(Cursor c) {
        return fromCursor(c);
    }

    public T fromCursor(Cursor c) {
        return parseCursor(c);
    }

    public String getCreateSql() {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(getTableName()).append(" (");
        ArrayList<DBAdapter.ColumnDef> columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append(columns.get(i).name).append(' ').append(columns.get(i).type);
        }
        return sql.append(")").toString();
    }

    public void createTable() {
        getDatabase().execSQL(getCreateSql());
        String index = getIndexSql();
        if (index != null) {
            getDatabase().execSQL(index);
        }
    }

    /** The new row's id, -1 when it could not be added. */
    public long insert(T data) {
        try {
            return getDatabase().insert(getTableName(), null, toContentValues(data));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
