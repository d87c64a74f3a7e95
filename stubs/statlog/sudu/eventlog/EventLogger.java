package sudu.eventlog;

import android.util.Log;

/** Stand-in for the reading-behaviour event upload service: each event goes to the log. */
public final class EventLogger {
    private static final String TAG = "EventLogger";

    private EventLogger() {
    }

    public static void logBookEvent(int channel, int action, String page, String source, long bookId, int bookType, String sourceData) {
        Log.i(TAG, "book channel=" + channel + " action=" + action + " page=" + page + " source=" + source
                + " bookId=" + bookId + " bookType=" + bookType + " data=" + sourceData);
    }

    public static void logReadEvent(int type, int chapterId, String bookName, int chapterCount, String chapterName,
                                    long progress, long bookId, String sourceData) {
        Log.i(TAG, "read type=" + type + " bookId=" + bookId + " chapter=" + chapterId + "/" + chapterCount
                + " progress=" + progress + " data=" + sourceData);
    }

    public static void logClickEvent(int actionType, int lableType, String eventId, String pageName, long bid,
                                     long chapterId, String uuid) {
        Log.i(TAG, "click " + eventId + " page=" + pageName + " action=" + actionType + " label=" + lableType
                + " bid=" + bid + " chapter=" + chapterId + " uuid=" + uuid);
    }

    public static void logExposureEvent(int actionType, int lableType, String eventId, String pageName, long bid, String uuid) {
        Log.i(TAG, "exposure " + eventId + " page=" + pageName + " action=" + actionType + " label=" + lableType
                + " bid=" + bid + " uuid=" + uuid);
    }
}
