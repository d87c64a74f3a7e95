package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseArray;
import com.torbedor.iReader.JNI.reflect.BottomBarCenterNoDisturbInfo;
import com.torbedor.iReader.JNI.runtime.JNIAdItemLifeCycle;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.adThird.SensorsEventTracker;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.idea.IdeaEditDialog;
import com.torbedor.iReader.idea.IdeaPanelDialog;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.task.ReadTaskInfo;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.read.ui.bookEnd.BookEndView;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;

import chapterad.ChapterAdBundleHelper;

import goldtask.GoldTaskInfo;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import chapterend.ColorModeHelper;
import chapterend.EyeProtectHelper;
import chapterend.NightModeController;
import chapterend.ReadStyleHelper;

/**
 * Reading screen that also serves as the layout engine's callback. It supplies ad items and idea
 * counts on request and routes page show and hide events to the ad views, chapter-end helpers and
 * task widgets.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public LayoutCore layoutCore;
    private ReadStyleHelper chapterHelper;
    private ColorModeHelper colorModeHelper;
    private NightModeController nightModeController;
    private EyeProtectHelper eyeProtectHelper;

    public BaseBook book;
    private ListenController bookRenderer;
    private BookAdSwitch pageHelper;

    private IAdView adView;
    private IAdView adViewLeft;

    private IAdView listenAdView;
    private IAdView chapterEndAdView;

    private BookEndView bookEndView;
    private IAdView bookEndAdView;
    private IAdView bottomAdView;
    private IAdView adViewCvrTask;

    private JNIAdItem[] adItems;

    private PushBookTimingTask goldTaskManager;
    private ReadingStatsManager readTimer;
    private BgImageView bgImageView;

    IdeaEditDialog ideaDialog;
    private IdeaPanelDialog ideaDialog2;

    private ValueAnimator animator;

    private boolean paused;//当前阅读是否调用onPause()函数
    private boolean experienceFlag;
    private long lastClickTime;
    private long lastReadTime;
    private int catalogIndex;
    private int currentPageIndex;
    private SparseArray<WeakReference<ReadOrderItem>> cachedViews;
    boolean isCurrPageByAuto;
    public static boolean isPageReloading = false;
    private SparseArray<FooterView> chapterCircleViews;
    private SparseArray<RedEnvelopesTask> redEnvelopeTasks;
    String bookId;

    /**
     * Returns the idea count of the current chapter as text. It falls back to "0" when the book is
     * not a BaseBookParser, has no counter, or the lookup throws.
     */
    @Override
    public String onLoadInformationIdeaCountEvent(int nCurClickX, float nCurClickY, int pageType, float paraId) {
        int count = 0;
        try {
            if (book != null && book instanceof BaseBookParser && ((BaseBookParser) book).getIdeasCounter() != null) {
                count = ((BaseBookParser) book).getIdeasCounter().getIdeaCount(getChapterId());
            }
        } catch (Exception e) {
        }
        return String.valueOf(count);
    }

    /**
     * Builds an item only when all three match: the page-end opcode, pageIndex -1 and catalogIndex
     * 0. Every other request gets null, meaning no page-end item.
     */
    @Override
    public JNIAdItem onLoadPageAdItem(int nLayoutType, int pageIndex, int catalogIndex, int pageCount, RectF adRect, RectF viewRect, int nAdOpCode, boolean isEntity) {
        JNIAdItem jniAdItem = null;
        if ((JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PAGE_END.value == nAdOpCode) && (pageIndex == -1) && (catalogIndex == 0)) {  //显示在页尾的插入内容对象
            jniAdItem = new JNIAdItemLifeCycle();
            jniAdItem.adId = 1;
            jniAdItem.adType = nAdOpCode;
        }
        return jniAdItem;
    }

    /**
     * 获取翻页间插入的广告数据
     *
     * @return 返回的是一个数组 如果有多个广告 则会有多个对象
     */
    @Override
    public JNIAdItem[] onLoadPagePatchAdItem(int nLayoutType, int pageIndex, int catalogIndex, int chapterIndex, boolean isCurrent, boolean isChapterBefore, boolean isChapterAfter) {
        // Any exception is reported and the method returns null, so the engine treats the page as
        // having no patch items.
        try {
            if (isEffectActive()) {
                return null;
            }
            // With the last-page switch off, the chapter's last page gets no patch items when it
            // is the current page or the one before the chapter.
            if (!ABTestUtil.isPatchAdOnLastPage() && (isChapterBefore || isCurrent) && isLastPageOfChapter(pageIndex)) {
                return null;
            }
            // The load decision uses the bundle before chapter-end data is appended. Only the
            // final show check below sees that data.
            Bundle bundle = buildReadPageAdBundle(pageIndex, catalogIndex, chapterIndex, AdUtil.booleanToInt(isCurrent), AdUtil.booleanToInt(isChapterAfter));
            boolean isLoadAd = AdUtil.isLoadReadPageAd(adView, bundle);
            if (isLoadAd) {
                AdUtil.loadReadPageAd(adView);
            }
            // Chapter-end data is added only for the current page on the after-chapter side, and
            // never for catalogIndex 0. The page number passed is one-based, e.g. pageIndex 4
            // gives 5.
            if (isCurrent && isChapterAfter && catalogIndex != 0) {
                bundle = ChapterAdBundleHelper.getInstance().appendChapterEnd(bundle, getBookIdString(), layoutCore.getCatalogCount(), pageIndex + 1);
            }
            bundle = AdUtil.isShowReadPageAd(adView, bundle);//这里是最终show 的结果
            JNIAdItem[] jniAdItemListTmp = null;
            if (AdUtil.isShowReadPageAd(bundle)) {
                int[] adIds = AdUtil.getJNIAdItemIdArray(bundle);
                int[] viewIds = AdUtil.getJNIAdItemAdViewIdArray(bundle);
                // A null id array leaves the result null, so only the first-page slot below can
                // still produce items.
                if (adIds != null) {
                    jniAdItemListTmp = new JNIAdItem[adIds.length];
                    for (int i = 0; i < adIds.length; i++) {
                        int adId = adIds[i];
                        int jniAdViewId = 0;
                        // The view id falls back to 0 when viewIds is null, shorter than adIds, or
                        // holds 0 at this position.
                        if (viewIds != null && i < viewIds.length && viewIds[i] != 0) {
                            jniAdViewId = viewIds[i];
                        }
                        JNIAdItem adItem = new JNIAdItemLifeCycle();
                        adItem.adId = adId;
                        adItem.adDataSourceType = jniAdViewId;
                        adItem.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
                        jniAdItemListTmp[i] = adItem;
                        // Each item with id 1011 records isChapterAfter through
                        // setChapterEndAddChapterRecBook.
                        if (adId == 1011){
                            AdUtil.setChapterEndAddChapterRecBook(isChapterAfter);
                        }
                    }
                }
            }

            // 章节首页额外追加一个广告位
            if (layoutCore != null && pageIndex == 0 && isListenPageSupported() && layoutCore.isCatalogFirstThreadSafety(pageIndex, nLayoutType) && catalogIndex == 0 && !isChapterAfter) {
                // Grows the array by one so the earlier items keep their order. Two items become a
                // copy of length 3 with the new item at index 2; null becomes a new array of
                // length 1.
                jniAdItemListTmp = jniAdItemListTmp == null ? new JNIAdItem[1] : Arrays.copyOf(jniAdItemListTmp, jniAdItemListTmp.length + 1);
                jniAdItemListTmp[jniAdItemListTmp.length - 1] = createAdLifeCycle();
            }
            return jniAdItemListTmp;
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.report(getHandler(), e);
        }
        return null;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode){
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (bookRenderer != null && bookRenderer.isShowing()) {
            bookRenderer.dismiss();
        }
        if (pageHelper != null && pageHelper.isShowing()) {
            pageHelper.dismiss();
        }
        adjustForMultiWindow();
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.onMultiWindowChanged(isInMultiWindowMode);
        }
        if (ideaDialog2 != null && ideaDialog2.isShowing()) {
            ideaDialog2.onMultiWindowChanged(isInMultiWindowMode);
        }
    }

    /**
     * Same as the two-argument form with false as the second argument.
     */
    public void onPackOrder(int catalogIndex) {
        onPackOrder(catalogIndex, false);
    }

    @Override
    public void onPageEventChange(int eventTypeOrdinal, int chapterIndex, int catalogIndex, int pageIndex, int pageCount) {
        try {
            BottomBarCenterNoDisturbInfo.INSTANCE.onPageChange(eventTypeOrdinal, chapterIndex, catalogIndex, pageIndex, pageCount);

            updateReadPercent(pageIndex, pageCount);
            JNIAdItem[] adItemsTemp = null;
            int adId = -100;
            int jniAdViewId = -100;
            String whereAdItem = "";
            StringBuilder item = new StringBuilder();
            if (eventTypeOrdinal == EventType.EventTypeShow.value) {//页面显示
                // The touch lock follows whether this page came from an automatic change. The flag
                // is then cleared, so the next show unlocks unless it is set again.
                if (isCurrPageByAuto) {
                    setTouchLocked(true);
                } else {
                    setTouchLocked(false);
                }
                isCurrPageByAuto = false;
                clearTtsPending();
                adItemsTemp = layoutCore.getCurtPageAdList();
                // Kept so that a hide event with pageIndex -1 can fall back to this list when the
                // engine returns none.
                adItems = adItemsTemp;
                isPageReloading = false;
                this.catalogIndex = catalogIndex;
                currentPageIndex = pageIndex;
                // Stored one-based: catalogIndex 0 gives mRealChapId 1.
                book.getBookItem().mRealChapId = catalogIndex + 1;
                updatePageState(catalogIndex, pageIndex, pageCount);
                loadReadPageAd();
                onPageChanged(catalogIndex, pageIndex, pageCount);
                // The page-show report is sent only while the fragment is resumed.
                if(mIsOnResume){
                    AdEventReporter.reportPageShow(getPageType(), getPage());
                }
                if (!Util.isEmpty(adItemsTemp)) {
                    for (JNIAdItem adItemTmp : adItemsTemp) {
                        item.append(",adId:").append(adItemTmp.adId).append(",jniAdViewId:").append(adItemTmp.adDataSourceType);
                        // The id groups here match those in the hide switch below. An id added to
                        // a group in one switch needs the same change in the other, or its view is
                        // shown but never hidden.
                        switch (adItemTmp.adId) {
                            case 1000:
                            case 1011:
                            case 1036:
                            case 1019:
                            case 1020:
                            case 1021:
                            case 1022:
                            case 1023:
                            case 1027:
                            case 1028:
                            case 1029:
                                if (1023 == adItemTmp.adId) {
                                    AdEventReporter.reportPageShow(getPageType(), "插页");
                                }
                                if (PluginRely.isDebuggable()) {
                                    LOG.E("lrAd", "【边听边读】引擎调用 onPageEventChange 方法");
                                }

                                checkLockPageAd(adView,adItemTmp.adId,adItemTmp.adDataSourceType);
                                showPageAdView(adView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1017:
                                showPageAdView(chapterEndAdView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1006:
                                checkLockPageAd(adViewLeft,adItemTmp.adId,adItemTmp.adDataSourceType);
                                showPageAdView(adViewLeft, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1009:
                                // chapterCircleViews is keyed one-based, so catalogIndex 2 removes
                                // key 3.
                                if (chapterCircleViews.get(catalogIndex + 1) != null) {
                                    chapterCircleViews.remove(catalogIndex + 1);
                                }
                                break;
                            case 1008:
                                if (bgImageView != null) {
                                    bgImageView.setPageVisible(true);
                                    bgImageView.refreshBackground();
                                    bgImageView.reportExposure(getFragmentScreenName(), getBookIdInt(), getCurrentChapterIndex(), getBookName());

                                }

                                break;
                            case 1024:
                            case 1025:
                            case 1026:
                                if (cachedViews != null) {
                                    // Keyed by this.catalogIndex, which was set above from this
                                    // event. The weak reference may already be cleared, in which
                                    // case nothing happens.
                                    WeakReference<ReadOrderItem> orderItemWeakReference = cachedViews.get(this.catalogIndex);
                                    ReadOrderItem orderItem = orderItemWeakReference == null ? null : orderItemWeakReference.get();
                                    if (orderItem != null) {
                                        orderItem.onShow(getBookIdInt(), this.catalogIndex);
                                    }
                                }
                                break;
                            case 1018:
                                if (bookEndView != null) {
                                    bookEndView.onPageShow();
                                }
                                if (bookEndAdView != null) {
                                    showPageAdView(bookEndAdView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                }
                                break;
                            case 1016:
                                if (nightModeController != null) {
                                    nightModeController.showTask(getFragmentScreenName(), getBookIdInt(), getCurrentChapterIndex());
                                    if (redEnvelopeTasks != null) {
                                        // Records the task shown for this chapter. The hide event
                                        // for the same id clears every entry.
                                        redEnvelopeTasks.put(catalogIndex, nightModeController.getCurrentTask());
                                        onLinkChanged("RedEnvelopesTask", "记录当前显示的task: 对应章节是 --" + catalogIndex);
                                    }
                                }
                                onLinkChanged("RedEnvelopesTask", "章尾金币红包显示出来--" + catalogIndex);
                                break;
                            case 1030:
                                if (colorModeHelper != null) {
                                    if (book instanceof BaseBookParser && ((BaseBookParser) book).getIdeasCounter() != null) {
                                        GoldTaskInfo goldTaskInfo = ((BaseBookParser) book).getIdeasCounter().getGoldTask(getSingleReadTime(), true);
                                        if (goldTaskInfo != null) {
                                            GoldTaskInfo task = colorModeHelper.getCurrentTask();
                                            // The new info replaces the helper's task only when a
                                            // current task exists and shouldReplace approves. With
                                            // no current task the helper keeps what it has.
                                            if (task != null && task.shouldReplace(goldTaskInfo)) {
                                                colorModeHelper.setTask(goldTaskInfo, false);
                                            }
                                        }
                                    }
                                    colorModeHelper.show();
                                    resetGoldRecon();
                                    onLinkChanged("gold_recon", "当前显示的阅读计时任务章尾: 对应章节是 --" + getCurrentChapterIndex());
                                }
                                break;
                            case 1031:
                                if (eyeProtectHelper != null) {
                                    if (book instanceof BaseBookParser && ((BaseBookParser) book).getIdeasCounter() != null) {
                                        ThirtyTaskData taskData = ReadTaskManager.getInstance().getThirtyTaskData(getTotalReadTime());
                                        // Task data is pushed only when shouldUpdate reports a
                                        // change.
                                        if (taskData != null && eyeProtectHelper.shouldUpdate(taskData)) {
                                            eyeProtectHelper.setTaskData(taskData.amount, taskData.monthAmount, taskData.url, taskData.isShowTypeOne(), taskData.isCompleted());
                                        }
                                    }
                                    eyeProtectHelper.show();
                                    eyeProtectHelper.reportShow(getBookIdInt(), getCurrentChapterIndex());
                                    onLinkChanged("UserThirtyTask_jni", "当前显示的30日任务章尾: 对应章节是 --" + getCurrentChapterIndex());
                                }
                                break;
                            case 1032:
                                if (chapterHelper != null) {
                                    ReadTaskInfo readTask = ReadTaskManager.getInstance().getReadTask(false);
                                    // The chapter helper is shown only for a valid read task;
                                    // otherwise it stays as it was.
                                    if (readTask != null && readTask.isValid()) {
                                        chapterHelper.setReadTask(readTask);
                                        chapterHelper.show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }
                    LOG.I("ad_new_onPageEventChange", "2-eventTypeOrdinal:" + eventTypeOrdinal + ",chapterIndex:" + chapterIndex + ",catalogIndex:" + catalogIndex + ",pageIndex:" + pageIndex + ",pageCount:" + pageCount + item);
                }
            } else if (eventTypeOrdinal == EventType.EventTypeHide.value) { //页面隐藏
                resetTipsFlags();
                setKeyTouchEvents(true);
                // 引擎传入-1时，重新获取当前页广告数据，取不到则使用页面显示时获取的数据
                if (pageIndex == -1) {
                    adItemsTemp = layoutCore.getCurtPageAdList();
                    whereAdItem = "新获取";
                    if (adItemsTemp == null) {
                        adItemsTemp = adItems;
                        whereAdItem = "页面显示时获取";
                    }
                }
                if (!Util.isEmpty(adItemsTemp)) {
                    // The listen view is hidden with the first item's ids.
                    adId = adItemsTemp[0].adId;
                    jniAdViewId = adItemsTemp[0].adDataSourceType;
                    for (JNIAdItem adItemTmp : adItemsTemp) {
                        item.append(",adId:").append(adItemTmp.adId).append(",jniAdViewId:").append(adItemTmp.adDataSourceType);
                        switch (adItemTmp.adId) {
                            case 1000:
                            case 1011:
                            case 1036:
                            case 1019:
                            case 1020:
                            case 1021:
                            case 1022:
                            case 1023:
                            case 1027:
                            case 1028:
                            case 1029:
                                hidePageAd(adView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1006:
                                hidePageAd(adViewLeft, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                break;
                            case 1016:
                                onLinkChanged("RedEnvelopesTask", "章尾金币红包翻过去了");
                                if (redEnvelopeTasks != null) {
                                    redEnvelopeTasks.clear();
                                }
                                break;
                            case 1008:
                                if (bgImageView != null) {
                                    bgImageView.setPageVisible(false);
                                }
                                break;
                            case 1024:
                            case 1025:
                            case 1026:
                                if (cachedViews != null) {
                                    WeakReference<ReadOrderItem> orderItemWeakReference = cachedViews.get(this.catalogIndex);
                                    ReadOrderItem orderItem = orderItemWeakReference == null ? null : orderItemWeakReference.get();
                                    if (orderItem != null) {
                                        orderItem.onHide(this.catalogIndex);
                                    }
                                }
                                break;
                            case 1018:
                                if (bookEndView != null) {
                                    bookEndView.onPageHide();
                                }
                                if (bookEndAdView != null) {
                                    hidePageAd(bookEndAdView, adItemTmp.adId, catalogIndex, pageIndex, pageCount,adItemTmp.adDataSourceType);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // -100 marks "no item" for the listen view.
                    adId = -100;
                    jniAdViewId = -100;
                }
                // Runs on every hide event, whether or not any items were found.
                hidePageAd(listenAdView, adId, catalogIndex, pageIndex, pageCount,jniAdViewId);
                LOG.I("ad_new_onPageEventChange", "3-eventTypeOrdinal:" + eventTypeOrdinal + ",chapterIndex:" + chapterIndex + ",catalogIndex:" + catalogIndex + ",pageIndex:" + pageIndex + ",pageCount:" + pageCount + ",whereAdItem:" + whereAdItem + item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashHandler.report(getHandler(), e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Adds the time since lastClickTime to the running read time. For example, 20000 ms stored
        // and a 5000 ms gap give 25000.
        lastReadTime += (System.currentTimeMillis() - lastClickTime);
        // The stay time is tracked before the static tracker fields below are reset.
        SensorsEventTracker.trackStayTime(System.currentTimeMillis(), "read", bookId,
                getBookName(), getChapterId());

        SensorsEventTracker.lastReadTime = 0;
        SensorsEventTracker.cachedDeviceId = "";
        SensorsEventTracker.cachedImei = "";
        SensorsEventTracker.pendingCount = 0;

        broadcastReadStatus(getBookIdInt(), 0, false);
        readTimer.pause();
        // The quit-reading event is tracked only when the screen is paused without finishing.
        if (!isFinishing()) {
            trackQuitReading();
        }
        ChapterRecBookManager.getInstance().saveRecordBookNotAddToShelf();
        // Set before the ad views are told the page is no longer resumed.
        paused = true;
        AdUtil.setPageResume(adView, false);
        AdUtil.setPageResume(listenAdView, false);
        releaseReaderHelper();
        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
            layoutCore.exitHighlight();
        }
        if (mControl != null) {
            mControl.dissmiss(900000003);
        }
        if (book != null) {
            // The read position is reset to 0, 0 before the cold-start book info is saved.
            book.setReadPosition(0, 0);
            saveColdBookInfo();
        }
        unregisterStatusReceiver();
        refreshReadState();
        if (ExperienceOpenBookManager.getInstance().isExperiencing()) {
            ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), book.getBookItem(), experienceFlag);
        }
        goldTaskManager.onPause();
        if (ideaDialog != null && ideaDialog.isShowing()) {
            ideaDialog.onPause();
        }
        if (ideaDialog2 != null && ideaDialog2.isShowing()) {
            ideaDialog2.onPause();
        }
        if (listenAdView != null) {
            AdUtil.setLifecycle(listenAdView, "lifecycle_on_pause");
        }
        // The main ad view also receives the read timer's current time under "read_time" when a
        // timer exists.
        if (adView != null) {
            if (readTimer != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("read_time", readTimer.getReadTime());
                AdUtil.setLifecycle(adView, bundle, "lifecycle_on_pause");
            } else {
                AdUtil.setLifecycle(adView, "lifecycle_on_pause");
            }
        }
        if (chapterEndAdView != null) {
            AdUtil.setLifecycle(chapterEndAdView, "lifecycle_on_pause");
        }

        if (adViewCvrTask != null) {
            AdUtil.setLifecycle(adViewCvrTask, "lifecycle_on_pause");
        }
        if (bottomAdView != null) {
            AdUtil.setLifecycle(bottomAdView, "lifecycle_on_pause");
        }

        // A running animation is cancelled so it does not continue while paused.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // The timer is marked inactive only after the read time above has been passed to the ad
        // view.
        readTimer.setActive(false);
        saveReadScene(false, false);
        updateTtsStatus(false);
    }

}
