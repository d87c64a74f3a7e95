package storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbWrapper;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;

import java.util.ArrayList;

import sudu.idea.BaseDao;

/** The paragraph ideas of the reader's highlights ("paragrahIdea"): where a note sits, by its highlight's id. */
public class IdeaDao extends BaseDao<ParagraphIdeaBean> {
    public static final String TABLE_NAME = "paragrahIdea";
    public static final String COLUMN_NOTES_ID = "notesId";
    public static final String COLUMN_CHAPTER_ID = "chapterId";
    public static final String COLUMN_CHAPTER_NAME = "chapterName";
    public static final String COLUMN_PARAGRAPH_ID = "paragraphId";
    public static final String COLUMN_PARAGRAPH_OFFSET = "paragraphOffset";
    public static final String COLUMN_NOTE_TYPE = "noteType";

    private static IdeaDao instance;

    /** The table is made the first time it is asked for. */
    public static synchronized IdeaDao getInstance() {
        if (instance == null) {
            instance = new IdeaDao();
            if (!DBAdapter.getInstance().isTBExist(TABLE_NAME)) {
                instance.createTable();
            }
        }
        return instance;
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
        columns.add(new DBAdapter.ColumnDef("_id", "integer primary key autoincrement"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_NOTES_ID, "integer UNIQUE"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_CHAPTER_NAME, "text"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_PARAGRAPH_ID, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_PARAGRAPH_OFFSET, "integer"));
        columns.add(new DBAdapter.ColumnDef(COLUMN_NOTE_TYPE, "integer"));
        return columns;
    }

    @Override
    public ContentValues toContentValues(ParagraphIdeaBean idea) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTES_ID, idea.notesId);
        values.put(COLUMN_CHAPTER_ID, idea.chapterId);
        values.put(COLUMN_CHAPTER_NAME, idea.chapterName);
        values.put(COLUMN_PARAGRAPH_ID, idea.paragraphId);
        values.put(COLUMN_PARAGRAPH_OFFSET, idea.paragraphOffset);
        values.put(COLUMN_NOTE_TYPE, idea.noteType);
        return values;
    }

    @Override
    public ParagraphIdeaBean fromCursor(Cursor c) {
        ParagraphIdeaBean idea = new ParagraphIdeaBean();
        idea.notesId = c.getLong(c.getColumnIndex(COLUMN_NOTES_ID));
        idea.chapterId = c.getInt(c.getColumnIndex(COLUMN_CHAPTER_ID));
        idea.chapterName = c.getString(c.getColumnIndex(COLUMN_CHAPTER_NAME));
        idea.paragraphId = c.getInt(c.getColumnIndex(COLUMN_PARAGRAPH_ID));
        idea.paragraphOffset = c.getInt(c.getColumnIndex(COLUMN_PARAGRAPH_OFFSET));
        idea.noteType = c.getInt(c.getColumnIndex(COLUMN_NOTE_TYPE));
        return idea;
    }

    @Override
    public long update(ParagraphIdeaBean idea) {
        return getDatabase().update(getTableName(), toContentValues(idea), COLUMN_NOTES_ID + "=?",
                new String[]{String.valueOf(idea.notesId)});
    }

    @Override
    public long delete(ParagraphIdeaBean idea) {
        return getDatabase().delete(getTableName(), COLUMN_NOTES_ID + "=?", new String[]{String.valueOf(idea.notesId)});
    }
}
