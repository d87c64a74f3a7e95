package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.AbstractBookParser;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Core.Class.PageLocation;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.iReader.tools.NoteHolderCallback;
import com.vellelor.iReaderFree.R;

import java.lang.ref.WeakReference;

/**
 * The reading screen: hosts BookBrowserFragment for the book the intent names (KEY_BOOK_PATH or
 * KEY_BOOK_ID, with a chapter or position to go to), keeps the screen on while reading and lets it
 * go off after the system timeout once the reader rests. A CHM book shows its pages in a web view instead.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {
    // Intent extras the screen is opened with.
    public static final String KEY_BOOK_PATH = "FilePath";
    public static final String KEY_BOOK_ID = "BookId";
    public static final String KEY_CHAPTER_INDEX = "ChapterIndex";
    public static final String KEY_READ_POSITION = "ReadPosition";
    public static final String KEY_ENC_STR = "EncStr";
    public static final String KEY_LISTEN_AND_READ = "ListenAndRead";
    public static final String INTENT_EXTRA_SOURCE = "Source";
    public static final String EXTRA_CHAPTER_ID = "ChapterId";

    // Arguments of the reader fragment.
    public static final String ARG_BOOK_PATH = "arg_book_path";
    public static final String ARG_BOOK_ID = "arg_book_id";
    public static final String ARG_BOOK_NAME = "arg_book_name";
    public static final String ARG_BOOK_AUTHOR = "arg_book_author";
    public static final String ARG_CHAPTER_INDEX = "arg_chapter_index";
    public static final String ARG_GOTO_CHAPTER = "arg_goto_chapter";
    public static final String ARG_GOTO_POSITION = "arg_goto_position";
    public static final String ARG_FROM_RECORD = "arg_from_record";
    public static final String ARG_SHELF_HIDE = "arg_shelf_hide";
    public static final String ARG_BOOK_OPENED = "arg_book_opened";
    public static final String ARG_AUTO_TTS = "arg_auto_tts";
    public static final String ARG_FROM_LISTEN_READ = "arg_from_listen_read";

    /** Set when the screen opens a book anew, so a requested chapter is gone to once. */
    public static boolean sReopenBook;
    public static Activity_BookBrowser_TXT currentActivity;
    public static WeakReference<Activity_BookBrowser_TXT> activityRef;

    /** Keeps the screen on whatever the timeout (auto scroll, read aloud). */
    public boolean mForceScreenOn;
    /** The system's screen-off timeout in ms, read by the reader. */
    public int mScreenTimeOut = 60000;
    public final Runnable mOffScreenRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mForceScreenOn) {
                offScreenOn();
            }
        }
    };

    private BookBrowserFragment readFragment;
    private long bookId;
    private FrameLayout root;
    /** A web (CHM) book: its pages come from the local HTTP server into webView; the engine lays out the others. */
    private AbstractBookParser webBook;
    private BookView_Web webView;
    /** The web book's parse reports here: 401 with the page to start at, 402 when the file cannot be read. */
    private final Handler webBookHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 401 && webView != null) {
                webView.loadUrl(((PageLocation) msg.obj).url);
            } else if (msg.what == 402) {
                APP.showToast(R.string.tip_openbook_fail);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        root.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                android.view.DisplayCutout cutout = android.os.Build.VERSION.SDK_INT >= 28 ? insets.getDisplayCutout() : null;
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    android.graphics.Rect r = cutout.getBoundingRects().get(0);
                    NoteHolderCallback.setCutout(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()), r.width(), cutout.getSafeInsetTop());
                }
                return v.onApplyWindowInsets(insets);
            }
        });
        currentActivity = this;
        activityRef = new WeakReference<>(this);
        openBook(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (readFragment != null) {
            getCoverFragmentManager().finishFragment(readFragment);
        }
        openBook(intent);
    }

    /** Starts the reader fragment with the book and the place the intent asks for. */
    private void openBook(Intent intent) {
        Bundle extras = intent == null || intent.getExtras() == null ? new Bundle() : intent.getExtras();
        closeWebBook();
        String path = extras.getString(KEY_BOOK_PATH);
        BaseBook web = path != null && BaseBook.typeOf(path) == BaseBook.TYPE_CHM ? BaseBook.open(path) : null;
        if (web instanceof AbstractBookParser) {
            openWebBook((AbstractBookParser) web);
            return;
        }
        Bundle args = new Bundle(extras);
        args.putString(ARG_BOOK_PATH, extras.getString(KEY_BOOK_PATH));
        int id = extras.getInt(KEY_BOOK_ID, 0);
        args.putString(ARG_BOOK_ID, id > 0 ? String.valueOf(id) : "");
        args.putInt(ARG_CHAPTER_INDEX, extras.getInt(KEY_CHAPTER_INDEX, -1));
        args.putString(ARG_GOTO_POSITION, extras.getString(KEY_READ_POSITION));
        args.putBoolean(ARG_FROM_LISTEN_READ, extras.getBoolean(KEY_LISTEN_AND_READ, false));
        sReopenBook = true;
        readFragment = new BookBrowserFragment();
        readFragment.setArguments(args);
        getCoverFragmentManager().startFragment(readFragment);
    }

    /** Parses the web book off the main thread and shows its start page (the saved one, else its home page). */
    private void openWebBook(AbstractBookParser book) {
        readFragment = null;
        webBook = book;
        webView = new BookView_Web(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webBook.startParseThread(webBookHandler);
    }

    private void closeWebBook() {
        if (webBook != null) {
            webBook.close();
            root.removeView(webView);
            webBook = null;
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web book keeps the page read, for the next open.
        if (webBook != null && webBook.isOpen()) {
            webBook.saveBookProgress(webView, webView.getHorizontalScrollPercent(), webView.getVerticalScrollPercent());
        }
    }

    public BookBrowserFragment getReadDelegate() {
        return readFragment;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getCurrentBookId() {
        return (int) bookId;
    }

    public boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void onOpenStart() {
        restScreenOn();
    }

    /** The book is open at the place asked for; a later reopen goes to the saved position. */
    public void onOpenSuccess() {
        sReopenBook = false;
    }

    public void setScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void offScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Keeps the screen on, and lets it go off after the timeout unless it is forced on. */
    public void restScreenOn() {
        setScreenOn();
        getHandler().removeCallbacks(mOffScreenRunnable);
        if (!mForceScreenOn) {
            getHandler().postDelayed(mOffScreenRunnable, mScreenTimeOut);
        }
    }

    public void setBrightnessToSystem() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    /** The screen takes the reader's own brightness (day or night), or the system's when that is set to follow it. */
    public void setBrightnessToConfig() {
        WindowReadBright.applyBrightness(this);
    }

    public void showSystemStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /** A web (HTML) book asks for its next chapter at the end of the current one. */
    public boolean hasNextChapterToLoad() {
        return readFragment != null && readFragment.layoutCore != null && readFragment.layoutCore.hasNextChap();
    }

    public void loadNextChapter(boolean fromEnd) {
        if (hasNextChapterToLoad()) {
            readFragment.layoutCore.onNextChap();
        }
    }

    public void exitBrowser() {
        finish();
    }

    // Keys and touches go to the reader first; what it leaves goes on as usual.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return readFragment != null && readFragment.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return readFragment != null && readFragment.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return readFragment != null && readFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return readFragment != null && readFragment.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (readFragment != null && readFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        getHandler().removeCallbacks(mOffScreenRunnable);
        closeWebBook();
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
