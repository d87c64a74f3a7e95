package com.torbedor.iReader.read.ui;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.reflect.BottomBarCenterNoDisturbInfo;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.ad.AdHelper;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.read.ui.bean.ReadBeanCache;
import com.torbedor.iReader.task.gold.task.GoldHelper;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import ic.ChargingManager;

import java.lang.ref.WeakReference;

import yb.ColorModeHelper;
import yb.EyeProtectHelper;
import yb.NightModeController;
import yb.ReadStyleHelper;

/**
 * desc   : 阅读页面
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public BookView bookView;
    public MainView mainView;
    public LayoutCore layoutCore;
    public BaseBook book;

    String bookId;

    ChapterChangeListener actionCallback;
    private boolean needProgressSync;
    private ActionObservable.ActionReceiver actionReceiver;

    private Runnable countdownRunnable;

    Activity_BookBrowser_TXT activity;
    HighLighter highLighter;
    private ReadHandler readHandler;
    IdeaManager ideaManager;
    private ExpressionManager ideaHelper;
    ReadMenu_Bar readMenuBar;
    private ReadTaskProgressManager readTaskProgressManager;
    private IAdView adViewLeft;
    private IAdView adView;
    private IAdView listenAdView;
    private Dialog currentDialog;
    private AddShelfDialog addShelfDialog;
    private AlertDialog alertDialog;
    private FrameLayout adContainer;
    private FrameLayout adReadEndContainer;
    private BookBrowserAudioLayout audioLayout;
    private PointOutFloatLayout pointOutLayout;
    private AdProxy adProxy;
    int chapterIndex = -1;
    private PushBookTimingTask goldTaskManager;

    private BgImageView bgImageView;
    private IAdView bottomAdView;
    private IAdView chapterEndAdView;
    private IAdView adViewCvrTask;

    private NightModeController nightModeController;
    private ColorModeHelper colorModeHelper;
    private EyeProtectHelper bookmarkHelper;
    private ReadStyleHelper chapterHelper;

    private long openReadDuration;
    private int goldCoin;

    private final ad.AdManager.AdEventListener adEventListener;

    @Override
    public void onDestroy() {
        BottomBarCenterNoDisturbInfo.INSTANCE.destroy();
        super.onDestroy();
        // Last-read progress is saved only when a sync was flagged during this session.
        if (needProgressSync) {
            mPresenter.saveLastRead(bookId);
        }
        saveReadScene(false, true);

        // The "more gold" hint is shown once. After the menu bar has shown it in listen mode, the
        // flag is switched to false and never set back here. The read skips a redundant write.
        if (this.isListenModeEnabled()) {
            if (readMenuBar != null && readMenuBar.isMoreGoldHasShowed()) {
                String key = "sp_key_is_show_more_gold";
                if (SPHelperTemp.getInstance().getBoolean(key, true)) {
                    SPHelperTemp.getInstance().setBoolean(key, false);
                }
            }
        }

        // Removing the listener stops the shared ad manager from calling back into this destroyed
        // fragment.
        ad.AdManager.getInstance().removeListener(adEventListener);

        clearRecordBookInfo();
        this.reportReadToken();
        if (PluginRely.isDebuggable()) {
            LOG.D("gold_recon", "阅读页关闭，当前ab策略是否支持在主界面提示金币：" + ABTestUtil.isShowGoldOnMainPage() + "--本次开书累计时长："
                    + openReadDuration / (60 * 1000) + "分钟");
        }

        boolean b = ABTestUtil.isShowGoldOnMainPage();
        if (b) {
            // This only runs after at least 300000 ms (5 minutes) of reading. Minutes are
            // truncated, so 359999 ms is reported as 5 and 420000 ms as 7.
            if (openReadDuration >= 5 * 60 * 1000) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setAction("action_exitread_request_gold_info");
                bundle.putInt("param_usr_gold_count", goldCoin);//本次阅读产生的金币数量
                bundle.putInt("param_usr_read_duration", (int) (openReadDuration / (60 * 1000)));//本次阅读时长
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance( APP.getAppContext() ).sendBroadcast( intent );
            }
        }

        // The thirty-task dialog request is sent only for this channel and only when task data
        // exists.
        if (isToufangChannel()) {
            ThirtyTaskData data = ReadTaskManager.getInstance().getThirtyTaskData();
            if (null != data) {
                Intent intent = new Intent();
                intent.setAction("dj.action.showthirtytask.dialog");
                intent.putExtra("param_parcelable_data", data);
                LocalBroadcastManager.getInstance( APP.getAppContext() ).sendBroadcast( intent);
            }
        }

        // The TTS entry callback for this file is cleared unless a different reader activity still
        // holds a delegate whose book path matches this one, compared ignoring case. With no other
        // reader, it is always cleared.
        if (book != null && book.getBookItem() != null && book.getBookItem().mFile != null) {
            boolean needStop = false;
            WeakReference<Activity_BookBrowser_TXT> reference = Activity_BookBrowser_TXT.activityRef;
            if (reference != null && reference.get().getReadDelegate() != null
                    && reference.get() != getActivity()) {
                // another reader that still has the same file open keeps the TTS callback
                String filePath = Activity_BookBrowser_TXT.activityRef.get().getReadDelegate().getBookFilePath();
                if (!getBookFilePath().equalsIgnoreCase(filePath)) {
                    needStop = true;
                }
            } else {
                needStop = true;
            }
            if (needStop) {
                TTSEntryUtils.clearEntryCallback(book.getBookItem().mFile);
            }
        }

        ReadBeanCache.removeCache(getBookKey());
        ChapterRecBookManager.getInstance().onDestroyInOpenBook(getBookKey());
        ReadStateHelper.clear();
        AdHelper.setShowPageOpenAd(true);
        ChargingManager.getInstance().release();
        BookCityWindowManager.getInstance().setCallback(null);
        ReadInfoManager.getInstance().clear();
        db.ChapterFeeRequester.getInstance().saveBookId(getBookIdString(), null);
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);

        getSecondaryHelper().release();
        getChapterHelper().release();
        if (highLighter != null) {
            highLighter.recycle();
        }
        if (layoutCore != null) {
            layoutCore.close();
        }
        if (null != getHandler() && null != countdownRunnable) {
            getHandler().removeCallbacks(countdownRunnable);
        }
        // Dialogs are dismissed and dropped so none outlives the activity window.
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (null != currentDialog) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        if (null != addShelfDialog) {
            addShelfDialog.dismiss();
            addShelfDialog = null;
        }
        if (pointOutLayout != null) {
            pointOutLayout = null;
        }
        if (mControl != null) {
            mControl.clear();
        }
        releaseNoteWindow();

        activity.setBrightnessToSystem();

        // The release call receives the current chapterIndex, which stays -1 if no chapter was
        // ever set.
        if (ideaManager != null) {
            ideaManager.release(chapterIndex);
        }

        if (ideaHelper != null) {
            ideaHelper.release();
        }
        ideaManager = null;


        actionCallback = null;

        if (book != null) {
            book.setCallback(null);
        }

        // Any exception from unregistering is swallowed, so the rest of the teardown still runs.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {
        }

        FeeManager.getInstance().release();

        if(listenAdView != null) {
            listenAdView.onDestroy();
        }

        if (bottomAdView != null) {
            bottomAdView.onDestroy();
        }

        if (adView != null) {
            adView.onDestroy();
            adView = null;
        }

        if (adViewLeft != null) {
            adViewLeft.onDestroy();
        }

        if (chapterEndAdView != null) {
            chapterEndAdView.onDestroy();
        }

        if (adViewCvrTask != null) {
            adViewCvrTask.onDestroy();
        }

        if (nightModeController != null) {
            nightModeController.destroy();
        }

        if (colorModeHelper != null) {
            colorModeHelper.release();
        }

        if (bookmarkHelper != null) {
            bookmarkHelper.release();
        }

        if (chapterHelper != null) {
            chapterHelper.destroy();
            chapterHelper = null;
        }

        // The task is stopped before it is released. The global gold task is then cleared just
        // below.
        if (goldTaskManager != null) {
            goldTaskManager.stop();
            goldTaskManager.release();
        }
        GoldHelper.getInstance().pushTask(null);
        if (audioLayout != null) {
            audioLayout.release();
        }

        if (bgImageView != null) {
            bgImageView.recycle();
        }

        if (layoutCore != null) {
            layoutCore.setAdItemCallback(null);
        }

        // The parser is released and the book reset only when a parser exists.
        if (book != null && book instanceof BaseBookParser) {
            if (((BaseBookParser) book).getParser() != null) {
                ((BaseBookParser) book).getParser().release();
                ((BaseBookParser) book).reset();
            }
        }

        APP.getCurrHandler().sendEmptyMessage(920038);

        // Ad cleanup is keyed by the hash code of the hosting activity.
        AdUtil.onDestroyActivityBookBrowser(adProxy, getActivity().hashCode());
        if (null != readTaskProgressManager) {
            readTaskProgressManager.release();
        }
        if(readHandler != null){
            // A null token removes every pending callback and message on this handler. Queued work
            // then cannot touch the fields released above.
            readHandler.removeCallbacksAndMessages(null);
        }
        // The container is detached from its parent before being emptied, so it cannot stay
        // attached to the view hierarchy after this fragment is gone.
        if (adContainer != null) {
            ViewParent parent = adContainer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adContainer);
            }
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (adReadEndContainer != null) {
            adReadEndContainer.removeAllViews();
            adReadEndContainer = null;
        }

        // Page views are cleared last, after every helper that may draw into them has been
        // released.
        if(mainView != null){
            clearPageViews(mainView);
            mainView = null;
        }

        if(bookView != null){
            bookView.removeAllViews();
            bookView = null;
        }

    }


}
