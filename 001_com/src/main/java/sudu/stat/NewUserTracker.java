/*
 * Forwards new-user statistics, error reports and book, reading, click and exposure events to
 * static loggers, so callers can hold one instance instead of using several logging classes. Every
 * method except reportError calls its logger directly on the calling thread.
 */
package sudu.stat;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;

import sudu.errorreport.ErrorReporter;
import sudu.newuserstat.NewUserStatLogger;
import sudu.eventlog.EventLogger;

public class NewUserTracker {
    public static final String NEW_USER_TAG = "new-user";

    public void logEvent(String event){
        sudu.newuserstat.NewUserStatLogger.logEvent(event);
    }

    public void flush(){
        NewUserStatLogger.flush();
    }

    /**
     * Posts the report to the UI thread, so it runs after this method returns and still uses the
     * throwable and map then; the map should not be changed afterwards.
     */
    public void reportError(final String tag, final String businessKey,final Throwable throwable,final HashMap<String, String> extraParams){
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ErrorReporter.report(tag,businessKey,throwable,extraParams);
            }
        });
    }

    /**
     * Arguments pass through unchanged; bookId is a long here.
     */
    public void reportBookEvent(int channel, int action, String page, String source, long bookId, int bookType, String sourceData){
        EventLogger.logBookEvent(channel,action,page,source,bookId,bookType,sourceData);
    }
    public void reportReadEvent(int type, int chapterId, String bookName, int chapterCount, String chapterName, long progress,long bookId, String sourceData){
        EventLogger.logReadEvent(type,chapterId,bookName,chapterCount,chapterName,progress,bookId,sourceData);
    }

    public void reportClickEvent(int actionType, int lableType, String eventId, String pageName, long bid, long chapterId, String uuid){
        EventLogger.logClickEvent(actionType, lableType, eventId, pageName, bid, chapterId, uuid);
    }

    public void reportExposureEvent(int actionType, int lableType, String eventId, String pageName, long bid,
                                    String uuid){
        EventLogger.logExposureEvent(actionType,lableType,eventId,pageName,bid,uuid);
    }
}
