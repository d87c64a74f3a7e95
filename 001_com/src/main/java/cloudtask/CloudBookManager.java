package cloudtask;

import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.tools.Util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import sudu.clouddb.CloudBookDb;

/**
 * The account's cloud shelf as the cloud book table (CloudBookDb) keeps it: its books, newest first,
 * and books the server deleted marked so.
 */
public class CloudBookManager {

    private static final CloudBookManager instance = new CloudBookManager();

    public static CloudBookManager getInstance() {
        return instance;
    }

    /** The books not deleted, newest update first; an empty list when there are none. */
    public List<CloudBook> getBooks() {
        Cursor cursor = null;
        try {
            cursor = CloudBookDb.getInstance().queryBooksByUpdateTime();
            List<CloudBook> books = CloudBookDb.readBookList(cursor);
            return books == null ? new ArrayList<CloudBook>() : books;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<CloudBook>();
        } finally {
            Util.close(cursor);
        }
    }

    /** bookIds: comma-separated ids of books the server deleted; they leave the lists. */
    public void removeBooks(String bookIds) {
        CloudBookDb.getInstance().markBooksDeleted(bookIds);
    }
}
