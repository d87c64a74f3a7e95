/*
 * Loads and deletes the current user's reading history on a private background thread, and hands
 * the results back to the Callback2 listener on the main looper. It can also fetch a book's info
 * over HTTP and run the first button command in the reply to open that book. loadHistory and
 * delete post work to workHandler, which calls ReadHistoryDbHelper and then posts the result to
 * mainHandler through notifyLoaded or notifyDeleted. listener is shared by both threads and
 * cleared by release, so results that arrive after release are dropped. release should be called
 * when the fetcher is no longer needed, to stop its thread.
 */
package com.torbedor.iReader.read.history.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import readhistory.ReadHistoryDbHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadHistoryFetcher {
    private static final String TAG = "rh_ReadHistoryFetcher";
    private Handler mainHandler;
    /**
     * Runs the database work, so queries and deletes execute one at a time in the order they were
     * posted.
     */
    private Handler workHandler;
    private HandlerThread workThread;
    /**
     * Read on the main thread just before each callback; release sets it to null.
     */
    private Callback2 listener;

    /**
     * Both methods are invoked on the main thread, never on the work thread.
     */
    public interface Callback2 {
        void onLoaded(String tab, List<ReadHistoryModel> list);

        void onDeleted(Set<ReadHistoryModel> set);
    }

    /**
     * Each instance starts and owns one HandlerThread, which keeps running until release is
     * called.
     */
    public ReadHistoryFetcher(Callback2 listener) {
        super();
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());

        workThread = new HandlerThread("ReadHistoryWorkThread");
        workThread.start();

        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Expects a shape like {"code":0,"body":{"buttonInfo":[{"cmd":{...}}]}}; optInt yields -1 for
     * a missing code, so a reply without a code gets the error toast.
     */
    private void openBookFromResponse(String resp) throws JSONException {
        JSONObject obj = new JSONObject(resp);
        int code = obj.optInt("code",-1);
        if(code !=0){
            APP.showToast(APP.getString(R.string.book_open_error));
            return;
        }
        // A missing body or buttonInfo, or an empty array, throws JSONException; requestBookInfo
        // catches it and shows the same error toast.
        JSONArray jsons = obj.getJSONObject("body").getJSONArray("buttonInfo");

        // Only the first button's cmd is used; its JSON text is handed to PluginRely as a command
        // string.
        JSONObject json = jsons.getJSONObject(0).getJSONObject("cmd");
        if (json != null) {
            PluginRely.invokeJavascriptActionDoCommend(json.toString());
        }
    }

    /**
     * Runs on the work thread and reads the user name at query time, so it returns rows for
     * whoever is logged in when the query runs. Each tab label picks a type range, and a label
     * that matches none of the branches falls through to the -1 to 28 range.
     */
    private List<ReadHistoryModel> queryHistory(String tabName) {
        List<ReadHistoryModel> books;
        if (tabName == "漫画") {
            books = ReadHistoryDbHelper.getInstance().queryByTypeRange(Account.getInstance().getUserName(), 28, 28);
        } else if (tabName == "听书") {
            books = ReadHistoryDbHelper.getInstance().queryListenBooks(Account.getInstance().getUserName(), 0, true);
        } else if (tabName == "阅读") {
            books = ReadHistoryDbHelper.getInstance().queryByTypeRange(Account.getInstance().getUserName(), -1, 25);
        } else if (tabName == "短剧") {
            books = ReadHistoryDbHelper.getInstance().queryByTypeRange(Account.getInstance().getUserName(), 31, 31);
        }else{
            books = ReadHistoryDbHelper.getInstance().queryByTypeRange(Account.getInstance().getUserName(), -1, 28);
        }
        return books;
    }

    /**
     * The listener is read inside run, so a release that happens between posting and running
     * suppresses the callback.
     */
    private void notifyLoaded(final String tabName, final List<ReadHistoryModel> books) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onLoaded(tabName, books);
                }
            }
        });
    }

    private void notifyDeleted(final Set<ReadHistoryModel> books) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onDeleted(books);
                }
            }
        });
    }

    /**
     * removedBooks keeps only the records whose delete succeeded, in the input's iteration order,
     * so onDeleted reports what actually left the database. An empty input still produces an
     * onDeleted call with an empty set.
     */
    public void delete(final Set<ReadHistoryModel> books) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Set<ReadHistoryModel> removedBooks = new LinkedHashSet<>();
                for(ReadHistoryModel book : books) {
                    // Rows are keyed by userId_bookId, so every history row of that user for that
                    // book id is targeted.
                    boolean ok = ReadHistoryDbHelper.getInstance().deleteByUniqueId(book.makeUniqueId());
                    if(ok) {
                        removedBooks.add(book);
                    }
                }
                notifyDeleted(removedBooks);
            }
        });
    }

    /**
     * Runs on the caller's thread. When Device reports net type -1, a toast is shown and no
     * request is made.
     */
    public void requestBookInfo(ReadHistoryModel book) {

        if (Device.getNetType() == -1) {
            APP.showToast(APP.getString(R.string.online_net_error_tip));
            return;
        }

        String url = URL.URL_BOOK_INFO + "bid=" + book.bookId;
        url = URL.appendURLParam(url);
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new OnHttpEventListener() {
                                      @Override
                                      public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
                                          // 0: 连接错误，5: 请求完成
                                          if (event == 0) {
                                              APP.showToast(APP.getString(R.string.online_net_error_tip));
                                          } else if (event == 5) {
                                              try {
                                                  // Any failure is caught here, including a
                                                  // JSONException or a ClassCastException if obj is
                                                  // not a String, and it shows the book-open error
                                                  // toast.
                                                  openBookFromResponse((String)obj);
                                              }catch (Exception e){
                                                  APP.showToast(APP.getString(R.string.book_open_error));
                                              }
                                          }
                                      }
                                  });
        ch.getUrlString(url);
    }

    /**
     * Quitting the looper drops work still queued on the thread, and clearing listener turns
     * results already posted to the main thread into no-ops.
     */
    public void release() {
        workThread.quit();
        listener = null;
    }

    /**
     * The tab name is passed back with the list, so the listener can tell which tab a result
     * belongs to when several loads overlap.
     */
    public void loadHistory(final String tabName) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ReadHistoryModel> books = queryHistory(tabName);
                notifyLoaded(tabName, books);
            }
        });
    }
}
