package listen;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.floatView.FloatWindowHelper;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;

/**
 * The listening state the reader, the floating player and the shelf share: the book being read
 * aloud (TTSEntryUtils), told to the floating player (FloatWindowHelper) as a play status (3
 * playing, 4 paused, 5 loading), and the floating player's taps on it. The flag of the handle and
 * notify calls says whether the call comes from the floating player (true) or the reader (false).
 */
public class ListenStateChecker {
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_LOADING = 5;

    /** The book listened to; 0 when none. */
    private static int sBookId;
    /** Listening is about to start (the engine loads). */
    private static boolean sPreparing;

    public static void prepare() {
        sPreparing = true;
    }

    /** Listening to the book starts: the floating player shows it loading until the reading reports its state. */
    public static void startListening(boolean fromFloat, int bookId) {
        setState(true, bookId);
        sPreparing = false;
        onStatusChange(bookId, STATUS_LOADING);
    }

    public static boolean isListening() {
        return sPreparing || (sBookId != 0 && TTSEntryUtils.isInTTS());
    }

    public static boolean isTtsPlaying() {
        return TTSEntryUtils.isTTSPlaying();
    }

    /** Marks the book as listened to or no longer listened to. */
    public static void setState(boolean listening, int bookId) {
        if (listening) {
            sBookId = bookId;
        } else if (sBookId == bookId) {
            sBookId = 0;
            sPreparing = false;
        }
    }

    /** Tells the floating player the reading's state again (after a jump, a new page shown). */
    public static void refresh(boolean fromFloat, int bookId) {
        notifyStateChanged(fromFloat, bookId);
    }

    /** Drops a listening state the reading no longer has, then tells it. */
    public static void checkState(boolean fromFloat, int bookId) {
        if (!TTSEntryUtils.isInTTS()) {
            setState(false, bookId);
        }
        notifyStateChanged(fromFloat, bookId);
    }

    public static void notifyStateChanged(boolean fromFloat, int bookId) {
        int status = TTSEntryUtils.isTTSPlaying() ? STATUS_PLAYING : TTSEntryUtils.isInTTS() && !TTSEntryUtils.isTTSReady() ? STATUS_LOADING : STATUS_PAUSE;
        onStatusChange(bookId, status);
    }

    private static void onStatusChange(int bookId, int status) {
        BookItem book = bookId > 0 ? DBAdapter.getInstance().queryBookID(bookId) : null;
        FloatWindowHelper.getInstance().onStatusChange(bookId, book == null ? 0 : book.mType, status, 1, book == null ? null : book.mName);
    }

    /** The play button: pauses the reading aloud or goes on; with no reading it opens the saved book reading aloud. */
    public static void handleStatusClick(boolean fromFloat, int bookId) {
        if (TTSEntryUtils.isTTSPlaying()) {
            TTSEntryUtils.pauseTTS();
        } else if (TTSEntryUtils.isInTTS()) {
            TTSEntryUtils.resumeTTS();
        } else {
            TTSEntryUtils.entryTTSPlayScreen(UtilTools.getTTSBeanFromSp(), true, true, null);
            return;
        }
        notifyStateChanged(fromFloat, bookId);
    }

    /** The close button: the reading aloud stops. */
    public static void handleCloseClick(boolean fromFloat, int bookId) {
        if (TTSEntryUtils.isInTTS()) {
            TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
        }
        setState(false, bookId);
    }

    /** The cover: opens the book read aloud at the sentence being read. */
    public static void handleCoverClick(boolean fromFloat, int bookId) {
        TTSSaveBean saved = UtilTools.getTTSBeanFromSp();
        if (saved != null && TTSEntryUtils.getCurtTTSPosition() != null) {
            saved.setCurPositon(TTSEntryUtils.getCurtTTSPosition());
        }
        TTSEntryUtils.entryTTSPlayScreen(saved, false, true, null);
    }
}
