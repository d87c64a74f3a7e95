package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.OnlineEntrance;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.coldread.ColdReadSwitch;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.idea.IdeaCallback;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.ReadCoreHelper;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.read.task.ExitPopup;
import com.torbedor.iReader.read.task.ExitReadOnlyPopup;
import com.torbedor.iReader.read.task.ExitRecommendBookPopup;
import com.torbedor.iReader.read.task.InterceptRecommendBookData;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.threadpool.ThreadPool;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.user.NewUserLogger;
import com.torbedor.net.HttpChannel;

import db.ReadCache;
import fee.DraftManager;
import java.util.Map;
import java.util.UUID;
import storage.LocalIdeaDao;
import sync.DeviceReadRecord;

/**
 * 阅读页 Fragment。
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback,
        JNITokenLoader, BookBrowserListener {

    public static boolean isPageReloading;
    public static boolean isBookReading;

    private BookHighLight highLight;
    public BaseBook book;
    private boolean hasPendingAd;
    private String cachedBookId;
    private String cachedBookPath;
    private AdProxy adProxy;
    private IAdView adViewLeft;
    public LayoutCore layoutCore;
    private IAdView chapterEndAdView;
    private InterceptRecommendBookData readTaskManager;
    private ReadTaskProgressManager readTaskProgressManager;
    HighLighter highLighter;
    private boolean isTtsDialogShown;
    private boolean hasShownTaskDialog;
    private boolean hasResolvedExit;
    BookSessionHelper bookSession;
    IdeaManager ideaManager;
    private AlertDialog alertDialog;
    private boolean hasLoaded;
    private String pageExtraInfo;
    private long openReadDuration; // 本次开书阅读时长
    private boolean isChapDownloading;
    private boolean experienceFlag;
    private Rect visibleRect;
    private RectF pageRect = null;
    private ReadCoreHelper openFailInfo = new ReadCoreHelper();
    boolean isAdLoaded;

    /**
     * 处理 JNI 消息（章节购买、广告链接、赠送、点赞、评论等）
     */
    private final void handleJniMessage(JNIMessageStrs param) {
        // Every branch below reads bookSession or the book item, so the message is dropped until
        // both exist.
        if (bookSession == null || book == null || book.getBookItem() == null)
            return;

        if (!TextUtils.isEmpty(param.str1)) {
            int chapterIndex = book.getCurrentChapterIndex();
            if ("fee_reload".equals(param.str1)) {
                mPresenter.reloadFee(String.valueOf(book.getBookItem().mBookID), chapterIndex);
                return;
            }

            // The handlers get a one-based chapter number, so chapterIndex 4 is passed as 5.
            if (handleApiCommand(param.str1, chapterIndex + 1))
                return;
            if (handleUnlockAction(param.str1, chapterIndex + 1))
                return;

            if ("chapter_order".equals(param.str1)) {
                downloadChapByTurn(book.getBookItem().mBookID, chapterIndex);
                Map<String, String> paramMap = new ArrayMap<>();
                paramMap.put("page_type", "reading");
                paramMap.put("page_name", book.getBookItem().mName + "");
                paramMap.put("page_key", book.getBookItem().mBookID + "");
                paramMap.put("cli_res_type", "buy_chapter");
                paramMap.put("cli_res_name", "购买本章");
                paramMap.put("block_type", "inset_page");
                paramMap.put("block_name", "章节插页");
                BEvent.clickEvent(paramMap, true, null);
                return;
            }
            if ("batch_order".equals(param.str1)) {
                onPackOrder(0);
                // The download flag is cleared right after the pack order starts; chapter_order
                // leaves it unchanged.
                isChapDownloading = false;
                Map<String, String> paramMap = new ArrayMap<>();
                paramMap.put("page_type", "reading");
                paramMap.put("page_name", book.getBookItem().mName + "");
                paramMap.put("page_key", book.getBookItem().mBookID + "");
                paramMap.put("cli_res_type", "buy_batch");
                paramMap.put("cli_res_name", "批量购买");
                paramMap.put("block_type", "inset_page");
                paramMap.put("block_name", "章节插页");
                BEvent.clickEvent(paramMap, true, null);
                return;
            }
            if ("ad_button_href".equals(param.str1)) {
                // 跳转广告地址
                if (BookBrowserPresenter.readOrderCache != null && BookBrowserPresenter.readOrderCache.size() > 0) {
                    // Cache key is the book id followed directly by the one-based chapter, with no
                    // separator: book 1001 at index 4 gives "10015".
                    ReadOrder tApi = BookBrowserPresenter.readOrderCache.get(String.valueOf(book.getBookItem().mBookID) +
                            (chapterIndex + 1));
                    if (tApi != null && tApi.mFeePreInfo != null && tApi.mFeePreInfo.mAdInfo != null &&
                            !TextUtils.isEmpty(tApi.mFeePreInfo.mAdInfo.mUrl))
                        OnlineEntrance.openUrlWithRightStr(tApi.mFeePreInfo.mAdInfo.mUrl, "");
                }
                return;
            }
        }

        // Reached when str1 is empty or names none of the commands above. An empty string matches
        // no prefix and goes on to handleAdInsertUrl and then handleUrl.
        if (param.str1.startsWith("iReaderChapAdv://")) {
            bookSession.openChapAdv(getActivity(), param.str1);
            return;
        }
        if (param.str1.startsWith("iReaderGiftSend://1") ||
                param.str1.startsWith("iReaderGiftSend://2")) {
            bookSession.openGiftSend(getActivity(), param.str1, book.getBookItem().mBookID,
                    book.getBookItem().mName, book.getCurrentChapterIndex());
            return;
        }
        if (param.str1.startsWith("iReaderDianZhan://")) {
            if (book instanceof BaseBookParser)
                layoutCore.reloadChapterPatchItem(false);
            return;
        }
        if (param.str1.startsWith("iReaderComment://")) {
            openBookBbs();
            return;
        }
        if (handleAdInsertUrl(param))
            return;
        bookSession.handleUrl(getActivity(), book, param.str1);
    }

    private void reloadCurrentPage() {
        if (layoutCore == null)
            return;
        // The static flag is raised before reloadPage so the reload can be told from a normal page
        // turn; this method only sets it.
        isPageReloading = true;
        layoutCore.reloadPage();
    }

    private void finishWithFailure(int err_code, String message) {
        finishWithFailureResult(err_code, message, "");
    }

    private void loadUrlWithDialog(String url, final int chapterIndex, final boolean isBuyChapter) {
        // The channel is final so that cancelling the progress dialog can abort the request.
        final HttpChannel ch = new HttpChannel();
        APP.showProgressDialog("加载中...", new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object che) {
                ch.cancel();
            }
        });
        ch.setOnHttpEventListener(new ChapterFeeHttpListener(this, isBuyChapter, chapterIndex));
        String s = URL.appendURLParam(url);
        ch.getUrlString(s);
    }

    private void clearBookHighLight() {
        highLight = null;
        clearReadOverlays(true);
    }

    private void showChapterEndRewardAd() {
        // At most one chapter-end ad view is created while the field holds it. If getAdView
        // returns null the field stays null and the next call tries again.
        if(chapterEndAdView != null){
            //已显示
            return;
        }
        chapterEndAdView = adProxy.getAdView(getActivity(), getHandler(),
                "CHAPTER_END_REWARD");
        if (chapterEndAdView == null) {
            return;
        }

        AdUtil.onThemeChangeAd(chapterEndAdView,
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor,
                ConfigMgr.getInstance().getReadConfig().buildRenderConfig(),
                ConfigMgr.getInstance().getReadConfig().mRead_Theme.textColor);
        setAdExtras(chapterEndAdView);
    }

    /**
     * 检查退出时的阅读任务拦截弹窗，返回 true 表示已拦截退出
     */
    private boolean checkReadTaskIntercept() {
        if (PluginRely.isDebuggable()) {
            LOG.D("intercept_read", "前置条件：isOpenOther：" + isAdLoaded + " mHasResolveNewExit:" + hasResolvedExit
                    + " mCurOpenReadDuration：" + openReadDuration + "ms");
        }
        // Interception is considered only while isAdLoaded and hasResolvedExit are both false and
        // this session has lasted more than 10 * 1000 ms. Every path below sets hasResolvedExit,
        // so a later exit skips the whole check.
        if (!isAdLoaded && !hasResolvedExit && openReadDuration > 10 * 1000) {
            String recTips = null;
            if (readTaskProgressManager != null) {
                ConfigItem curTaskItem = readTaskProgressManager.getCurTaskItem();
                if (curTaskItem != null && curTaskItem.getStatus() == 0) {
                    int seconds = curTaskItem.getTime();
                    int coinCount = curTaskItem.getCoin();
                    LOG.D("intercept_read", "该用户当天 文字书 累计阅读时长：" + getReadTimerR() + "ms");
                    // Remaining minutes round down, but any remainder under a minute counts as
                    // one. A 600 s task after 450 s read leaves 150 s, shown as 2 minutes; 30 s
                    // left shows 1; at or past the goal gives 0 and no tip.
                    int curTime = (int) (getReadTimerR() / 1000);
                    int remainTime = seconds - curTime;
                    int readDuration;
                    if (remainTime >= 60) {
                        readDuration = (int) remainTime / 60;
                    } else if (remainTime > 0) {
                        readDuration = 1;
                    } else {
                        readDuration = 0;
                    }
                    if (readDuration > 0 && coinCount > 0) {
                        recTips = "再读" + readDuration + "分钟，即可领取" + coinCount + "金币";
                        readTaskManager.setReceiveCoinTips(recTips);
                    }
                }
            }
            // The popups are reached only when a coin tip was built and readTaskManager.isEmpty()
            // is true; otherwise the exit goes on to tryShowReadTask2.
            boolean isShouldTrigger = !TextUtils.isEmpty(recTips) && readTaskManager != null && readTaskManager.isEmpty();
            if (isShouldTrigger) {
                if (PluginRely.isDebuggable()) {
                    LOG.D("intercept_read", "拦截信息：" + readTaskManager.toString());
                    LOG.D("intercept_read", "本次开书阅读分钟数：" + (int) (openReadDuration / (1000 * 60)));
                }
                // openReadDuration is in ms and is cut to whole minutes here, so 150000 ms counts
                // as 2.
                if (readTaskManager.isTimeExceeded((int) (openReadDuration / (1000 * 60)))) {
                    // The read-only popup is shown at most once per fragment; when it cannot show,
                    // the exit falls back to tryShowReadTask2.
                    if (isBookShelfAddedAndPopupAllowed() && !hasShownTaskDialog) {
                        ExitPopup popup = new ExitReadOnlyPopup(getActivity(), readTaskManager);
                        // 设置回调监听
                        popup.setCallback(new ExitPopup.ExitPopupCallback() {
                            @Override
                            public void onConfirm() {
                                BookBrowserFragment.this.clearBookData();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // 显示对话框
                        popup.show();
                        hasShownTaskDialog = true;
                        hasResolvedExit = true;
                        return true;
                    } else {
                        hasResolvedExit = true;
                        return tryShowReadTask2();
                    }
                } else {
                    // The recommend popup is skipped once shown, or while this book is playing in
                    // TTS; the exit is then allowed by returning false.
                    if (!isTtsDialogShown && !TTSEntryUtils.isCurrentBookTTSPlaying(getBookFilePath(), getBookId2())) {
                        ExitPopup popup = new ExitRecommendBookPopup(getActivity(), readTaskManager);
                        // 设置回调监听
                        popup.setCallback(new ExitPopup.ExitPopupCallback() {
                            @Override
                            public void onConfirm() {
                                BookBrowserFragment.this.clearBookData();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        // 显示对话框
                        popup.show();
                        isTtsDialogShown = true;
                        hasResolvedExit = true;
                        return true;
                    } else {
                        hasResolvedExit = true;
                        return false;
                    }
                }
            }
            if (PluginRely.isDebuggable()) {
                LOG.D("intercept_read", "校验是否可以触发加入书架任务拦截弹窗");
            }
            hasResolvedExit = true;
            return tryShowReadTask2();
        }
        return false;
    }

    /**
     * An id of 0 keeps the current id. The save runs on the thread pool and is skipped if the book
     * is gone or the fragment is finishing by then.
     */
    private final void updateBookId(int mBookID) {
        if (mBookID != 0) {
            book.getBookItem().mBookID = mBookID;
        }
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (book != null && !isFinishing()) {
                    book.saveBookInfo(false);
                }
            }
        });
    }

    private void finishWithFailureResult(int err_code, String message, String str) {
        // Result code is 0 once the book has loaded and 4 before that.
        int result = hasLoaded ? 0 : 4;
        Intent data = new Intent();
        data.putExtra("OpenFailCode", err_code);
        data.putExtra("OpenFailMessage", message);
        setResult(result, data);

        openFailInfo.code = err_code;
        openFailInfo.message = message;

        // Marking a pending result here stops exitReader from replacing this failure result with
        // its own code-4 result.
        hasPendingAd = true;

        recordOpenFail(str);

        reportOpenBookFail(err_code, message, str);
    }

    /** 当前是否可使用书籍特效 */
    private boolean canUseBookEffect() {
        // Book effects need the reader at the book start, no auto-scroll, effect mode other than 3
        // and screen direction 0.
        return isAtBookStart()
                && !layoutCore.mIsAutoScrolling
                && (ConfigMgr.getInstance().getReadConfig().mBookEffectMode != 3)
                && (ConfigMgr.getInstance().getReadConfig().mScreenDirection == 0);
    }

    /**
     * 退出阅读器：上报退出事件、关闭排版引擎并释放书籍相关资源
     */
    private void exitReader() {
        isBookReading = false;
        removeDoubleClickTips();

        trackQuitReading();

        APP.clearBookStatus();
        // Failures in this block are only logged. Audio release, state clearing, cache flush and
        // finishing the activity after the catch still run.
        try {
            ColdReadSwitch.saveBookInfo(book.getBookItem());
            ColdReadSwitch.setEnabled(false);
            ArrayMap<String, String> mValues = new ArrayMap<String, String>();
            String key = book.getBookItem().mBookID + "";
            // For resource type 1 the book id is reported as cid and mResourceId as bid. Otherwise
            // cid is the chapter index at the current layout position.
            if (book.getBookItem().mResourceType == 1) {
                mValues.put("bid", book.getBookItem().mResourceId + "");
                mValues.put("cid", key);
            } else {
                mValues.put("bid", key);
                mValues.put("cid", core.getPositionChapIndex(layoutCore.getPosition())
                        + "");
            }
            BEvent.event("bk01", mValues);

            // 监听书籍体验活动是否开通
            if (ExperienceOpenBookManager.getInstance().isExperienceOpen()) {
                ExperienceOpenBookManager.getInstance().closeBook(
                        Account.getInstance().getUserName(),
                        book.getBookItem(), experienceFlag);
            }

            setTmpInsertMode(false);
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";

            if (book != null) {
                book.setViewOffset(0.0F, 0.0F);
                // The open is cancelled before the layout core is closed below.
                layoutCore.cancelOpen();
            }
            if (highLighter != null)
                highLighter.recycle();

            if (layoutCore != null) {
                layoutCore.close();
            }

            // Runs only when the book never loaded and no failure result was set. Result 4 is then
            // set on both the fragment and the activity.
            if (!hasLoaded && !hasPendingAd) {
                Intent data = new Intent();
                data.putExtra("isOverStatus", isBookFinished());
                setResult(4, data);
                getActivity().setResult(4, data);

                hasLoaded = false;
            }

            // The book item is still read after the layout core is closed. The steps from here on
            // use only its stored fields.
            final BookItem curBook = book.getBookItem();

            DeviceReadRecord.getInstance().remove(curBook.mID,
                    DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            EBK3ChapDownloadKey.getInstance().deleteChapters(curBook.mFile);

            if (APP.mBookShelfHandler != null) {
                BookShelfItem shelfItem = new BookShelfItem();
                shelfItem.resourceType = curBook.mResourceType;
                shelfItem.filePath = curBook.mFile;
                shelfItem.coverPath = curBook.mCoverPath;
                shelfItem.bookType = curBook.mType;
                shelfItem.bookName = curBook.mName;
                shelfItem.bookId = curBook.mBookID;
                shelfItem.lastReadTts = curBook.mIsLastReadStatusTTS;
                shelfItem.inFolder = DBAdapter.isFolderTypeBookShelf(curBook.mClass);
                Message msg = Message.obtain();
                msg.what = 1111115;
                msg.obj = shelfItem;
                APP.mBookShelfHandler.sendMessage(msg);
            }

            if (alertDialog != null) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        } catch (Exception e) {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        // This is kept outside the try so that playback of this book is released even when saving
        // failed.
        if (isCurrentBookInTts()) {
            releaseAudio();
        }

        clearReadState();
        SerializedEpubHelper.releaseBook(getBookId2());
        ReadCache.flush();
        DBAdapter.getInstance().resetTmpInsertBookIdAndPath(getBookId2(), getBookFilePath());

        finishReadActivity();
        showHistoryTips();

        NewUserLogger.getInstance().reportToufang(isToufangChannel());
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }

    /**
     * 获取阅读视图模式：竖屏、横屏单页或横屏双页
     */
    private int getPageViewMode() {
        boolean _landscape = isLandscapeOrientation();
        boolean _isTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;

        // Portrait always gives the vertical view, whatever the two-page setting.
        if (!_landscape) // 竖屏
            return ReadOrderView.TYPE_VERTICAL;
        if (_isTwoPage) // 双页模式
            return ReadOrderView.TYPE_SIDE_MARGIN;
        // 单页横屏
        return ReadOrderView.TYPE_LANDSCAPE;
    }

    private void showPageOpenAd() {
        // Same single-instance rule as the chapter-end ad.
        if (adViewLeft != null)
            return;

        adViewLeft = adProxy.getAdView(getActivity(), getHandler(), "PAGE_OPEN");
        if (adViewLeft == null)
            return;

        //主题设置
        AdUtil.onThemeChangeAd(adViewLeft, ConfigMgr.getInstance().getReadConfig().mRead_Theme.bgColor, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.textColor);

        AdUtil.setVideoCallback(adViewLeft, new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... params) {
                //视频回调
                handleVideoCallback("VIDEOFREE", bundle);
            }
        });

        //统一设置扩展属性
        setAdExtras(adViewLeft);
    }

    /**
     * 判断指定页面索引是否为最后一页
     *
     * @param index 页面索引
     * @return true 表示是最后一页，false 表示不是
     */
    private boolean isLastPageInChapter(int index) {
        // The larger of getReadMode() and the page count sets the last index. With 10 pages and
        // read mode 3 it is 9; with read mode 12 it is 11.
        int pageCount = book.getLastPageIndex();
        int readMode = getReadMode();
        if (readMode > pageCount) {
            return index == readMode - 1;
        } else {
            return index == pageCount - 1;
        }
    }

    private void saveIdea(String content, String reference, boolean isPublic) {
        PercentIdeaBean bean = new PercentIdeaBean();
        bean.bookId = book.getBookItem().mID;
        bean.percent = layoutCore.getPageMaxPercentInChapter();
        // The chapter is stored one-based, and style holds the creation time in ms.
        bean.chapterId = layoutCore.getPageMaxChapterIndex() + 1;
        bean.positionS = layoutCore.getPageMinPosition();
        bean.positionE = layoutCore.getPageMaxPosition();
        bean.style = System.currentTimeMillis();
        bean.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur()) ?
                String.format(APP.getString(R.string.idea_from_chapter), (layoutCore.getChapIndexCur() + 1)) :
                layoutCore.getChapterNameCur();
        bean.remark = content;
        bean.noteType = isPublic ? 1 : 2;
        // Percent plus a random UUID keeps two ideas at the same percent distinct.
        bean.unique = bean.percent + "_" + UUID.randomUUID().toString();
        bean.summary = reference;
        int taskId = DraftManager.getInstance().getTaskId();
        // A task id of 0 means no draft task, and the bean keeps its default.
        if(taskId != 0){
            bean.taskId = taskId;
        }
        ideaManager.submit(bean, false, new IdeaCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                resetScrollState();
            }
        });

        // The idea is stored locally and added to the manager at once, without waiting for the
        // submit; onSuccess only resets the scroll state.
        LocalIdeaDao.getInstance().insert(bean);
        ideaManager.addIdea(bean);

        layoutCore.onRefreshInfobar();

        onSettingChanged(isPublic);
    }

    private final void handleInsertTailPageAd(JNIMessageStrs param1, int param2, int param3) {
        // cachedBookId takes str1 on every call, not only for tail-page ads.
        if (!TextUtils.isEmpty(cachedBookId = param1.str1) && param1.str1.startsWith("insertTailPageAD:")) {
            // 17 is the length of "insertTailPageAD:", so only the text after the prefix is kept.
            String adInfo = param1.str1.substring(17);
            cachedBookPath = adInfo;
            if (bookSession != null) {
                bookSession.setInsertTailAd(adInfo);
            }
            reportChapAdShow(adInfo);
            return;
        }
        if (book != null && book.getBookItem() != null) {
            String mName = book.getBookItem().mName;
            String.valueOf(book.getBookItem().mBookID);
        }
    }
}
