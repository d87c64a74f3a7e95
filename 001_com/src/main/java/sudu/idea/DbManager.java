package sudu.idea;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DbWrapper;

/** The app's shared database (the one DBAdapter opens), for the daos that keep their tables there. */
public class DbManager {

    public static DbWrapper getDb() {
        DBAdapter db = DBAdapter.getInstance();
        if (!db.isOpen()) {
            db.open();
        }
        return db;
    }
}
