package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.read.ui.bean.RecommendBookBean;
import com.torbedor.iReader.read.ui.bean.RecommendBookInfo;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.quitread.RecommendBookAdapter;
import com.torbedor.iReader.ui.view.quitread.RecommendBookListView;

import java.util.List;

/**
 * Reading screen fragment. It receives layout-engine events and token loading, and follows EPUB
 * font switches.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    // 章节结尾推荐是否被去掉
    private boolean adRemoved;
    public long dailyReadTime;

    public BookView bookView;

    private AlertDialog alertDialog;
    Activity_BookBrowser_TXT activity;

    /**
     * Static, so the double-tap window is shared by every instance of this fragment. -1 means the
     * read-end list has not been opened yet.
     */
    private static long lastTurnTime = -1;

    public LayoutCore layoutCore;
    private AdProxy adProxy;
    private IAdView adView;
    private IAdView bottomAdView;
    public BaseBook book;
    private String bookPath;
    private RecommendBookBean recommendBook;
    private boolean dialogExited;
    HighLighter highLighter;
    private int lastPageIndex = -1;
    private boolean mInitialized;
    private View.OnKeyListener keyListener;
    public MotionEvent lastTouchEvent = null;
    private MotionEvent lastTouchEvent2 = null;

    public ConfigChanger configChanger;

    /**
     * Shows the new-user reading task dialog, unless another global dialog is already showing.
     */
    private void showNewUserBenefitsDialog(Context ctx, ConfigItem configItem) {
        // Only one global dialog at a time. The flag is set after show() and cleared on dismiss.
        if (isGlobalDialogShowing()) {
            return;
        }
        if (AdUtil.needForbiddenAdInSevenDays()) {
            if (PluginRely.isDebuggable()) {
                LOG.I("ReadTask","不显示新用户读书任务：新用户7日内去阅读任务插页内容实验");
            }
            return;
        }
        AlertDialog.Builder builderRedEnvelope = new AlertDialog.Builder(ctx, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        View shareRedEnvelopCoverLayout = View.inflate(ctx, R.layout.read_time_newcomer_benefits_dialog, null);
        TextView tvCountDown = shareRedEnvelopCoverLayout.findViewById(R.id.countdown_textView);
        TextView tvDetailTitle = shareRedEnvelopCoverLayout.findViewById(R.id.red_envelope_delailed_title);
        TextView tvRewardNum = shareRedEnvelopCoverLayout.findViewById(R.id.red_envelope_reward_num);
        ImageView imgClose = shareRedEnvelopCoverLayout.findViewById(R.id.close_btn);
        tvCountDown.setText(String.valueOf(countdownSeconds));
        // The value is divided by 60 and shown as minutes. Integer division truncates, so 1800
        // shows 30 and 90 shows 1.
        tvDetailTitle.setText("累计阅读" + String.valueOf(configItem.getTime() / 60) + "分钟即可获得");
        tvRewardNum.setText(String.valueOf(configItem.getCoin()));
        imgClose.setImageResource(PluginRely.getEnableNight() ? R.drawable.icon_read_chapter_hongbao_dialog_close_night : R.drawable.icon_read_chapter_hongbao_dialog_close);
        builderRedEnvelope.setView(shareRedEnvelopCoverLayout);
        alertDialog = builderRedEnvelope.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        shareRedEnvelopCoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the countdown started below once the dialog closes. It also clears the
                // global flag that was set after show().
                getHandler().removeCallbacks(countdownRunnable);
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed, so the dialog closes only through a touch outside or a tap on
                // its layout, even though it is marked cancelable.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        alertDialog.show();
        // First countdown tick one second after showing, starting from countdownSeconds.
        getHandler().postDelayed(countdownRunnable, 1000);
        ReadTaskManager.getInstance().saveShowDate("key_new_user_reading_tip_dialog");//New User Reading Task Dialog Show
        GlobalFieldRely.isShowingGlobalDialog = true;
        trackPopupWindow2();
    }

    /**
     * Shows only when all of these hold: the user is in one of the two experiment groups, config
     * items exist, the map was not shown today, today's read time is zero, and at least one item
     * has noAdTime <= 0, coin2Cash other than 1, and canUseConfigItem false.
     */
    private boolean shouldShowGoldMap() {
        if (!ABTestUtil.isGoldMapExperiment() && !ABTestUtil.isGoldMapExperimentNew()) {
            LOG.D("ReadDetailPageNewManager", "不是实验组用户，实验分组：" + ABTestUtil.getExperimentGroup("f_429CE365742A4C97B151B79DE0708F3D"));
            return false;
        }
        if (Util.isEmpty(goldtask.CoinCounter.getConfigItems())) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ReadDetailPageNewManager", "没有获取到阅读任务，不展示金币地图");
            }
            return false;
        }

        // At most one showing per day, counted under "sp_key_show_gold_map".
        if (AdUtil.getTodayCount("sp_key_show_gold_map") >= 1) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ReadDetailPageNewManager", "今日已经展示过，不展示金币地图");
            }
            return false;
        }
        if (dailyReadTime > 0) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ReadDetailPageNewManager", "今日累计阅读时长大于 0，不展示金币地图");
            }
            return false;
        }

        boolean show = false;
        List<ConfigItem> configItemList = goldtask.CoinCounter.getConfigItems();
        for (ConfigItem configItem : configItemList) {
            if (configItem.getNoAdTime() <= 0 && configItem.getCoin2Cash() != 1 && !canUseConfigItem(configItem)) {
                show = true;
                break;
            }
        }

        if (PluginRely.isDebuggable()) {
            if (show) {
                LOG.D("ReadDetailPageNewManager", "有未完成阅读任务，展示金币地图");
            } else {
                LOG.D("ReadDetailPageNewManager", "没有未完成阅读任务，不展示金币地图");
            }
        }
        return show;
    }

    /**
     * deleteBookData runs even with a null item. The record and extra rows are deleted only when
     * an item exists, and the reader exits in both cases.
     */
    private void deleteCurrentBook() {
        BookItem item = book == null ? null : book.getBookItem();
        BaseBook.deleteBookData(item, true);
        if (item != null) {
            storage.BookRecordDao.getInstance().delete(item.mBookID);
            storage.BookExtraDao.getInstance().delete(item.mBookID);
        }
        exitReader();
    }

    private String getPositionDisplayText() {
        boolean isPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        return isPage ? "页码" : "百分比";
    }

    private void initReadWelfareAd() {
        // Idempotent. If the proxy returns null the field stays null, so the next call tries
        // again.
        if (bottomAdView != null) return;
        bottomAdView = adProxy.getAdView(getActivity(), getHandler(), "READ_WELFARE_DIALOG");
        if (bottomAdView == null) return;
        AdUtil.onThemeChangeAd(bottomAdView, ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeKey, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeStyle);
        AdUtil.setVideoCallback(bottomAdView, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });
        setAdExtras(bottomAdView);
    }

    private final void showFirstPageToast() {
        APP.showToast(R.string.tip_already_first_page);
    }

    private void removeCurtPatchPageChecked() {
        removeCurtPatchPage(true);
    }

    private void showExitRecommendDialog() {
        // With no recommendations, the reader exits at once without a dialog.
        if (recommendBook == null || Util.isEmpty(recommendBook.recommendList)) {
            onTagChanged("推荐书籍数据为空，不显示,继续退出");
            finish();
            return;
        }
        AlertDialog.Builder recommendDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        NightShadowLinearLayout recommendView = (NightShadowLinearLayout) View.inflate(getActivity(), R.layout.exit_recommend_book_dialog_layout, null);
        recommendView.setCorners(Util.dipToPixel(APP.getResources(), 10), 3);
        ImageView img_close = (ImageView) recommendView.findViewById(R.id.exit_recommend_book_dialog_back);
        TextView tv_book_title = (TextView) recommendView.findViewById(R.id.Id_recommend_book_title);
        FrameLayout mRecommendLayout = (FrameLayout) recommendView.findViewById(R.id.Id_horizontal_layout);
        RecommendBookListView recommendBookList = new RecommendBookListView(getActivity());
        mRecommendLayout.addView(recommendBookList);
        TextView negativeBtn = (TextView) recommendView.findViewById(R.id.Id_left_btn);
        TextView positiveBtn = (TextView) recommendView.findViewById(R.id.Id_right_btn);
        negativeBtn.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0x0D333333));
        positiveBtn.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0xFFFC422C));
        recommendDialogBuilder.setView(recommendView);
        final AlertDialog recommendDialog = recommendDialogBuilder.create();
        StringBuilder bookPool = new StringBuilder();
        // Coins per book and the comma-joined id list (e.g. "12,34") are only filled when a gold
        // task exists. The title also depends on it.
        ReadGoldTask readGoldTask = ReadTaskManager.getInstance().getGoldTask("pos_intercept_recommend");
        if (readGoldTask != null) {
            // The loop variable shadows the recommendBook field. Inside the loop the name means
            // the current item.
            for (RecommendBookInfo recommendBook : recommendBook.recommendList) {
                recommendBook.setCoinNum(readGoldTask.getOneBookCoin());
                if (!TextUtils.isEmpty(bookPool)) {
                    bookPool.append(",");
                }
                bookPool.append(recommendBook.getBookId());
            }
            tv_book_title.setText("看看这些书，试读拿金币");
        } else {
            tv_book_title.setText("口味不符？你还可以试试这些书！");
        }

        recommendBookList.setBookList(recommendBook.recommendList);
        recommendBookList.setOnItemClickListener(new RecommendBookAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (Util.inQuickClick()) return;
                if (recommendDialog != null) {
                    recommendDialog.dismiss();
                }
                // Guards against a position beyond the list before reading from it.
                if (position < recommendBook.recommendList.size()) {
                    RecommendBookInfo recommendBookInfo = recommendBook.recommendList.get(position);
                    // 推荐书籍的点击上报
                    AdEventReporter.reportRecommendEvent("reading_exposure_click", getBookIdString(), recommendBookInfo.getId(),readGoldTask != null ? "新书阅读时长任务奖励" : "");
                    EntranceJumper.openUrl(recommendBookInfo.getUrl(), null);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissRecommendDialog(recommendDialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The reader exits only when dismissRecommendDialog reports true.
                if (dismissRecommendDialog(recommendDialog)) {
                    dialogExited = true;
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissRecommendDialog(recommendDialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recommendDialog.setCanceledOnTouchOutside(true);
        recommendDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                    default:
                        return false;
                }
            }
        });
        recommendDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal marks the dialog as exited, whatever caused it, and releases the
                // global dialog flag.
                dialogExited = true;
                SystemBarUtil.closeNavigationBar(getActivity());
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        // A failure in reporting or showing is logged and sent as a custom crash. In that case the
        // show date and global flag are not set.
        try {
            if (readGoldTask != null) {
                ReadTaskManager.getInstance().reportTaskShow("pos_intercept_recommend", String.valueOf(readGoldTask.getInCrId()), readGoldTask.getType(), bookPool.toString());
            }
            AdEventReporter.reportRecommendEvent("reading_exposure_show", getBookIdString(), null,readGoldTask != null ? "新书阅读时长任务奖励" : "");
            if (!Util.isEmpty(recommendBookList.getBookList())) {
                for (RecommendBookInfo recommendBook : recommendBookList.getBookList()) {
                    if (recommendBook != null && !TextUtils.isEmpty(recommendBook.getId())) {
                        AdEventReporter.reportRecommendExposure(getChapterId(), getBookIdString(), recommendBook.getId());
                    }
                }
            }
            // The focus flag is set before show() and cleared after, with the navigation bar
            // hidden in between. Window attributes are applied only after show().
            Window dialogWindow = recommendDialog.getWindow();
            SystemBarUtil.dialogWindowFocusNotAle(dialogWindow);
            recommendDialog.show();
            SystemBarUtil.dialogWindowHideNavigationBar(dialogWindow);
            SystemBarUtil.dialogWindowClearFocusNotAle(dialogWindow);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Bottom sheet style: full width, height wraps content.
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.animation_default_dialog_buttom);
            ReadTaskManager.getInstance().saveShowDate("show_exit_read_dialog_date");
            GlobalFieldRely.isShowingGlobalDialog = true;
        } catch (Exception e) {
            LOG.e(e);
            PluginRely.throwCustomCrash("DJ_CRASH_RecommendDialog", e);
        }
    }

    private Runnable countdownRunnable;

    private int countdownSeconds;

    /**
     * Overlays are always cleared. The delayed run is scheduled only when called on resume.
     */
    private void clearReadOverlays(boolean isResume) {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        if (isResume) {
            scheduleDelayedRun();
        }
    }

    /**
     * 设置屏幕相关（方向，全屏翻页效果）
     */
    private void applyScreenSettings() {
        // Auto-scroll is stopped before any orientation or effect change.
        if (layoutCore != null) {
            layoutCore.onStopAutoScroll();
        }
        // Any non-zero direction in multi-window mode returns here, which also skips the
        // effect-mode 3 handling below.
        if (ConfigMgr.getInstance().getReadConfig().mScreenDirection != 0) {
            if (APP.isInMultiWindowMode) {
                return;
            }
            // Fixed-layout books keep their orientation. Otherwise the current requested
            // orientation is handed to configChanger before landscape is forced.
            if (!book.isFixedLayout()) {
                configChanger.screenDirectionTo(activity.getRequestedOrientation());
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            onMenuStateChanged(true);
        }
        // Effect mode 3 is always replaced by effect 1 and plain read mode.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            configChanger.readModeTo(Config_Read.ReadMode.Read);
            configChanger.turnBookEffectTo(1, book.isFixedLayout());
            onMenuStateChanged(false);
        }
    }

    private void initCustomReadAd() {
        // Same pattern: created once, retried while the proxy returns null.
        if (adView != null) {
            return;
        }
        adView = adProxy.getAdView(getActivity(), getHandler(), "CUSTOM_READ_PAGE");
        if (adView == null) {
            return;
        }
        AdUtil.addChildAdView(adView, "READER_SCREEN");
        AdUtil.addChildAdView(adView, "VIP_EXPIRED");
        AdUtil.addChildAdView(adView, "PAGES");
        AdUtil.addChildAdView(adView, "read_page_cpt_rec_book");
        AdUtil.addChildAdView(adView, "CHAPTERHEAD");
        AdUtil.addChildAdView(adView, "READ_DEPTH_TASK_PANEL");
        AdUtil.addChildAdView(adView, "READER_PUSH_BOOK_PAGE");
        AdUtil.addChildAdView(adView, "READ_WELFARE_DIALOG_STYLE2");
        AdUtil.addChildAdView(adView, "VIDEO_VIP_CLICK_PAGE");
        // The component guide child is added only for non-HTML pages.
        if (!isHtmlPage()) {
            AdUtil.addChildAdView(adView, "COMPONENT_GUIDE");
        }
        AdUtil.onThemeChangeAd(adView, ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeKey, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeStyle);
        AdUtil.setVideoCallback(adView, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... objects) {
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });
        // The chapter-end recommendation config comes from the cached fee info for this book key.
        AdUtil.setChapterEndRecBookConfig(adView, "read_page_cpt_rec_book", FeeInfo.getCache(getBookKey()));
        setAdExtras(adView);
    }

    /**
     * True only when getBookIdOrDefault returns the string "0".
     */
    final boolean isPositionZero() {
        return "0".equals(getBookIdOrDefault());
    }

    private final void turnPage(boolean nextPage) {
        // Taps within 500 ms are dropped, and nothing happens while the book is loading.
        if (Util.inQuickClick(500)) return;
        if (book.isLoading()) return;
        if (isSpecialBookType2()) {
            releaseReaderHelper();
            releaseNoteWindow();
            // Counts as a double tap only when the previous opening was less than 500 ms ago. For
            // example, last 10000 and now 10300 gives 300, so the tap is ignored. Because
            // lastTurnTime starts at -1, the first tap always opens the list.
            boolean isDoubleClick = System.currentTimeMillis() - lastTurnTime > 0 && System.currentTimeMillis() - lastTurnTime < 500 ? true : false;
            if (!isDoubleClick) {
                openReadEndList(!nextPage);
                // Only updated when the list actually opens, so a burst of taps opens it once and
                // then stays blocked until 500 ms have passed since that opening.
                lastTurnTime = System.currentTimeMillis();
            }
        } else {
            // When another chapter can still be loaded, only that load starts. The return keeps
            // the EPUB switch below from running in the same call.
            if (isHtmlPage() && activity != null && activity.hasNextChapterToLoad()) {
                showProgressDialog(getResources().getString(R.string.txt_to_epub_chap_downloading));
                activity.loadNextChapter(true);
                return;
            }
            if (isHtmlPage() && !TextUtils.isEmpty(bookPath)) {
                showProgressDialog(getResources().getString(R.string.txt_to_epub_chap_downloading));
                switchToEpub(bookPath, true);
            } else {
                APP.showToast(APP.getString(R.string.navigation_last_page_str));
            }
        }
    }

    private void removeCurtPatchPage(boolean isShowChapterEndAd) {
        if (layoutCore == null) return;
        boolean isShowRecommendAd = false;
        if (isShowChapterEndAd) {
            // The ad list is read before the patch page is removed, and the removal happens either
            // way. An item with adId 1008 only decides whether insertAdItemInPage runs afterwards.
            JNIAdItem[] jniAdItems = layoutCore.getCurtPageAdList();
            if (!Util.isEmpty(jniAdItems)) {
                for (JNIAdItem jniAdItem : jniAdItems) {
                    if (jniAdItem.adId == 1008) {
                        isShowRecommendAd = true;
                    }
                }
            }
        }
        // Set on every removal, even when nothing is inserted again.
        adRemoved = true;
        layoutCore.removeCurtPatchPage();
        if (isShowRecommendAd) {
            insertAdItemInPage();
        }
    }

    final void updateStatusBarLightMode() {
        // Light status bar only in day mode with the system bar hidden.
        if (PluginRely.getEnableNight() || ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getCoverFragmentManager().setStatusLightMode(this, false);
        } else {
            getCoverFragmentManager().setStatusLightMode(this, true);
        }
    }
}
