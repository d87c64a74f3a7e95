package cloudsync;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudProgressListener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cloudtask.CloudBookManager;

/**
 * The reader's side of the account's cloud: tells the server about highlights changed in a book
 * (op 2: deleted), and finds the reading position the cloud shelf keeps for a book.
 */
public class CloudManager {
    private static final CloudManager instance = new CloudManager();

    public static CloudManager getInstance() {
        return instance;
    }

    /** op: what happened to the highlights (2 deleted); uniques: their keys in the book of bookKey. */
    public void syncHighLights(int op, String bookKey, ArrayList<String> uniques) {
        if (TextUtils.isEmpty(bookKey) || uniques == null || uniques.isEmpty()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("op", String.valueOf(op));
        params.put("bookKey", bookKey);
        params.put("highlights", TextUtils.join(",", uniques));
        new HttpChannel().getUrlString(URL.appendURLParam(URL.URL_CLOUD_DEL), params);
    }

    /**
     * Looks up, off the main thread, the cloud shelf's entry of the book with that record id; the
     * listener gets it when it keeps a reading position, else an empty list (onError when the
     * shelf could not be read).
     */
    public void requestReadProgress(LayoutCore core, final long bookRowId, final CloudProgressListener listener) {
        ThreadPoolHelper.submit(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ArrayList<CloudBook> result = new ArrayList<>();
                try {
                    BookItem item = DBAdapter.getInstance().queryBook((int) bookRowId);
                    if (item != null && item.mBookID != 0) {
                        for (CloudBook b : CloudBookManager.getInstance().getBooks()) {
                            if (b.mBookId == item.mBookID && !TextUtils.isEmpty(b.readPosition)) {
                                result.add(b);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    listener.onError(-1);
                    return;
                }
                listener.onFinish(result);
            }
        });
    }
}
