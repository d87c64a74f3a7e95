package fendevia.relation;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * The table of the audio editions related to text books (voice.entity.Relation: the book, the album that reads it
 * and the album's name), one row a book; DbTableInitializer makes it when the database is first opened.
 */
public class RelationManager {
    public static final String TABLE = "relation";
    private static final RelationManager sInstance = new RelationManager();

    public static RelationManager getInstance() {
        return sInstance;
    }

    public String getTableName() {
        return TABLE;
    }

    public void createTable() {
        DBAdapter.getInstance().createTB("create table if not exists " + TABLE
                + " (bookId integer primary key, albumId integer, albumName text)");
    }
}
