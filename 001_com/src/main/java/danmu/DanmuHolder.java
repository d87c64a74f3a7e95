package danmu;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.danmu.model.Danmu;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cartoon page's comments (danmu), from the comment service under the app's server address (URL.URL_BASE_PHP, a
 * setting): the chapter's count per page (into CartoonPaintHead.mChapteDanmuCounts), the page's comments, and the
 * ones the reader sends.
 */
public class DanmuHolder {
    static final String URL_CHAPTER_DANMU = "/zyuc/api/cartoon_danmu_count";
    static final String URL_PAGE_DANMU = "/zyuc/api/cartoon_danmu";
    static final String URL_ADD_DANMU = "/zyuc/api/cartoon_danmu_add";

    private final List<Danmu> danmus = Collections.synchronizedList(new ArrayList<Danmu>());
    private final List<HttpChannel> channels = Collections.synchronizedList(new ArrayList<HttpChannel>());

    /** The chapter's comment count per page: {"body":[{"pageId":1,"count":3},...]}. */
    public void fetchChapterDanmuInfo(final CartoonPaintHead.CartoonPage page) {
        final CartoonPaintHead chapter = page.chapter;
        request(URL_CHAPTER_DANMU + "?bid=" + chapter.mBookId + "&cid=" + chapter.mChapID, new Answer() {
            @Override
            void onBody(JSONArray body) {
                ConcurrentHashMap<Integer, Integer> counts = new ConcurrentHashMap<Integer, Integer>();
                for (int i = 0; i < body.length(); i++) {
                    JSONObject item = body.optJSONObject(i);
                    if (item != null) {
                        counts.put(item.optInt("pageId"), item.optInt("count"));
                    }
                }
                chapter.mChapteDanmuCounts = counts;
                chapter.mFetchChapterDanmuInfoTime = System.currentTimeMillis();
            }
        });
    }

    /** The page's comments: {"body":[{"id":"..","content":".."},...]}, each kept once. */
    public void loadPageDanmu(final CartoonPaintHead.CartoonPage page) {
        CartoonPaintHead chapter = page.chapter;
        request(URL_PAGE_DANMU + "?bid=" + chapter.mBookId + "&cid=" + chapter.mChapID + "&pid=" + page.pageId
                + "&size=" + page.getMaxDanmu(), new Answer() {
            @Override
            void onBody(JSONArray body) {
                for (int i = 0; i < body.length(); i++) {
                    JSONObject item = body.optJSONObject(i);
                    if (item != null) {
                        add(new Danmu(item.optString("id"), item.optString("content")));
                    }
                }
                page.danmuFetchTime = System.currentTimeMillis();
            }
        });
    }

    /** A comment the reader wrote: shown at once, counted on the page and sent to the service. */
    public void addDanmu(String line, CartoonPaintHead.CartoonPage page) {
        add(new Danmu("local" + System.currentTimeMillis(), line));
        page.countDanmu();
        CartoonPaintHead chapter = page.chapter;
        HttpChannel post = new HttpChannel();
        post.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + URL_ADD_DANMU + "?bid=" + chapter.mBookId + "&cid="
                + chapter.mChapID + "&pid=" + page.pageId), ("content=" + android.net.Uri.encode(line)).getBytes());
    }

    public List<Danmu> getDanmus() {
        return danmus;
    }

    /** Stops the requests under way. */
    public void stop() {
        synchronized (channels) {
            for (HttpChannel channel : channels) {
                channel.cancel();
            }
            channels.clear();
        }
    }

    public void release() {
        stop();
        danmus.clear();
    }

    private void add(Danmu danmu) {
        synchronized (danmus) {
            if (!danmus.contains(danmu)) {
                danmus.add(danmu);
            }
        }
    }

    private void request(String path, final Answer answer) {
        final HttpChannel current = new HttpChannel();
        current.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ach, int eventCode, Object obj) {
                if (eventCode == 0) {
                    channels.remove(current);
                }
                if (eventCode != 5 || !channels.remove(current)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(String.valueOf(obj));
                    JSONArray body = json.optJSONArray("body");
                    if (json.optInt("code", -1) == 0 && body != null) {
                        answer.onBody(body);
                    }
                } catch (Exception e) {
                    // an unreadable answer leaves the counts and comments as they are
                }
            }
        });
        channels.add(current);
        current.getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + path));
    }

    private abstract static class Answer {
        abstract void onBody(JSONArray body);
    }
}
