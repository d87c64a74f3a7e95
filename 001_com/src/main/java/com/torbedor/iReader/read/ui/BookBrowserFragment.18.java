package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import com.vellelor.iReaderFree.R;
import com.vellelor.iReader.ui.activity.ActivityConfigHelper;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.core.ebk3.ChapDownloadEvent;
import com.torbedor.iReader.core.ebk3.ChapDownloadListener;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.idea.IdeaEditDialog;
import com.torbedor.iReader.module.idriver.ad.AdHelper;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.Platform.Collection.behavior.BookshelfEvents;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;
import ImageFitTask.BookStatusQuery;
import ImageFitTask.GoldExchanger;
import appconfig.AppPrivacyConfig;
import db.BookCacheManager;
import db.ChapterFeeRequester;
import fee.CouponHelper;
import ideabean.FooterData;
import permission.PermissionChecker;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {


    private long lastActionTime;
    public BaseBook book;
    private ReadingStatsManager readTimer;
    private boolean mInitialized;
    private boolean hasPendingAd;
    private int catalogIndex;
    String bookId;
    private GalleryManager galleryManager;
    private int mPageMode;
    private boolean audioBound;
    private boolean bookLoaded;
    private boolean audioVisible;
    private boolean hasLoaded;
    private AdProxy adProxy;
    BookBrowserAudioBean audioBean;
    private IAdView adView;
    private IAdView listenAdView;
    public LayoutCore layoutCore;
    private IAdView bottomAdView;
    public ConfigChanger configChanger;
    private IAdView adViewCvrTask;
    HighLighter highLighter;
    private JNIAdItem[] adItems;
    private View.OnKeyListener keyListener;
    private GoldExchanger rewardCallbackHandler;
    private BookBrowserDelegate browserDelegate;
    private boolean ideaGuideShown;
    private String bookName;
    private String pageKey;
    private String bookPath3;
    private String bookName2;
    private boolean isVideoDownloadDone;
    private int pageCount;
    private float scale;
    private IdeaEditDialog ideaDialog2;
    private boolean firstRead;
    private boolean experienceFlag;
    Activity_BookBrowser_TXT activity;
    private boolean mCloudEnable;
    private FrameLayout contentLayout;
    private Rect visibleRect;
    public String fromPage;
    private int maxCachePage = -1;
    private CouponHelper couponHelper = new CouponHelper();
    private boolean isPopupShown;
    private boolean downloadFromVip;
    private boolean isAutoPlay;
    private PermissionChecker.ShareCallback permissionCallback;
    private UnlockOrderListener lockCallback;
    private int lastOrientation;

    /**
     * 监听音量按键
     */
    class VolumeKeyListener implements View.OnKeyListener {
        /**
         * While a window is shown, volume keys return false so they neither turn pages nor reach
         * the layout core. All other keys go on to the layout core, and its result decides whether
         * the event is consumed.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mControl.hasShowWindow()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return false;
                }
            }
            if (ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // Only the press is acted on, so a single key press runs the handling below
                    // once and not again on release.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        if (!hasReadAccess(false)) {
                            dismissGoldTip();
                            isSimplePageTurn();
                        }
                    }
                }
            }
            int jniCode = Util.getJNIKeyEventCode(event);
            int jniAction = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(jniCode, jniAction);
        }
    }

    private void onEnterListenReadMode() {
        if (PluginRely.isDebuggable()) {
            LOG.E("lrAd", "【边听边读】当前边听边读模式 onEnterListenReadMode()");
        }
        // Saves the current light-up time in lastOrientation so onExitListenReadMode can restore
        // it. While listening, the time is raised to 12000.
        lastOrientation = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
        if (configChanger != null) {
            configChanger.customLightUpTimeTo(12000);
        }
        if (activity != null) {
            activity.restScreenOn();
        }
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(adView, true);
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(listenAdView, true);
    }

    private void notifyAdPageChanged(boolean isTurnNext, int pageIndex, int pageTotal, int cur, int start, int end) {
        boolean isHtmlFeePageCur = layoutCore.isHtmlFeePageCur();

        Bundle extraData = buildReadPageAdBundle(pageIndex, pageTotal, end, -100, com.torbedor.iReader.module.idriver.ad.AdUtil.booleanToInt(isTurnNext));
        // The chapter name is looked up again only when the page moved away from cur or no key has
        // been set yet. Otherwise the previous key is reused.
        if (cur != pageIndex || TextUtils.isEmpty(pageKey)) {
            pageKey = getChapterName();
        }

        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(adView, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(bottomAdView, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(listenAdView, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        // This flag is put into the shared bundle only after the first three ad views have been
        // notified. It is present in the bundle only by the time adViewCvrTask is notified.
        extraData.putBoolean("is_show_float_task", getSecondaryHelper().isShowFloatTask());
        com.torbedor.iReader.module.idriver.ad.AdUtil.noticeAdPageChanged(adViewCvrTask, isTurnNext, pageIndex, pageTotal, cur, start, end, Boolean.valueOf(isHtmlFeePageCur), pageKey, extraData, adItems);
        extraData = buildReadPageAdBundle(pageIndex, pageTotal, end, -100, com.torbedor.iReader.module.idriver.ad.AdUtil.booleanToInt(isTurnNext));
    }

    private void downloadChapters2() {
        {
            boolean task = false;
            BookItem bookItem = book.getBookItem();
            int bookId = bookItem.mBookID;
            if (bookItem.mType == 24) {
                // Type 24 books can have either a single-chapter task or a pack task running, so
                // both keys are checked before a new download is allowed.
                task = BookCacheManager.getInstance().hasTask(SerializedEpubHelper.getDownloadKey("" + bookId));
                if (!task) {
                    task = BookCacheManager.getInstance().hasTask(SerializedEpubHelper.getPackDownloadKey("" + bookId));
                }
            } else {
                task = EBK3ChapDownloadKey.getInstance().isDownloading(bookItem.mFile);
            }
            if (task) {
                APP.showToast(R.string.chap_download_ing);
            } else {
                APP.showToast("开始下载");
                if (book instanceof Ebk3Book || book instanceof SubscribeBook) {
                    // find the first chapter from the current one that still has to be fetched
                    int start = book.getCurChapIndex();
                    while (start < book.getChapterCount()) {
                        if (bookItem.mType == 24) {
                            if (((SubscribeBook) book).needsDownload(start)) {
                                break;
                            }
                        } else if (((Ebk3Book) book).needsCache(start)) {
                            break;
                        }
                        start++;
                    }
                    // The scan leaves start at the first chapter from the current one that still
                    // needs fetching, and the value passed on is one higher. For example, if the
                    // current chapter 4 already needs fetching, start becomes 5. If no chapter
                    // needs fetching, the scan stops at getChapterCount(), so the value passed is
                    // getChapterCount() + 1.
                    start = start + 1;
                    if (bookItem.mType == 24) {
                        int count = couponHelper.getChapterPackSize();
                        ChapPackFeeInfo feeInfo = new ChapPackFeeInfo();
                        feeInfo.bookId = bookId;
                        feeInfo.bookName = bookItem.mName;
                        feeInfo.startIndex = start;
                        feeInfo.hasToken = layoutCore.getBookProperty().bookHasToken();
                        if (!hasReadAccess(false)) {
                            // The range end is set only without read access and covers count
                            // chapters counted from start. For example, start 5 with pack size 10
                            // gives onlyEndIndex 14. A pack size of 0 or less gives an end equal
                            // to start.
                            feeInfo.onlyEndIndex = feeInfo.startIndex + (count > 0 ? count - 1 : 0);
                        }
                        String strURL = URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + bookId);
                        ChapterFeeRequester.getInstance().requestChapPackFee(1, strURL, feeInfo, getReadInfo(), getChapDownloadListener());
                    } else {
                        EBK3ChapDownloadKey.getInstance().setListener(new ChapDownloadListener() {
                            @Override
                            public void onEventProgress(ChapDownloadEvent obj, boolean result) {
                                showChapDownloadResult(result);
                            }
                        });
                        EBK3ChapDownloadKey.getInstance().download(bookId, start, bookItem.mFile, book.getChapterCount());
                    }
                }

            }
        }
    }

    private void loadLikeStatus() {
        if (hasBookId()) {
            BookStatusQuery g = new BookStatusQuery();
            g.query(getBookIdString(), new BookStatusQuery.Callback() {
                @Override
                public void onSuccess(boolean result) {
                    // Only a successful query updates firstRead. A failure leaves the previous
                    // value.
                    firstRead = result;
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    private boolean shouldShowPageOpenAd() {
        if (isToufangChannel()) {
            return false;
        }
        if (!AdUtil.isShowAdPageByFinalPage(adProxy)) {
            if (PluginRely.isDebuggable()) {
                LOG.I("PAGE_OPEN", "插页策略优化二期，不显示");
            }
            return false;
        } else {
            if (!AdUtil.isShowAdByNewBookProtect(adProxy, "PAGE_OPEN", getBookId2())) {
                if (PluginRely.isDebuggable()) {
                    LOG.I("PAGE_OPEN", "新书保护机制，不显示");
                }
                return false;
            }
            boolean isShowAd = AdUtil.isShowPageAd(adProxy, "PAGE_OPEN", getCurrentChapIndex(), readTimer.getReadPageCount());
            boolean isShow = AdHelper.isShowPageOpenAd();
            // The flag is read before it is set back to true, so this call decides on the value
            // left by whoever last changed it. The early returns above leave the flag untouched.
            AdHelper.setShowPageOpenAd(true);
            return isShowAd && isShow;
        }
    }

    private void onExitListenReadMode() {
        if (PluginRely.isDebuggable()) {
            LOG.E("lrAd", "【边听边读】当前边听边读模式 onExitListenReadMode()");
        }
        // A saved value of -1 is replaced by 5 before the light-up time is restored.
        if (-1 == lastOrientation) {
            lastOrientation = 5;
        }
        if (configChanger != null) {
            configChanger.customLightUpTimeTo(lastOrientation);
        }
        if (activity != null) {
            activity.restScreenOn();
        }
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(adView, false);
        com.torbedor.iReader.module.idriver.ad.AdUtil.onListenReadModelChange(listenAdView, false);
    }

    private void hidePageAd(IAdView adView, int adType, int chapIndex, int pageLength, int position, int showViewId) {
        // mPageMode is cleared only if it still matches the ad type being hidden, so hiding one ad
        // does not reset a mode set by another.
        if (mPageMode == adType) {
            mPageMode = 0;
        }
        boolean isVolumeTurnPage = isVolumeTurnPage();
        Bundle bundle = buildReadPageAdBundle(chapIndex, pageLength, position, -100, -100);
        bundle.putInt("param_jni_ad_item_id", adType);
        bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
        bundle.putBoolean("param_is_volume_turn_page", isVolumeTurnPage);
        com.torbedor.iReader.module.idriver.ad.AdUtil.onPageHide(adView, bundle);
    }

    private boolean checkOrderExpired(int index, String pageKey) {
        // The key is the book id with the chapter index appended as text. For example, book "123"
        // and index 4 give "1234".
        String key = bookId + index;
        ReadOrder order = BookBrowserPresenter.readOrderMap.get(key);
        // When the order is missing or expired, every cached order is dropped. Orders are then
        // requested again from the chapter before index, clamped at 0: index 5 requests from 4 and
        // index 0 from 0. The method returns true only in this case.
        if (order == null || order.isExpiredOrder()) {
            APP.showToast("订单失效，已刷新，请重试");
            if (BookBrowserPresenter.readOrderMap != null) {
                BookBrowserPresenter.readOrderMap.clear();
            }
            if (mPresenter.isViewAttached()) {
                mPresenter.requestReadOrder(getBookIdString(), Math.max(index - 1, 0));
            }
            AdEventReporter.report(pageKey, getBookIdString(), index, 2, "");
            return true;
        }
        return false;
    }

    /**
     * 初始化Key监听器，主要用作监听音量key的事件
     */
    private void initKeyListener() {
        keyListener = new VolumeKeyListener();
    }

    private boolean isListenReady() {
        // Listening counts as ready only when the audio is bound, visible and has its bean.
        return audioBound && audioVisible && audioBean != null;
    }

    private void handleVideoCallback(String pageKey, Bundle bundle) {
        if (bundle == null) return;
        String replyType = bundle.getString("video_callback_type", "");
        if (TextUtils.isEmpty(replyType)) {
            LOG.I("GZGZ_VIDEO", "收到callBack：replyType is Null, return");
            return;
        }

        // A reward only sets flags for VIDEODOWNLOAD and VIDEOUNLOCKTIME. The matching work runs
        // in the dismiss branch, so it happens after the ad closes and only if the reward
        // succeeded. Any other page key reloads the book view at once, but only while the fragment
        // still has its activity and book.
        if (replyType.equalsIgnoreCase("param_video_callback_reward")) {
            boolean result = bundle != null && bundle.getBoolean("reward_video_result");
            boolean isVideoAgain = bundle != null && bundle.getBoolean("param_reward_again");
            String settingId = bundle != null ? bundle.getString("param_video_setting_id") : "";
            if (result) {
                // The reward handler is created on first use and kept for later rewards.
                if (rewardCallbackHandler == null) {
                    rewardCallbackHandler = new GoldExchanger();
                }
                rewardCallbackHandler.onRewardVideo(settingId, pageKey, isVideoAgain, null);
            }
            if ("VIDEODOWNLOAD".equals(pageKey)) {
                if (result) {
                    downloadFromVip = true;
                }
            } else if ("VIDEOUNLOCKTIME".equals(pageKey)) {
                if (result) {
                    isPopupShown = true;
                }
            } else {
                if (!isFinishing() && getActivity() != null && book != null) {
                    if (bundle != null && result) {
                        reloadBookView(pageKey);
                    }
                }
            }


        } else if (replyType.equalsIgnoreCase("param_video_callback_dismiss")) {
            // isPopupShown is cleared before acting, so a second dismiss for the same reward does
            // nothing. Without the privacy setting enabled, TTS is exited instead of resumed.
            if ("VIDEOUNLOCKTIME".equals(pageKey) && isPopupShown) {
                isPopupShown = false;
                if (AppPrivacyConfig.getInstance().isEnabled()) {
                    if (isAutoPlay) {
                        enterTts();
                    } else {
                        resumeFromUnlock();
                    }
                } else {
                    TTSEntryUtils.exitInstance();
                }
            }
            if ("VIDEODOWNLOAD".equals(pageKey) && downloadFromVip) {
                APP.mWatchVIDEODownLoadTime = System.currentTimeMillis();
                isVideoDownloadDone = true;
                // downloadFromVip is reset here so the download and purchase below run once per
                // rewarded video.
                downloadFromVip = false;
                downloadChapters2();

                if (BookBrowserPresenter.readOrderMap != null) {
                    BookBrowserPresenter.readOrderMap.clear();
                }
                // The chapter is captured before the 800 ms delay, so the purchase targets the
                // chapter after the one current at dismiss time, even if the reader turns pages
                // meanwhile.
                int nextChap = book.getCurChapIndex();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        purchaseChapter(nextChap + 1, false);
                        String adType = bundle.getString("param_video_callback_ad_source", "");
                        if (TextUtils.equals(adType, "BD")) {
                            onResume();
                        }
                    }
                }, 800);
            } else {
                String adType = bundle.getString("param_video_callback_ad_source", "");
                // Only these ad sources get onResume called here. Other sources do not trigger it
                // from this callback.
                if (TextUtils.equals(adType, "BD") || TextUtils.equals(adType, "GDT") || TextUtils.equals(adType, "QMCP")) {
                    onResume();
                }
            }
        }
    }

    /**
     * 弹出窗弹出
     */
    private void trackPopupWindow2() {
        // Tracking failures are only printed, so building the event can never interrupt reading.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_page", fromPage);
            jsonObject.put("page", getFragmentScreenName());
            jsonObject.put("block", "弹窗");
            jsonObject.put("position", "新人阅读福利-开始");
            jsonObject.put("content", "金币任务");
            jsonObject.put("item_id", getBookId2());
            jsonObject.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("popup_Window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestRefreshDelayed() {
        getHandler().sendEmptyMessageDelayed(200005, 250);
    }

    /**
     * 弹出想法编辑对话框
     */
    private void showEditIdeaDialog(final int chapIndex) {
        Bundle bundle = new Bundle();
        bundle.putString("bookID", getBookId2() + "");
        bundle.putString("chapterId", chapIndex + "");
        bundle.putString("Hint", APP.getString(R.string.chapter_dialog_edit_hint));

        ideaDialog2 = new IdeaEditDialog(getActivity(), new IdeaEditDialog.OnIdeaListener() {
            @Override
            public void onIdea(FooterData data) {

            }
        }, bundle);

        // TTS page turning is switched back on whenever the idea dialog closes, whether or not an
        // idea was submitted.
        ideaDialog2.setOnDismissListener(new IdeaEditDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTtsPageTurnEnabled(true);
            }
        });
        ideaDialog2.show();
    }

    private void resumeFromUnlock() {
        if (checkTtsAvailable()) {
            startTtsPlayback(false);
        }
    }

    private void requestPhoneStatePermission() {
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        boolean hasReadPermission = PermissionChecker.hasPermission("android.permission.READ_PHONE_STATE");
        // The request runs only when the permission is missing, the stored decline time allows
        // another request, requests are enabled, and the API level is 28 or lower.
        if (!hasReadPermission && PermissionChecker.isRequestAllowed("disagree_phone_state_time") && ActivityConfigHelper.isRequestEnabled() && Build.VERSION.SDK_INT <= 28) {
            BookshelfEvents.trackPermissionRequest();
            // The request time is saved before the dialog appears, so the rate limit applies
            // whatever the user answers.
            PermissionChecker.saveRequestTime("disagree_phone_state_time");
            PermissionChecker.showTip(contentLayout, getString(R.string.request_phone_state_tip));
            PermissionChecker.prepareRequest(permissions, new Runnable() {
                @Override
                public void run() {
                    PermissionChecker.requestPermissions(permissions, 0, permissionCallback);
                }
            });
        } else if (PermissionChecker.sTipView != null) {
            PermissionChecker.hideTip();
            BookshelfEvents.trackPermissionResult(hasReadPermission);
        }
    }

    private UnlockOrderView obtainUnlockOrderView(JNIAdItem item, ReadOrder reorder) {
        UnlockOrderView orderView = null;
        // Views are cached per adDataSourceType. A cached view of another type is ignored and a
        // new UnlockOrderView is built.
        View view = getCachedView(item.adDataSourceType);
        if (view != null && view instanceof UnlockOrderView) {
            orderView = (UnlockOrderView) view;
        }
        if (orderView == null) {
            orderView = new UnlockOrderView(getContext());
            orderView.setUnlockOrderListener(lockCallback);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取UnlockOrderView: 新建view： " + item.adDataSourceType + "--" + "当前章节是：" + catalogIndex);
            }
        } else {
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取orderView: 复用view ： " + item.adDataSourceType + "--" + "当前章节是：" + catalogIndex);
            }
        }
        final UnlockOrderView finalView = orderView;
        orderView.setRetryAction(new Runnable() {
            @Override
            public void run() {
                // The retry refreshes only while the reader is still on the chapter this view was
                // obtained for. A reused view's retry then cannot load data for a chapter the
                // reader has left.
                if (catalogIndex == item.adDataSourceType) {
                    finalView.refresh(getBookId2(), catalogIndex);
                }
            }
        });

        orderView.setOrder(reorder);
        // The theme is applied on every call because a reused view may still carry the colours it
        // was first drawn with.
        orderView.updateTheme(getBackgroundColorKey(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath()));

        ViewParent parent = orderView.getParent();

        // An Android view can have only one parent, so a reused view is detached here before the
        // caller adds it elsewhere.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(orderView);
        }
        return orderView;
    }

    final void trackReturnClick(String button, String remoteCode) {
        // As with the popup event, any failure while building or sending the click event is caught
        // and printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", button);
            jsonObject.put("content", "阅读页返回与章评按钮");
            jsonObject.put("button", remoteCode);
            jsonObject.put("item_id", getBookId2());
            jsonObject.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("click_Item", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
