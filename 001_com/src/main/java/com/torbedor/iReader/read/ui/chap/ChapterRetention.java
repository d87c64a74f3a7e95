/*
 * Supplies per-chapter retention values for one book, loaded from the server in pages of 100
 * chapter ids and kept in a SparseArray cache. getRetention answers at once from the cache. When
 * nothing is known yet it returns 1 and starts a fetch for the page holding that chapter, and the
 * HTTP callback fills the cache later. Negative cache entries are status markers, not data: -1
 * means a request is pending, -2 a non-zero response code and -3 a missing body.
 */
package com.torbedor.iReader.read.ui.chap;

import android.util.SparseArray;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节留存
 */
public class ChapterRetention {
    private static final String TAG = "ChapterRetention";

    private final int bookId;
    /**
     * Keyed by chapter id; every write goes through putRetention or removeRetention.
     */
    private final SparseArray<Float> retentionCache = new SparseArray<>();

    private static final int PAGE_SIZE = 100;

    public ChapterRetention(int bookId) {
        this.bookId = bookId;
    }

    /**
     * chapterId here is the first id of a page. A negative entry means a request is in flight or
     * the page already failed with a bad code or a missing body, so no new request is sent;
     * failures that remove the entry instead let the next lookup retry.
     */
    private void fetchRetention(int chapterId) {
        if (retentionCache.get(chapterId, 0f) < 0) {
            if (PluginRely.isDebuggable()) {
                LOG.E(TAG, "" + chapterId + "，reason:" + retentionCache.get(chapterId, 0f));
            }
            return;
        }

        final Map<String, String> map = new HashMap<String, String>();
        map.put("", PluginRely.getUserName());
        map.put("bookId", String.valueOf(bookId));
        PluginRely.addSignParam(map);
        map.put("chapterId", String.valueOf(chapterId));
        map.put("size", String.valueOf(PAGE_SIZE));

        // Marking the page start as pending before sending makes repeated lookups in the same page
        // stop at the check above instead of firing duplicate requests.
        putRetention(chapterId, -1f);
        String url = URL.URL_CHAPTER_RETENTION + fendevia.url.UrlParamBuilder.build(map, "");
        PluginRely.getUrlString(false, PluginRely.appendURLParam(PluginRely.appendURLParam(url)), new PluginRely.IPluginHttpListener() {

            @Override
            public void onHttpEvent(int event, Object ext1, Object... ext2) {
                switch (event) {
                case 5: //Http请求成功。
                    if (PluginRely.isDebuggable()) {
                        LOG.E(TAG, "" + ext1);
                    }
                    try {
                        JSONObject object = new JSONObject(String.valueOf(ext1));

                        if (object.optInt("code", -1) != 0) {
                            putRetention(chapterId, -2f);
                            return;
                        }

                        JSONObject jsonBody = object.optJSONObject("body");
                        if (null == jsonBody) {
                            putRetention(chapterId, -3f);
                            return;
                        }

                        // Fills all 100 ids from chapterId to chapterId + 99, using 1 for any id
                        // the body lacks; this also replaces the -1 marker on the page start.
                        for (int i = chapterId, num = i + PAGE_SIZE; i < num; i++) {
                            putRetention(i, (float) jsonBody.optDouble(String.valueOf(i), 1f));
                        }
                    } catch (JSONException e) {
                        // A parse error removes the pending marker so a later lookup retries the
                        // page; event 0 below does the same on HTTP failure.
                        removeRetention(chapterId);
                    }
                    break;
                case 0: //Http请求失败。
                    removeRetention(chapterId);
                    break;
                }
            }
        }, null);
    }

    private synchronized void putRetention(int chapterId, float retention) {
        retentionCache.put(chapterId, retention);
    }

    private synchronized void removeRetention(int chapterId) {
        retentionCache.remove(chapterId);
    }

    /**
     * A book id of 0 or a chapter id below 1 is answered with 1 and never fetched.
     */
    public float getRetention(int chapterId) {
        if (bookId == 0 || chapterId < 1) {
            return 1f;
        }

        Float retention = retentionCache.get(chapterId);
        if (null == retention) {
            // Integer division maps an id to its page start: 250 gives 2 * 100 + 1 = 201, and that
            // request covers 201 to 300.
            fetchRetention((chapterId / PAGE_SIZE) * PAGE_SIZE + 1);
            retention = 1f;
        }

        // Any negative value, marker or not, is reported as 1.
        return retention < 0 ? 1f : retention;
    }
}
