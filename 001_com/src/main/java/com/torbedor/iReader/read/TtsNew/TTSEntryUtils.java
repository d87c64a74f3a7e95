package com.torbedor.iReader.read.TtsNew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Pair;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Tts.TTSService;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.floatView.FloatWindowHelper;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.HashMap;
import java.util.Map;

import listen.ListenStateChecker;

/**
 * Reading a book aloud with Android's TextToSpeech. The reader registers its callback for the
 * book (setEntryCallback) and starts at the current page (markCurtTTSPlay); the layout engine
 * hands out the text sentence by sentence, each sentence is marked in the book through the
 * callback (which turns the page) and then spoken. There is one reading at a time: getInstance
 * is null while nothing is read aloud. Each state goes to the notification (TTSService, whose
 * button pauses and resumes) and to the floating player (ListenStateChecker).
 */
public class TTSEntryUtils {
    private static final String UTTERANCE_SENTENCE = "sentence";
    private static final String UTTERANCE_TIP = "tip";
    /** The intent keys of the listening screen, the reader's own (Activity_BookBrowser_TXT). */
    private static final String KEY_BOOK_PATH = "FilePath";
    private static final String KEY_BOOK_ID = "BookId";
    private static final String KEY_READ_POSITION = "ReadPosition";
    private static final String KEY_LISTEN_AND_READ = "ListenAndRead";

    /** Set by the player: stop at the end of the chapter being played. */
    public static boolean isNeedPauseWhenCurrentChapPlayOver;

    private static TTSEntryUtils sInstance;
    private static final Map<String, TTSEntryCallback> sCallbacks = new HashMap<>();
    private static String sEntryPath;
    private static int sEntryBookId;
    private static Pair<String, String> sReadAndListenModeInfo;
    /** The application whose screens got the floating player, set up with its first reading aloud. */
    private static Context sFloatApp;

    /** A chapter the player changed while reading (it is laid out again when the reader returns). */
    public int mNeedRefreshChapId = -1;
    private int needRefreshBookId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LayoutCore core;
    private final String bookPath;
    private final int bookId;
    private TextToSpeech tts;
    private boolean ready;
    private TTSStatus status = TTSStatus.Stop;
    private String markStart;
    private String markEnd;
    private int markChapter = -1;
    private long startTime;
    private boolean notificationShown;
    /** Reading begun on the listening page shows NewTTSService's notification (it opens the page), else TTSService's. */
    private Class notificationService = TTSService.class;

