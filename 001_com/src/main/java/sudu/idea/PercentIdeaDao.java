/*
 * Persists PercentIdeaBean records in an SQLite table through the app's shared DbWrapper, with one
 * eagerly built instance handed out by getInstance. getColumns defines the schema, and
 * toContentValues and fromCursor convert beans to and from rows; the bean's style goes in markTime
 * and floor goes in ext1. List reads go through queryList, and getNoteStatistics folds a book's
 * rows into counts per chapter and per percent. A row is found either by its autoincrement _id or
 * by the uniquecheck string, which update and delete(bean) match on. Failures are printed and
 * turned into default results instead of being thrown.
 */
package sudu.idea;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbWrapper;
import com.torbedor.iReader.idea.bean.NoteStatistics;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PercentIdeaDao extends BaseDao<PercentIdeaBean> {

    public static final String TABLE_NAME = "percentIdea";

    public static final String COLUMN_BOOK_ID = "bookId";
    public static final String COLUMN_CHAPTER_ID = "chapterId";
    public static final String COLUMN_CHAPTER_NAME = "chapterName";
    public static final String COLUMN_REMARK = "remark";

    public static final String COLUMN_POSITION_START = "positionS";
    public static final String COLUMN_POSITION_END = "positionE";
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_UNIQUE_CHECK = "uniquecheck";

    public static final String COLUMN_MARK_TIME = "markTime";

    public static final String COLUMN_PERCENT = "percent";

    public static final String COLUMN_NOTE_TYPE = "noteType";

    public static final String COLUMN_EXT1 = "ext1";
    public static final String COLUMN_EXT2 = "ext2";
    public static final String COLUMN_EXT3 = "ext3";

    /**
     * Built when the class loads, so getInstance needs no locking and never returns null.
     */
    private static PercentIdeaDao INSTANCE = new PercentIdeaDao();

    public static PercentIdeaDao getInstance(){
        return INSTANCE;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected DbWrapper getDatabase() {
        return DBAdapter.getInstance();
    }

    @Override
    public ArrayList<DBAdapter.ColumnDef> getColumns() {
        ArrayList<DBAdapter.ColumnDef> columns = new ArrayList<>();
        // toContentValues never puts _id, so SQLite assigns it on insert; query(long) and
        // delete(long) look rows up by this key.
        columns.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_BOOK_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_REMARK, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_POSITION_START, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_POSITION_END, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_SUMMARY, "text"));
        // UNIQUE makes the database reject a second row with the same non-null uniquecheck value;
        // exists, query(String), update and delete(bean) all match on this column.
        columns.add(new DBAdapter.ColumnDef(COLUMN_UNIQUE_CHECK, "text UNIQUE"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_MARK_TIME, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_PERCENT, "DOUBLE(0, 17)"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_NOTE_TYPE, "integer"));

        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT1, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT2, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_EXT3, "text"));

        return columns;
    }

    @Override
    public PercentIdeaBean fromCursor(Cursor curosr) {
        PercentIdeaBean idea = new PercentIdeaBean();
        idea.id = curosr.getInt(curosr.getColumnIndex("_id"));
        idea.bookId = curosr.getInt(curosr.getColumnIndex(COLUMN_BOOK_ID));
        idea.chapterId= curosr.getInt(curosr.getColumnIndex(COLUMN_CHAPTER_ID));
        idea.chapterName = curosr.getString(curosr.getColumnIndex(COLUMN_CHAPTER_NAME));
        idea.remark = curosr.getString(curosr.getColumnIndex(COLUMN_REMARK));
        idea.positionS = curosr.getString(curosr.getColumnIndex(COLUMN_POSITION_START));
        idea.positionE = curosr.getString(curosr.getColumnIndex(COLUMN_POSITION_END));
        idea.summary = curosr.getString(curosr.getColumnIndex(COLUMN_SUMMARY));
        idea.unique = curosr.getString(curosr.getColumnIndex(COLUMN_UNIQUE_CHECK));
        // The markTime column fills the bean's style field, mirroring how toContentValues writes
        // style into markTime.
        idea.style = curosr.getLong(curosr.getColumnIndex(COLUMN_MARK_TIME));
        idea.percent =curosr.getDouble(curosr.getColumnIndex(COLUMN_PERCENT));
        idea.noteType = curosr.getInt(curosr.getColumnIndex(COLUMN_NOTE_TYPE));
        idea.chapterName = curosr.getString(curosr.getColumnIndex(COLUMN_CHAPTER_NAME));
        // ext1 is a text column, but floor is written as an int and read back here with getInt.
        idea.floor = curosr.getInt(curosr.getColumnIndex(COLUMN_EXT1));
        LOG.I("PercentIdeaBean","PercentIdeaBean idea.floor:"+ idea.floor);
        return idea;
    }

    @Override
    public ContentValues toContentValues(PercentIdeaBean idea) {
        // Because _id is absent, the same values serve both inserts and update, which finds its
        // row by uniquecheck instead.
        ContentValues values = new ContentValues();
        values.put(COLUMN_BOOK_ID, idea.bookId);
        values.put(COLUMN_CHAPTER_ID, idea.chapterId);
        values.put(COLUMN_CHAPTER_NAME, idea.chapterName);
        values.put(COLUMN_REMARK, idea.remark);
        values.put(COLUMN_POSITION_START, idea.positionS);
        values.put(COLUMN_POSITION_END, idea.positionE);
        values.put(COLUMN_SUMMARY, idea.summary);

        values.put(COLUMN_UNIQUE_CHECK, idea.unique);
        // a zero mark time means "now"
        values.put(COLUMN_MARK_TIME, idea.style == 0 ? System.currentTimeMillis() : idea.style);

        values.put(COLUMN_PERCENT, idea.percent);
        values.put(COLUMN_NOTE_TYPE, idea.noteType);
        values.put(COLUMN_EXT1, idea.floor);
        return values;
    }


    public ArrayList<PercentIdeaBean> queryByBookId(long bookId){
        // Rows come back newest first by markTime.
        String sql = "select * from " + getTableName()
                + " where bookId=" + bookId
                + " order by markTime desc";
        return queryList(sql);
    }

    /**
     * Returns null if rawQuery throws, because the list is created only after the query succeeds.
     * Returns an empty list when no rows match. If a row fails to convert, it returns the rows
     * read before the failure.
     */
    private ArrayList<PercentIdeaBean> queryList(String sql) {
        Cursor cursor = null;
        ArrayList<PercentIdeaBean> list = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return list;

    }

    public boolean exists(String unique) {
        Cursor cursor = null;
        int count = 0;
        try {
            String sql = "select * from " + getTableName()
                    + " where uniquecheck=?";
            // The value is bound as a parameter, so quotes in it need no escaping.
            cursor = getDatabase().rawQuery(sql, new String[]{unique});
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        // A failed query leaves count at 0, so errors report false, the same as a missing row.
        return count > 0;
    }

    public ArrayList<PercentIdeaBean> queryByChapterAndPercent(long bookId,int chapterId, double percent,double percentEnd){
        // Both bounds are inclusive. For the upper bound, SQLite adds the literal
        // 0.0000000000000001 to percentEnd as arithmetic. For example, percent 0.2 and percentEnd
        // 0.5 select rows with 0.2 <= percent <= 0.5+0.0000000000000001 in the given book and
        // chapter.
        String sql = "select * from " + getTableName()
                    + " where bookId=" + bookId
                + " and chapterId=" + chapterId
                + " and percent>=" + String.valueOf(percent)
                + " and percent<= " + percentEnd+"+0.0000000000000001";
        return queryList(sql);
    }

    //<章节id,<章节内位置百分比<total,noteCount>>>>
    public HashMap<Integer, HashMap<Double, NoteStatistics.Count>> getNoteStatistics(long bookId) {
        HashMap<Integer, HashMap<Double, NoteStatistics.Count>> data = new HashMap<Integer, HashMap<Double, NoteStatistics.Count>>();
        Cursor cursor = null;
        try {
            // The loop below builds its groups only from consecutive rows, so this ordering by
            // chapterId and then percent is what makes each chapter and each percent a single
            // entry.
            String sql = "select * from " + getTableName() + " where bookId= " + bookId + " order by chapterId,percent";
            cursor = getDatabase().rawQuery(sql, null);
            HashMap<Double, NoteStatistics.Count> chapterLevel = null;
            NoteStatistics.Count count = null;
            double percentCache = 0;
            int cache = -1;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPTER_ID));
                double percent = cursor.getDouble(cursor.getColumnIndex(COLUMN_PERCENT));
                int type = cursor.getInt(cursor.getColumnIndex(COLUMN_NOTE_TYPE));
                // On a new chapter, a fresh inner map is started and registered right away.
                // Clearing count forces a new Count for the chapter's first row even if its
                // percent equals the last percent of the previous chapter.
                if (id != cache) {//章节级别
                    chapterLevel = new HashMap<Double, NoteStatistics.Count>();
                    data.put(id, chapterLevel);
                    cache = id;
                    count = null;
                }
                // Trace for rows (chapter, percent, type) = (3, 0.1, 1), (3, 0.1, 2), (3, 0.4, 1),
                // (5, 0.1, 1). The result is {3: {0.1: total 2, noteCount 1; 0.4: total 1,
                // noteCount 1}, 5: {0.1: total 1, noteCount 1}}. Percents are compared exactly as
                // doubles, so nearly equal values form separate entries.
                if (count == null || percent != percentCache) {
                    count = new NoteStatistics.Count();
                    chapterLevel.put(percent, count);
                    percentCache = percent;
                }
                count.total++;
                // note type 2 is not counted as a note
                if (type != 2)
                    count.noteCount++;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if(cursor!= null)
            cursor.close();
        }
        return data;
    }

    public PercentIdeaBean query(long id) {
        Cursor cursor = null;
        PercentIdeaBean bean = null;
        try {
            String sql = "select * from " + getTableName()
                    + " where _id=" + id;
            cursor = getDatabase().rawQuery(sql, null);
            // _id is the primary key, so at most one row matches; null is returned when none does
            // or when the query fails.
            if (cursor.moveToFirst()) {
                bean = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return bean;
    }

    public void delete(long id) {
        try {
            // Deleting an _id that no longer exists removes nothing and raises no error here.
            getDatabase().delete(getTableName(), "_id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByBookId(long bookId) {
         try {
             getDatabase().delete(getTableName(), "bookId=?", new String[]{String.valueOf(bookId)});
         } catch (Exception e) {
            e.printStackTrace();
         }
    }

    @Override
    public long update(PercentIdeaBean idea) {
        // Stays 0 when the update throws; otherwise it holds the wrapper's result.
        long result = 0;
        try {
            // toContentValues also writes the current time into markTime when style is 0, so
            // updating such a bean stamps it with the moment of the update.
            result = getDatabase().update(getTableName(), toContentValues(idea),
                    "uniquecheck=?", new String[]{idea.unique});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public long delete(PercentIdeaBean idea) {
        // Stays -1 only when the delete throws, which keeps it apart from a delete that matched no
        // row.
        long result = -1;
        try {
            result = getDatabase().delete(getTableName(), "uniquecheck=?",
                    new String[]{idea.getUnique()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public PercentIdeaBean query(String unique) {
        Cursor cursor = null;
        PercentIdeaBean bean = null;
        try {
            String sql = "select * from " + getTableName()
                    + " where " + PercentIdeaDao.COLUMN_UNIQUE_CHECK + "=?";
            cursor = getDatabase().rawQuery(sql, new String[]{unique});
            // The UNIQUE constraint allows at most one non-null match, so taking the first row is
            // enough; null means no match or a failed query.
            if (cursor.moveToFirst()) {
                bean = fromCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cursor);
        }
        return bean;
    }

}
