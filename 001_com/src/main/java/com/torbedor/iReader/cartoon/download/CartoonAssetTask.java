package com.torbedor.iReader.cartoon.download;

import androidx.annotation.NonNull;

import com.torbedor.iReader.message.data.ActionCallback;
import model.ChapterData;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.core.download.logic.DownloadRecord;
import com.torbedor.iReader.core.download.logic.DownloadStorage;
import com.torbedor.iReader.core.download.logic.DownloadTask2;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only requestChapterIds does any work; the chapter and book loading overrides are empty.
 */
public class CartoonAssetTask extends DownloadTask2 {
    public static final String TAG = "j";
    private String bookId;
    private int endId;
    private int startId;

    public CartoonAssetTask(int type, int bookId)
    {
        super(type, bookId);
        // Stored as a string for building the asset request URL.
        this.bookId = String.valueOf(bookId);
    }

    /**
     * Parses the API response, extracts the chapter asset IDs from the response.
     *
     * @param message JSON response string from the server.
     * @return A list of chapter asset IDs, or null if the response is invalid.
     */
    private List<Integer> parseChapterIds(String message) {
        if (StringUtil.isEmpty(message)) {
            return null;
        }

        try {
            // Extract the JSON response object
            JSONObject jsonObject = new JSONObject(message).optJSONObject("res");
            if (jsonObject == null) {
                return null;
            }

            // Extract the list of book assets
            JSONArray bookAssets = jsonObject.optJSONArray("bookAssetList");
            if (bookAssets == null || bookAssets.length() == 0) {
                return null;
            }

            // Extract the book asset object
            JSONObject bookAsset = (JSONObject) bookAssets.get(0);
            if (bookAsset == null) {
                return null;
            }

            // Extract the whole-book asset flag and the chapter asset list
            boolean isBookAsset = bookAsset.optBoolean("asset");
            JSONArray chapterAssets = bookAsset.optJSONArray("chapterAssetList");
            if (chapterAssets == null || chapterAssets.length() == 0) {
                return null;
            }

            // Extract the chapter IDs (cIds)
            List<Integer> chapterIds = new ArrayList<>();
            for (int i = 0; i < chapterAssets.length(); i++) {
                JSONObject chapterAsset = (JSONObject) chapterAssets.get(i);
                if (chapterAsset == null) {
                    continue;
                }

                // Without the whole-book flag, only chapters flagged as assets are kept
                if (!isBookAsset) {
                    boolean isChapterAsset = chapterAsset.optBoolean("asset");
                    // optInt returns 0 when "cId" is missing, so a zero ID can enter the list.
                    int chapterId = chapterAsset.optInt("cId");
                    if (isChapterAsset) {
                        chapterIds.add(chapterId);
                    }
                } else {
                    // With the whole-book flag, every chapter ID is kept
                    int chapterId = chapterAsset.optInt("cId");
                    chapterIds.add(chapterId);
                }
            }

            return chapterIds;
        } catch (JSONException e) {
            // If any JSON parsing exception occurs, print the stack trace and return null
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public @NonNull DownloadRecord getRecord() {
        String resBookId = this.resBookId;
        return DownloadManager.getInstance().getRecord(resBookId);
    }

    @Override
    public @NonNull DownloadStorage getStorage() {
        String resBookId = this.resBookId;
        return DownloadManager.getInstance().getStorage(resBookId);
    }

    /**
     * Always false, so no chapter is ever reported as already present.
     */
    @Override
    public boolean isChapterReady(int bookId, int chapterId) {
        return false;
    }

    /**
     * Both bounds must be non-zero, or requestChapterIds sends no request.
     */
    public void setRange(int startId, int endId) {
        this.startId = startId;
        this.endId = endId;
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadTask2
    public void downloadChapter(boolean imgEnable, int index, String bookPath, int cacheType, ActionCallback<ChapterData> callback) {
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadTask2
    public void downloadChapters(boolean imgEnable, ArrayList<Integer> indexs, String bookPath, int cacheType, ActionCallback<ChapterData> callback) {
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadTask2
    public void updateBook(int version, String bookPath, int type, String format) {
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadTask2
    public void loadBookInfo(int arg1, PluginRely.OnLoadBookInfoListener load) {
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadTask2
    public void loadChapterList(int arg1, PluginRely.OnChapterLoadListener load) {
    }

    @Override  // com.torbedor.iReader.core.download.logic.DownloadTask2
    public void loadChapter(int bookId, int chapterId, String bookPath, PluginRely.OnChapterLoadListener load) {
    }

    /**
     * Requests the chapter asset list of the book for the configured range and passes the parsed chapter IDs to the callback.
     *
     * @param callback Callback to handle the result of the request and parsing process.
     */
    @Override
    public void requestChapterIds(final ActionCallback<List<Integer>> callback) {
        // Only request when a range has been set
        if(this.startId != 0 && this.endId != 0) {
            // Construct the URL for the chapter assets API endpoint with the specified book ID and range
            String url = URL.appendURLParam(URL.URL_CARTOON_ASSET + "bookIds=" + this.bookId + "&sid=" + this.startId + "&eid=" + this.endId);
            HttpChannel channel = new HttpChannel();

            // Set the event listener for the HTTP channel to handle the API response
            channel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel ach, int eventCode, Object obj) {
                    // Handle the HTTP event based on the event code
                    switch(eventCode) {
                        case 0: {
                            // If an error occurs, post a callback to handle the error
                            CartoonAssetTask.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onActionFailed(null);
                                }
                            });
                            break;
                        }
                        case 5: {
                            // If the API response is successful, parse the response and extract the chapter asset IDs
                            try {
                                String message = ((String)obj);
                                List<Integer> list = CartoonAssetTask.this.parseChapterIds(message);
                                CartoonAssetTask.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null list covers empty text, a missing "res" block, an
                                        // empty asset list and parse errors, so all of these
                                        // report failure.
                                        if(list != null) {
                                            callback.onActionSuccess(list);
                                        } else {
                                            callback.onActionFailed(null);
                                        }
                                    }
                                });
                            } catch(Exception exception) {
                                // If any parsing or processing error occurs, print the stack trace and post a callback to handle the error
                                exception.printStackTrace();
                                CartoonAssetTask.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onActionFailed(null);
                                    }
                                });
                            }

                            break;
                        }
                    }
                }
            });

            // Start the HTTP request for the chapter asset list of the specified book and range
            channel.getUrlString(url, HttpChannel.CacheMode.NET_ONLY.ordinal(), 1);
        }
    }
}
