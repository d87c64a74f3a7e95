package sudu.clouddb;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;

/**
 * Opens the logged-in user's cloud book database (user name + cloud.db) and makes its book table.
 */
public class CloudDbHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    public CloudDbHelper() {
        super(APP.getAppContext(), CloudBookDb.getDbFile(Account.getInstance().getUserName()), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CloudBookDb.getSQLCreateBookList());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
