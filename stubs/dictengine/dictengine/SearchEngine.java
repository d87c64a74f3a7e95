/*
 * Stand-in for the dictionary engine SDK (outside this project) that the dictionary plugin looks words up
 * with. It has no dictionary data and no online service: every lookup is answered at once with the SDK's
 * "nothing found" status, so the plugin reports that the word has no translation.
 */
package dictengine;

import android.content.Context;

import dictcallback.ResultCallback;

public class SearchEngine {
    public SearchEngine(Context context) {
    }

    public void init(String xmlPath, String dictPath, long appId, boolean debug) {
    }

    public void setUseCache(boolean useCache) {
    }

    /** Looks the word up; requestType 0 asks for its paraphrase, 1 for its voice. */
    public void query(String word, int requestType, int needVoice, Object extra, int source, ResultCallback callback) {
        if (callback != null) {
            callback.onResult("{\"status\":0}", requestType);
        }
    }
}
