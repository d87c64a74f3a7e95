package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.ACTION;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.bookshelf.ui.view.GuideView;
import com.torbedor.iReader.bookshelf.ui.view.IdeaGuideView;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.guideListenAndRead.GuideListenAndReadView;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.read.task.ReadTaskHelper;
import com.torbedor.iReader.online.OnlineManager;
import com.torbedor.iReader.widget.BottomPopup;
import fee.ModuleManager;
import java.util.ArrayList;

/**
 * Reading page fragment. It also serves as the JNI event and token callback for the layout core,
 * and as the observer for EPUB font switches.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public static String adReadEndViewTag = "ad_read_end_view_main";

    private boolean bookOpened;
    private long lastClickTime;
    private long lastReadTime;
    private long lastStartTime;

    Activity_BookBrowser_TXT activity;
    ReadMenu_Bar readMenuBar;

    public BaseBook book;
    int currentChapterIndex = -1;
    private String bookPath;

    private IAdView adView, chapterEndAdView, adViewCvrTask;
    public LayoutCore layoutCore;
    private boolean mInitialized;
    private GuideView guideView;
    private ReadGuideWindow readGuideWindow;
    private IdeaGuideView ideaGuideView;
    private IdeaGuideView ideaGuideView2;
    GuideListenAndReadView listenGuideView;

    private boolean isReloadAfterVideo;

    private RectF menuBounds;

    public BottomPopup bottomPopup;

    // 阅读计时
    private ReadingStatsManager readTimer;
    boolean isAdLoaded;

    private GuideManager guideHelper;

    private SparseArray<RedEnvelopesTask> redEnvelopeTasks;

    /**
     * Returns null whenever any scroll mode is active. A task already stored for this position is
     * reused with its completion state unchanged. Otherwise one is fetched from ReadTaskHelper.
     * redEnvelopeTasks must be set before this is called.
     */
    public RedEnvelopesTask getRedEnvelopeTask(int position) {
        if (isAnyScrollActive()) {
            onLinkChanged("RedEnvelopesTask", "横屏，不支持/：自动翻页，不支持/:滑动翻页，不支持/:TTS，不支持 --不展示红包");
            return null;
        }
        RedEnvelopesTask rb = redEnvelopeTasks.get(position);
        if (rb != null) {
            onLinkChanged("RedEnvelopesTask", "当前章尾红包金币任务：-------复用之前获取到的红包-------");
            return rb;
        }
        rb = (RedEnvelopesTask) ReadTaskHelper.getInstance().getTask(31);
        if (rb == null) {
            onLinkChanged("RedEnvelopesTask", "当前章尾红包金币任务：没有可执行的任务");
            return null;
        }
        onLinkChanged("RedEnvelopesTask", "当前章尾红包金币任务：" + rb.toString());
        // Only a freshly fetched task is reset to not completed.
        rb.isCompleted = false;
        return rb;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Returns 0 when the platform has no status_bar_height dimen.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean isLandscapeOrientation() {
        int or = activity.getRequestedOrientation();
        // Only the fixed and sensor landscape modes count. Reverse, user or unspecified
        // orientations return false.
        return or == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || or == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    protected void checkTransformAdShown() {
        boolean isShowAd = AdUtil.checkAdIsShow(adViewCvrTask);
        if (PluginRely.isDebuggable()) {
            LOG.I(adReadEndViewTag, "检查阅读转换挂件是否显示：" + isShowAd);
        }
    }

    public boolean isReadPageAdShown() {
        return AdUtil.isShowReadPageAd(AdUtil.isShowReadPageAd(chapterEndAdView, buildDefaultPageArgs()));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press keeps the screen awake, even one consumed below.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
            activity.restScreenOn();
        // In immersive mode, Back is always consumed while control 900000000 is showing. The
        // control stays up if the listen guide is visible, so the guide can animate out first.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveMode() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (listenGuideView == null || !listenGuideView.isShowing()) {
                mControl.dissmiss(900000000);
            }
            // The choice is made after 100 ms, so it reflects the listen guide state at that
            // moment. A pending recommended book closes the reader. A visible guide is dismissed.
            // Otherwise the page finishes.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                        closeReader();
                    } else if (listenGuideView != null && listenGuideView.isShowing()) {
                        listenGuideView.animateDismiss();
                    } else {
                        finish();
                    }
                }
            }, 100);
            return true;
        }

        // 引导层显示时拦截返回键
        if (guideView != null || readGuideWindow != null ||
                ideaGuideView != null && ideaGuideView.isShowing() ||
                ideaGuideView2 != null && ideaGuideView2.isShowing()) {
            // Guide overlays swallow only Back; other keys fall through. guideView and
            // readGuideWindow block Back just by being non-null.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        // While GuideManager shows a guide, every key is consumed. Back dismisses the guides
        // unless the read reminder is showing.
        if (guideHelper != null && guideHelper.isGuideShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (!guideHelper.isReadRemindShowing())
                    guideHelper.dismissGuides();
                return true;
            } else {
                GuideManager g = guideHelper;
                if (g != null && g.isGuideShowing()) {
                    return true;
                }
            }
        }

        if (mControl.dispathKey(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    private float lastTouchY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            activity.restScreenOn();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release, audio is scheduled only when no menu is open.
            if (mControl == null || !mControl.hasShowMenu()) {
                scheduleShowAudio();
            }
        }
        // A release cancels a pending message 8000 and clears the book highlight. Without a
        // pending message the highlight is left alone.
        if (event.getAction() == MotionEvent.ACTION_UP && getHandler() != null && getHandler().hasMessages(8000)) {
            getHandler().removeMessages(8000);
            clearBookHighLight();
        }
        return super.dispatchTouchEvent(event);

    }

    public long getReadDuration() {
        return readTimer == null ? 0 : readTimer.getDuration();
    }


    public void saveRecordBookInfo() {
        // Nothing is recorded for a book id of 0 or below. book must be non-null.
        if (getBookId2() > 0) {
            ChapterRecBookManager.RecordBookInfo recreadInfo = new ChapterRecBookManager.RecordBookInfo(getBookId2(), getBookName(), null);
            recreadInfo.setBookItem(book.getBookItem());
            recreadInfo.setCurrentReadPosition(book.getCurrentPosition());
            ChapterRecBookManager.getInstance().recordInfo(recreadInfo);
        }
    }

    public void startVideoDownload() {
        if (isChapDownloadNeeded()) {
            startAudioPlayback(getVideoFreeTag(), "VIDEODOWNLOAD", false);
        } else {
            APP.showToast(R.string.chap_download_buy_fail);
        }
    }

    public long getTotalReadDuration() {
        return readTimer == null ? 0 : readTimer.getTotalDuration();
    }

    public void resetChangePageAdCount() {
        AdUtil.resetChangePageCount(adView, "PAGES");
    }

    public void refreshReadProgress() {
        // Posted to the UI thread. bottomPopup must be assigned by the time it runs.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomPopup.refreshProgress();
            }
        });
    }

    /**
     * 退出阅读页
     */
    @Override
    public void finish() {
        // Each check below may return early and keep the reader open. The order decides which
        // prompt wins. Any exception clears the book status and closes the activity directly.
        try {
            core openedCore = layoutCore;
            // Nothing to save when the core exists but no book was opened and setup never
            // finished.
            if (openedCore != null && !openedCore.isBookOpened() && !mInitialized) {
                return;
            }

            long bookReadTime = getTaskProgressMs();
            // Session time plus earlier reading, e.g. now 70000, lastClickTime 10000, lastReadTime
            // 5000 gives 65000 ms.
            long usedtime = System.currentTimeMillis() - lastClickTime + lastReadTime;
            LOG.D("BookBrowserFragment", "finish()当前阅读时长=" + bookReadTime + "--阅读时长2：" + usedtime);
            isReloadAfterVideo = false;
            onPauseReading();

            if (requestPassiveVideo(usedtime)) {
                checkLeaveBookPreview(false);
                return;
            }

            if (confirmDeleteCache()) {
                return;
            }

            // Exit waits for the module callback while its ad has not loaded.
            if (ModuleManager.getInstance().shouldShow(2) && !isAdLoaded) {
                registerModuleCallback();
                return;
            }

            // Module state is kept when a recommended book is about to open.
            if (!ChapterRecBookManager.getInstance().isNeedOpenRecordBook()) {
                ModuleManager.getInstance().reset();
            }

            // Exit interception applies only outside fixed landscape and when the book has a key.
            // The AB switch picks the read-task intercept or the exit dialog.
            if (!isLandscapeOrientation() && hasValidValue(getBookKey())) {

                if (ABTestUtil.isReadTaskExitEnabled()) {
                    if (checkReadTaskIntercept()) {
                        return;
                    }
                } else {
                    if (showExitDialogIfNeeded()) {
                        return;
                    }
                }
            }

            OnlineManager.getInstance().onReadExit();
            // True means leave-preview handling has taken over the exit.
            if(checkLeaveBookPreview(true)) {
                return;
            }
            onBookClosed();
        } catch (Exception e) {
            e.printStackTrace();
            APP.clearBookStatus();
            finishReadActivity();
        }
    }

    public float getPageAdHeight() {
        // 182.67 dp converted to pixels is the height used when there is no chapter-end ad view.
        float height = Util.dipToPixel4(182.67F);
        if (chapterEndAdView == null) {
            return height;
        }
        return AdUtil.getAdHeight(chapterEndAdView, height);
    }

    public ArrayList<View> getTopViews() {
        // A new list on each call, empty when the menu bar or its top view is missing.
        ArrayList<View> views = new ArrayList<>();
        if (readMenuBar != null && readMenuBar.getTopView() != null) {
            views.add(readMenuBar.getTopView());
        }
        return views;
    }

    @Override
    protected String getFragmentScreenName() {
        return APP.getString(R.string.bookbrowser_read_title);
    }

    @Override
    protected String getFragmentTitle() {
        return getBookKey();
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return ACTION.getIntentFilter("com.torbedor.iReader.dj.privilegeBroadCast"
                , "dj.action.topic.book.comment.publish"
                , "dj.action.comment.like"
                , "dj.action.topic.chap.comment.publish"
                , "dj.action.topic.chap.comment.del"
                , "dj.action.topic.paragraph.idea.publish"
                , "dj.action.topic.paragraph.idea.del"
                , "dj.action.topic.PERCENT.idea.publish"
                , "dj.action.topic.PERCENT.idea.del"
                , "dj.action.emoji.paragraph.like"
                , "dj.action.redenvelopes.withdraw"
                , "action_recharge_result"
                , "com.torbedor.iReader.dj.unlockprivilegeBroadCast"
                , "dj.action.tts.install"
                , "com.torbedor.iReader.dj.VipH5Callback"
                , "dj.action.stop.tts.play"
                , "dj.action.resume.tts.play"
                , "dj.action.auto.change.page");
    }

    public void startReadTimer() {
        if (readTimer != null) {
            // Repeated starts within 2 s of lastStartTime are ignored while the timer runs. A call
            // 1500 ms later is skipped; one 2000 ms later, or with a non-positive difference,
            // restarts the timer.
            boolean call = (System.currentTimeMillis() - lastStartTime) > 0 && (System.currentTimeMillis() - lastStartTime) < 2 * 1000;

            if (readTimer.isRunning() && call) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]",
                        "当前计时正在进行，2000ms内频繁调用了start");
                return;
            }
            startReadDuration(0L);
        }
    }

    public RectF getMenuBounds() {
        return menuBounds;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Reader messages are handled first. The base class sees only unhandled ones.
        return handleReaderMessage(message) || super.handleMessage(message);
    }
}
