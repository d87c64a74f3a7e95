/*
 * Refreshes book metadata on the shelf from the server. The caller's id string is posted to the
 * book-info endpoint, and each returned book's author, chapter count and completion flag is
 * written to the database. The shelf is then reloaded and notified, and the callback runs. A
 * single shared instance is used. Failures are only printed, and the callback is not invoked for
 * them.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.ShelfBookUpdateResponse;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfUpdater {

    public interface UpdateCallback{
        void onFinished();
    }

    private static BookShelfUpdater instance;

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both saw null from each creating one.
     */
    public static BookShelfUpdater getInstance(){
        if(instance == null){
            synchronized (BookShelfUpdater.class){
                if(instance == null){
                    instance = new BookShelfUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Continues only when the integer code is 0 and "body" is a JSON object. Otherwise it returns
     * quietly and the callback is never called. The body is parsed again with fastjson into the
     * typed response.
     */
    private void parseUpdateResponse(String result,UpdateCallback callback) throws JSONException{
        JSONObject updateObj = new JSONObject(result);
        int code = updateObj.optInt("code");
        if(code == 0){
            JSONObject contentObj = updateObj.optJSONObject("body");
            LOG.D("shelfBookUpdate",updateObj.toString());
            if(contentObj != null){
                ShelfBookUpdateResponse response = JSON.parseObject(contentObj.toString(), ShelfBookUpdateResponse.class);
                // Throws instead of returning, so the caller's JSONException catch handles it and
                // nothing is written.
                if (response == null || response.getBooks() == null) {
                    throw new JSONException("解析更新书架书籍信息数据失败");
                }
                List<ShelfBookUpdateResponse.BookUpdateInfo> updatedBooks = response.getBooks();

                for (int i = 0; i < updatedBooks.size(); i++) {
                    // Each row is a new BookItem holding only id, author, chapter count and
                    // completion status, and updateBookFromNet receives it in that form.
                    BookItem item = new BookItem();
                    item.mID = updatedBooks.get(i).getBookId();
                    item.mAuthor = updatedBooks.get(i).getAuthor();
                    item.mTotalChapCount = updatedBooks.get(i).getChapterCount();
                    // "Y" maps to 1 and any other value maps to 0.
                    item.mBookOverStatus = (updatedBooks.get(i).getOverStatus().equals("Y")) ? 1 : 0;
                    DBAdapter.getInstance().updateBookFromNet(item);
                    LOG.E("bookUpdate","更新书籍信息");
                }

                // The reload and notify run once, after every row is written, so the shelf
                // refreshes a single time per response.
                BookshelfManager.getInstance().reloadBooks();

                BookshelfManager.getInstance().notifyShelfChanged();

                // The callback runs only on this full-success path.
                if(callback != null) {
                    callback.onFinished();
                }

            }
        }
    }

    /**
     * The id string goes into the request body exactly as given, as "bookIds=..." encoded in
     * UTF-8. The URL carries the signed user parameters. The listener handles only event 5, so a
     * failed request never reaches the callback.
     */
    public void requestBookUpdates(String bookIds,UpdateCallback callback){
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int event, Object obj) {
                switch (event){
                    // 获取数据成功
                    case 5:
                        if(obj == null){
                            return;
                        }
                        try {
                            String result = (String) obj;
                            parseUpdateResponse(result,callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        // The parameters are signed after "usr" is added and before the URL is built, so the query
        // string includes the signing result.
        AccountSigner.signParams(params);
        String url = URL.appendURLParam(URL.URL_GET_BOOK_INFO + Util.getUrledParamStr(params, "usr"));
        try {
            channel.getUrlString(url, ("bookIds=" + bookIds).getBytes("UTF-8"), 2, 1);
        } catch (UnsupportedEncodingException e) {
        }
    }
}
