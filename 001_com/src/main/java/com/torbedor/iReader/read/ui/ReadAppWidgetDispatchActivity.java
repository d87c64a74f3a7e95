/*
 * Acts as a trampoline activity that handles a home-screen widget URI whose last path segment is
 * `widgetreadbook`, then finishes at once. It reads the book, chapter, position and mode from
 * query parameters and reports a widget click event. If the app is already launched and no screen
 * ad may be shown, it opens the TTS player, a plugin player page, the reader, or the bookstore.
 * Otherwise it forwards the same URI to `WelcomeActivity`. Any exception while dispatching is
 * caught, and `onCreate` always calls `finish` in its `finally` block. The other lifecycle
 * overrides only wrap the super call in trace calls.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui.BookShelfJumper;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.widge.widget.WidgetUtil;

import org.json.JSONObject;

import util.CacheFiles;

public class ReadAppWidgetDispatchActivity extends ActivityBase {
    /**
     * Returns the id of the book shown by the live text reader activity, or -1 when no such
     * activity exists; `openBookInReader` uses it to avoid reopening that book.
     */
    private static int getOpenBookId() {
        return Activity_BookBrowser_TXT.currentActivity != null ? Activity_BookBrowser_TXT.currentActivity.getCurrentBookId() : -1;
    }

    private FrameLayout contentLayout;

    private void dispatchWidgetIntent() {
        Uri uri = getIntent().getData();
        // A URI without data or without a path is ignored, and the activity still finishes.
        if (uri == null) {
            return;
        }
        if (TextUtils.isEmpty(uri.getPath())) {
            return;
        }
        String path = uri.getLastPathSegment();
        if (TextUtils.equals(path, "widgetreadbook")) {
            openReaderFromWidget(this, uri);
            return;
        }
    }

    /**
     * The click event is reported before any number is parsed. A missing or non-numeric `bookid`
     * or `type` throws in `Integer.valueOf` or `parseInt`, which lands in the outer catch, so
     * nothing opens. A bad `chapterIndex` only falls back to 0.
     */
    private void openReaderFromWidget(Activity activity, Uri uri) {
        try {
            String mBookId = uri.getQueryParameter("bookid");
            String mBookName = uri.getQueryParameter("bookname");
            String mChapId = uri.getQueryParameter("chapid");
            String mFrom = uri.getQueryParameter("from");
            String type = uri.getQueryParameter("type");
            String isTTS = uri.getQueryParameter("isTTS");
            String openTTSWhere = uri.getQueryParameter("launchType");
            String chapter = uri.getQueryParameter("chapterIndex");
            String offset = uri.getQueryParameter("readPosition");
            String bookUrl = uri.getQueryParameter("bookPath");
            // 推书组件点击统计
            JSONObject jo = new JSONObject();
            jo.put("position", "系统桌面");
            jo.put("content", "点击推书组件");
            jo.put("button", openTTSWhere);
            jo.put("book_id", mBookId);
            jo.put("item_id", mBookId);
            AdEventReporter.trackEvent("click_Item", jo);
            Intent curIntent = null;
            // The direct route needs the app already running and the intent not allowing a screen
            // ad. In every other case the URI is replayed through the welcome screen instead.
            if (AppConstants.appLaunched && !WidgetUtil.isCanShowScreenAd(getIntent())) {
                int chapterIndex = 0;
                try {
                    chapterIndex = Integer.parseInt(chapter);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                int bookId = Integer.valueOf(mBookId);
                int reqType = Integer.parseInt(type);
                TextUtils.isEmpty(mChapId);
                // A non-positive book id, such as 0, sends the user to the bookstore tab unless
                // the shelf guide is currently showing.
                if (bookId <= 0) {
                    if (!GlobalFieldRely.isShowShelfGuide) {
                        BookShelfJumper.jumpTo(activity, "bookstore");
                    }
                } else {
                    if ("true".equals(isTTS)) {
                        BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId, 24);
                        TTSSaveBean ttsData;
                        // TTS starts directly only when the book record exists and its file is on
                        // disk. It resumes from the stored position and chapter, not from the
                        // URI's `readPosition` and `chapterIndex`.
                        if (bookItem != null && FILE.isExist(bookItem.mFile)) {
                            String albumUrl = PATH.getBookCoverPath(bookItem.mFile);
                            String coverUrl;
                            // A local cover file is preferred; when the path is empty or the file
                            // is gone, the cover URL is built from the book id.
                            if (TextUtils.isEmpty(albumUrl) || !FILE.isExist(albumUrl)) {
                                coverUrl = BookshelfManager.getCoverUrl(0, bookId);
                            } else {
                                coverUrl = albumUrl;
                            }
                            ttsData = UtilTools.createTTSBean(bookItem.mBookID, bookItem.mFile, bookItem.mReadPosition, bookItem.mCurChapIndex, bookItem.mCurChapName, false, coverUrl);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean(CONSTANT.TTS_OPEN_IS_FIRST, false);
                            bundle.putBoolean(CONSTANT.TTS_NEED_SYNCHRO_SERVER_READPOS, true);
                            bundle.putLong(CONSTANT.TTS_OPEN_TIME_STAMP, bookItem.mReadTime);
                            TTSEntryUtils.entryTTSPlayScreen(ttsData, true, true, bundle);
                        } else {
                            //缺失文件的时候。跳转听书还是要打开对应的书籍阅读页面，为了确保阅读信息正确判断满足！
                            WidgetUtil.needOpenTTSOnOpenBookSuccess = true;
                            // The flag set just above asks the reader to start TTS once this book
                            // opens successfully.
                            openBookInReader(offset, bookUrl, chapterIndex, bookId);
                        }
                    } else {
                        // A request type of 26 opens the plugin player page with the album id and
                        // file path as extras; any other type opens the reader.
                        if (26 == reqType) {
                            Intent intent = new Intent(activity, ClubPlayerActivity.class);
                            intent.putExtra("reqType", reqType);
                            intent.putExtra("albumId", bookId);
                            intent.putExtra("isPlay", true);
                            intent.putExtra("plugin_version", 0);
                            intent.putExtra("FilePath", bookUrl);
                            intent.putExtra("newActivity", true);
                            PluginOpener.startPluginPage(activity, PluginOpener.getPluginPath("pluginwebdiff_djbookstore") + "/ClubPlayerFragment", intent.getExtras());
                        } else {
                            openBookInReader(offset, bookUrl, chapterIndex, bookId);
                        }
                    }
                }

            } else {
                // The new intent copies the original data URI and sets
                // `SCHEME_CAN_SHOW_SCREEN_AD`. `FLAG_ACTIVITY_NEW_TASK` is set because this
                // activity finishes right after starting it.
                curIntent = getIntent();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("SCHEME_CAN_SHOW_SCREEN_AD", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(curIntent.getData());
                intent.setClass(this, WelcomeActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reader on the given book with the URI's chapter and position. It returns early
     * when the reader already shows that book, so a widget tap does not restart the current
     * reading. Callers only reach it with positive ids, so the -1 from `getOpenBookId` never
     * matches.
     */
    private static void openBookInReader(String offset, String bookUrl, int chapterIndex, int bookId) {
        int openBookId = getOpenBookId();
        if (openBookId == bookId)
            return;
        Bundle data = new Bundle();
        // bookPath is passed only when CacheFiles.isCached accepts it. The chapter index and read
        // position are always passed.
        if (CacheFiles.isCached(bookUrl)) {
            data.putString(Activity_BookBrowser_TXT.KEY_BOOK_PATH, bookUrl);
        }
        data.putInt(Activity_BookBrowser_TXT.KEY_CHAPTER_INDEX, chapterIndex);
        data.putString(Activity_BookBrowser_TXT.KEY_READ_POSITION, offset);
        // The book record is looked up fresh from the database by id; the bundle carries the
        // position data alongside it.
        EntranceJumper.openBook(DBAdapter.getInstance().queryBookID(bookId), data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Dispatch errors are swallowed, and `finish` in `finally` ensures this invisible
        // trampoline never stays on the back stack.
        try {
            dispatchWidgetIntent();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
            ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onCreate", false);
        }
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.iReader.read.ui.ReadAppWidgetDispatchActivity", "onWindowFocusChanged",
                true);
        super.onWindowFocusChanged(hasFocus);
    }

}