    /** The notification's play/pause button (package name + tts.play) and its exit button (NewTTSService's tts.exit). */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((APP.getPackageName() + "com.torbedor.iReader.tts.exit").equals(intent.getAction())) {
                stop(BID.TTSStopBy.menu);
            } else if (status == TTSStatus.Play) {
                pause();
            } else {
                resume();
            }
        }
    };

    private TTSEntryUtils(LayoutCore core, String bookPath, int bookId) {
        this.core = core;
        this.bookPath = bookPath;
        this.bookId = bookId;
    }

    public static TTSEntryUtils getInstance() {
        return sInstance;
    }

    public static void setEntryCallback(int bookId, String bookPath, TTSEntryCallback callback) {
        sCallbacks.put(bookPath, callback);
        sEntryPath = bookPath;
        sEntryBookId = bookId;
    }

    public static TTSEntryCallback getEntryCallback(String bookPath) {
        return sCallbacks.get(bookPath);
    }

    public static void clearEntryCallback(String bookPath) {
        sCallbacks.remove(bookPath);
    }

    public static void setReadAndListenModeInfo(Pair<String, String> info) {
        sReadAndListenModeInfo = info;
    }

    private TTSEntryCallback callback() {
        return sCallbacks.get(bookPath);
    }

    /** Starts reading aloud the book whose callback was set last, from the engine's current page. */
    public static void markCurtTTSPlay(LayoutCore core) {
        if (core == null || sEntryPath == null) {
            return;
        }
        if (sInstance != null) {
            sInstance.stop(BID.TTSStopBy.menu);
        }
        sInstance = new TTSEntryUtils(core, sEntryPath, sEntryBookId);
        sInstance.start();
    }

    private void start() {
        startTime = System.currentTimeMillis();
        notificationService = TTSPlayerFragment.sPlayerFragment != null ? NewTTSService.class : TTSService.class;
        core.startTTS();
        TTSEntryCallback cb = callback();
        if (cb != null) {
            cb.onEnterTTS(true);
        }
        if (sFloatApp != APP.getAppContext()) {
            sFloatApp = APP.getAppContext();
            FloatWindowHelper.Builder builder = new FloatWindowHelper.Builder();
            builder.create();
            FloatWindowHelper.getInstance().setConfigBuilder(builder);
        }
        IntentFilter filter = new IntentFilter(APP.getPackageName() + "com.torbedor.iReader.tts.play");
        filter.addAction(APP.getPackageName() + "com.torbedor.iReader.tts.exit");
        if (Build.VERSION.SDK_INT >= 33) {
            APP.getAppContext().registerReceiver(notificationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            APP.getAppContext().registerReceiver(notificationReceiver, filter);
        }
        tts = new TextToSpeech(APP.getAppContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                ready = result == TextToSpeech.SUCCESS;
                if (ready && sInstance == TTSEntryUtils.this) {
                    tts.setOnUtteranceProgressListener(new SentenceListener());
                    speakFrom(null);
                }
            }
        });
    }

    private class SentenceListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            if (!UTTERANCE_SENTENCE.equals(utteranceId)) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (sInstance == TTSEntryUtils.this && status == TTSStatus.Play) {
                        speakFrom(markEnd);
                    }
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            onDone(utteranceId);
        }
    }

    /** Marks and speaks the next sentence from a position; at the end of the book reading stops. */
    private void speakFrom(String position) {
        String[] sentence = core.getTTSContent(position);
        if (sentence == null) {
            stop(BID.TTSStopBy.menu);
            return;
        }
        int chapter = LayoutCore.getPositionChapIndex(sentence[1]);
        if (isNeedPauseWhenCurrentChapPlayOver && markChapter >= 0 && chapter != markChapter) {
            isNeedPauseWhenCurrentChapPlayOver = false;
            pause();
            return;
        }
        markStart = sentence[1];
        markEnd = sentence[2];
        markChapter = chapter;
        TTSEntryCallback cb = callback();
        if (cb != null) {
            cb.addTTSMark(markStart, markEnd, true);
        } else {
            core.addTTSMark(markStart, markEnd, true);
        }
        setStatus(TTSStatus.Play);
        // The speed the player or the reader's menu set (Config_Read.mTTSSpeed, shown as "1.25X").
        String speed = UtilTools.getShowSpeed(ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
        tts.setSpeechRate(Float.parseFloat(speed.substring(0, speed.length() - 1)));
        tts.speak(sentence[0], TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_SENTENCE);
    }

    private void setStatus(TTSStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        notifyService();
        if (newStatus == TTSStatus.Stop) {
            ListenStateChecker.setState(false, bookId);
        }
        ListenStateChecker.notifyStateChanged(false, bookId);
        TTSEntryCallback cb = callback();
        if (cb != null) {
            cb.onStateChange(newStatus);
        }
    }

    /**
     * Keeps the notification (TTSService) in step: shown with the book and chapter when reading
     * starts, its button switched on pause and play (the status names the button shown), gone at
     * the stop.
     */
    private void notifyService() {
        Intent intent = new Intent(APP.getAppContext(), notificationService);
        if (status == TTSStatus.Stop) {
            if (!notificationShown) {
                return;
            }
            notificationShown = false;
            intent.setAction(TTSService.ACTION_CLEAR_NOTIFICATION);
        } else {
            intent.setAction(notificationShown ? TTSService.ACTION_UPDATE_NOTIFICATION : TTSService.ACTION_SHOW_NOTIFICATION);
            BookItem book = DBAdapter.getInstance().queryBook(bookPath);
            intent.putExtra(TTSService.KEY_TITLE, book != null ? book.mName : new java.io.File(bookPath).getName());
            intent.putExtra(TTSService.KEY_MESSAGE, core.getChapterNameByPosition(markStart));
            if (book != null) {
                intent.putExtra(TTSService.KEY_COVER_PATH, book.mCoverPath);
            }
            intent.putExtra(TTSService.KEY_STATUS, status == TTSStatus.Play ? TTSService.STATUS_PAUSE : TTSService.STATUS_PLAY);
            notificationShown = true;
        }
        APP.getAppContext().startService(intent);
    }

    private void pause() {
        if (tts != null) {
            tts.stop();
        }
        setStatus(TTSStatus.Pause);
    }

    private void resume() {
        if (ready && status != TTSStatus.Play) {
            speakFrom(markStart);
        }
    }

    private void stop(BID.TTSStopBy reason) {
        if (tts != null) {
            tts.stop();
        }
        core.stopTTS();
        setStatus(TTSStatus.Stop);
        TTSEntryCallback cb = callback();
        if (cb != null) {
            cb.onExitTTS();
        }
        release();
        if (sInstance == this) {
            sInstance = null;
        }
    }

    private void release() {
        try {
            APP.getAppContext().unregisterReceiver(notificationReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    public static void playTTS() {
        if (sInstance != null) {
            sInstance.resume();
        }
    }

    public static void pauseTTS() {
        if (sInstance != null) {
            sInstance.pause();
        }
    }

    public static void resumeTTS() {
        playTTS();
    }

    public static void stopTTS(BID.TTSStopBy reason) {
        if (sInstance != null) {
            sInstance.stop(reason);
        }
    }

    public static void exitInstance() {
        stopTTS(BID.TTSStopBy.menu);
    }

    /** Something the reading cannot go on through (a fee page, a lost book): reading stops. */
    public static void releaseWhenSpecialStatusIsOccured() {
        stopTTS(BID.TTSStopBy.fee);
    }

    /** Says that an ad comes before reading goes on; reading is paused meanwhile. */
    public static void playAdTip() {
        if (sInstance != null && sInstance.ready) {
            sInstance.pause();
            sInstance.tts.speak(APP.getString(com.vellelor.iReaderFree.R.string.tts_ad_tip), TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_TIP);
        }
    }

    /** Goes on reading from a position (a jump in the catalogue or by the player). */
    public static void goToPosition(String position) {
        if (sInstance != null && sInstance.ready && !TextUtils.isEmpty(position)) {
            sInstance.tts.stop();
            sInstance.speakFrom(position);
        }
    }

    public static void goToPositionFromSentenceStart(String position) {
        goToPosition(position);
    }

    /** Opens the listening screen (ClubPlayerActivity) on the saved book and place; with autoPlay it reads aloud there. */
    public static void entryTTSPlayScreen(TTSSaveBean saved, boolean autoPlay, boolean newTask, Bundle extras) {
        if (saved == null) {
            return;
        }
        Intent intent = new Intent(APP.getAppContext(), ClubPlayerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(KEY_BOOK_PATH, saved.getFilePath());
        intent.putExtra(KEY_BOOK_ID, saved.getBookID());
        intent.putExtra(KEY_READ_POSITION, saved.getCurPositon());
        intent.putExtra(KEY_LISTEN_AND_READ, autoPlay);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        APP.getAppContext().startActivity(intent);
    }

    public static boolean isTTSPlayerFragment() {
        return TTSPlayerFragment.sPlayerFragment != null;
    }

    public static boolean isInTTS() {
        return sInstance != null;
    }

    public static boolean isTTSReady() {
        return sInstance != null && sInstance.ready;
    }

    public static boolean isTTSPlaying() {
        return sInstance != null && sInstance.status == TTSStatus.Play;
    }

    public static boolean isPlaying() {
        return isTTSPlaying();
    }

    public static String getBookId() {
        return sInstance == null ? null : String.valueOf(sInstance.bookId);
    }

    public static boolean isCurrentBook(String bookPath, int bookId) {
        return sInstance != null && (TextUtils.equals(sInstance.bookPath, bookPath) || (bookId > 0 && sInstance.bookId == bookId));
    }

    public static boolean isCurrentBookIsInTTS(String bookPath, int bookId) {
        return isCurrentBook(bookPath, bookId);
    }

    public static boolean isCurrentBookIsInTTSPlay_Pause_Stop(String bookPath, int bookId) {
        return isCurrentBook(bookPath, bookId);
    }

    public static boolean isCurrentBookTTSPlaying(String bookPath, int bookId) {
        return isCurrentBook(bookPath, bookId) && isTTSPlaying();
    }

    public static boolean isCurrentTTSPause(String bookPath, int bookId) {
        return isCurrentBook(bookPath, bookId) && sInstance.status == TTSStatus.Pause;
    }

    /** Where the sentence being read starts. */
    public static String getCurtTTSPosition() {
        return sInstance == null ? null : sInstance.markStart;
    }

    public static String getMarkStartPosition() {
        return getCurtTTSPosition();
    }

    public static String getMarkEndPosition() {
        return sInstance == null ? null : sInstance.markEnd;
    }

    /** Reading jumps to a share (0 to 1) of the chapter being read. */
    public void setProgressChapter(float percent) {
        String position = core.getPositionInChapter(percent);
        needRefreshBookId = bookId;
        mNeedRefreshChapId = LayoutCore.getPositionChapIndex(position);
        goToPosition(position);
    }

    public boolean isNeedRefresh(int bookId) {
        return mNeedRefreshChapId >= 0 && needRefreshBookId == bookId;
    }

    public void clearRefreshData() {
        mNeedRefreshChapId = -1;
        needRefreshBookId = 0;
    }

    /** How long this reading aloud has run, in ms. */
    public Long getTTSDuration() {
        return startTime > 0 ? System.currentTimeMillis() - startTime : null;
    }
}
