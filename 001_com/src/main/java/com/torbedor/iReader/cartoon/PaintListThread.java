/*
 * Loads the paint list for one book on its own thread and reports each stage through the
 * callback's result codes. run first parses the list cached at listPath and reports it with code
 * 3. If the request is offline, or the cache is missing or empty, requestUpdate reports code 1 and
 * downloads into a temp file next to the cache. onDownloaded either replaces the cache when the
 * version changed or puts the cached paints in front of the new ones. It then moves the result to
 * listPath and reports code 4. Failures report code 2 unless the request is silent.
 */
package com.torbedor.iReader.cartoon;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaintListThread extends Thread {

    private String          listPath;
    /**
     * Download target. It is renamed over listPath only after it parses, so a failed download
     * leaves the cache in place.
     */
    private String          tempPath;
    /**
     * Timestamp of the cached list, copied onto any downloaded list; 0 when nothing was cached.
     */
    private long            lastTimeStamp;
    private ListRequest     request;
    private HttpChannel     channel;
    /**
     * Cached list parsed in run. It stays null or empty when there is no usable cache, and it is
     * what buildUrl and the error callbacks pass on.
     */
    private ParserPaints    paints;
    private CartoonPaintCallback listener;

    public PaintListThread(ListRequest request) {
        super("---CartoonPaintListThread---");
        this.listPath = PATH.getPaintListPath(request.bookId);
        this.tempPath = this.listPath + ".o";
        this.request = request;
    }

    private String buildUrl(ParserPaints paints) {
        String header = URL.URL_CARTOON_CHAPLIST_UPDATE;
        List<CartoonPaint> paintlist = paints == null ? null : paints.getPaints();
        int version = paints == null ? 0 : paints.mVersion;
        // Asks only for paints after the last cached one. Example: a cache ending at paint id 42
        // with version 7 gives "&sid=43&vs=7"; no cache gives "&sid=1&vs=0".
        int start = paintlist != null && paintlist.size() > 0 ? paintlist.get(paintlist.size() - 1).mPaintId + 1 : 1;
        // Uses "&" when the base URL already carries a query string.
        String url = header + (header.indexOf('?') < 0 ? "?" : "&") + "bid=" + request.bookId + "&sid=" + start + "&vs=" + version;
        if (request.withTimestamp) {
            url += "&timestamp=" + DATE.getFixedTimeStamp();
        }
        return URL.appendURLParam(url);
    }

    private void onDownloaded(String downpath) {
        // 旧的version
        int oldVersion = paints == null ? 0 : paints.mVersion;
        try {
            String listStr = CartoonFileUtil.readFile(downpath);
            // 新的Paints
            ParserPaints newPaints = CartoonFileUtil.parsePaints(listStr);
            // A null parse is turned into an exception, so it takes the same cleanup path as a
            // read failure.
            if (newPaints != null) {
                newPaints.timeStamp = lastTimeStamp;
            } else {
                throw new NullPointerException("--List is Null--");
            }
            // On a version change, the downloaded list replaces the cache whole, without the old
            // paints.
            if (oldVersion != newPaints.mVersion) {
                // 替换目录，回调更新
                FILE.rename(downpath, listPath);
                listener.onResult(4, newPaints, "");

            } else {
                // 追加老的章节list
                List<CartoonPaint> oldpaints = paints == null ? null : paints.getPaints();
                // Same version: the download was requested from sid onward, so the cached paints
                // go in front. The merged list is written back to the temp file before the rename.
                if (oldpaints != null && !oldpaints.isEmpty()) {
                    newPaints.add(0, oldpaints);
                }
                String json = toJson(newPaints);
                FILE.writeFile(json.getBytes("UTF-8"), downpath);
                FILE.rename(downpath, listPath);
                listener.onResult(4, newPaints, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops the temp file only; listPath keeps the previous cache.
            FILE.deleteFileSafe(new File(tempPath));
            if (!request.silent) {
                listener.onResult(2, paints, "");
            }
        }
    }
    
    /**
     * Serializes the list into the JSON kept at listPath: attr with the book metadata and
     * timestamp, freecp as a plain array of free paint ids, and chapters with each paint's id,
     * name and size.
     */
    public static String toJson(ParserPaints paints) throws JSONException{
        JSONObject bookjson = new JSONObject();
        JSONObject attrjson = new JSONObject();
        JSONArray freejson = new JSONArray();
        JSONArray capjson = new JSONArray();

        attrjson.put("bookId", paints.mCartoonId);
        attrjson.put("totalcp", paints.mCartoonTotalPaint);
        attrjson.put("author", paints.mCartoonAuthor);
        attrjson.put("cs", paints.mCartoonStatus);
        attrjson.put("version", paints.mVersion);
        attrjson.put("bookName", paints.mCartoonName);
        attrjson.put("timestamp", paints.timeStamp);

        int size = paints.getPaints().size();
        for (int i = 0; i < size; i++) {
            CartoonPaint p = (CartoonPaint) paints.getPaints().get(i);
            JSONObject pjson = new JSONObject();
            pjson.put("id", p.mPaintId);
            pjson.put("chapterName", p.mPaintName);
            pjson.put("size", p.mPaintSize);
            if (p.isFree) {
                freejson.put(p.mPaintId);
            }
            capjson.put(pjson);
        }

        bookjson.put("attr", attrjson);
        bookjson.put("freecp", freejson);
        bookjson.put("chapters", capjson);

        return bookjson.toString();
    }

    private void requestUpdate() {
        // 请求目录
        listener.onResult(1, paints, "");
        FILE.deleteFileSafe(new File(tempPath));
        // Cancels any earlier channel before a new one replaces it.
        if (channel != null) {
            channel.cancel();
        }
        FILE.delete(tempPath);
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(
                    AbsHttpChannel httpChannel, int eventId, Object obj) {
                switch (eventId) {
                    // Event 7 with the temp file present is the only path to onDownloaded. Event 7
                    // without the file, and event 0, fall through to the error callback; all other
                    // events are ignored.
                    case 7:
                        if (FILE.isExist(tempPath)) {
                            onDownloaded(tempPath);
                            return;
                        }
                        break;
                    case 0:
                        break;
                    default:
                        return;
                }
                if (!request.silent) {
                    listener.onResult(2, paints, "");
                }
            }
        });
        channel.getUrlFile(buildUrl(paints), tempPath);
    }

    /**
     * Must be set before start, because run and the download callbacks call the listener without a
     * null check.
     */
    public void setListener(CartoonPaintCallback callback) {
        listener = callback;
    }

    @Override
    public void run() {
        try {
            // A missing, unreadable or empty cache lands in catch, which deletes the file so it is
            // not read again.
            String cacheList = CartoonFileUtil.readFile(listPath);
            paints = CartoonFileUtil.parsePaints(cacheList);
            if (paints != null && paints.getSize() != 0) {
                lastTimeStamp = paints.timeStamp;
                // The cached list is reported at once; when offline is set, the download still
                // follows in finally.
                listener.onResult(3, paints, "");
            } else {
                throw new NullPointerException("--List is NUll--");
            }
        } catch (Exception e) {
            e.printStackTrace();
            FILE.deleteFileSafe(new File(listPath));
        }finally {
        	// Offline requests always refresh. Otherwise a refresh happens only when nothing
        	// parsed. A parsed but empty list counts as nothing parsed, so it refreshes too.
        	if(request.offline){
        		requestUpdate();
        		return;
        	}else if(paints==null || paints.getSize()==0){
        		requestUpdate();
        		return;
        	}
        }
    }

    /**
     * Options for one load: offline forces a download even when a cache exists, silent suppresses
     * error callbacks, and withTimestamp adds a timestamp parameter to the URL.
     */
    public static class ListRequest {
		public ListRequest(boolean offline,boolean silent,boolean withTimestamp,String bookId){
			this.offline = offline;
			this.silent = silent;
			this.withTimestamp = withTimestamp;
			this.bookId = bookId;
		}
		/**
		 * Defaults withTimestamp to false.
		 */
		public ListRequest(boolean offline,boolean silent,String bookId){
			this(offline, silent, false, bookId);
			
		}
		public boolean offline;
		public boolean silent;
		public boolean withTimestamp;
		public String bookId;
	}
}
