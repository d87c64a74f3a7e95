package com.torbedor.iReader.read.ui;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;

import com.airbnb.lottie.LottieAnimationView;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.core.ebk3.EbookCache;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.IdeaPostCallback;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.read.ui.bean.AdExtraData;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.task.gold.task.GoldTask;
import com.torbedor.iReader.task.gold.view.MenuTextView;
import com.torbedor.iReader.task.gold.view.ReadTTSButtonLayout;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.report.ReportSender;
import com.torbedor.report.report.ReportField;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import booktool.BookKeyUtil;
import readreport.ReportSwitch;
import storage.IdeaDao;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    /**
     * The weak reference lets the static lookup find the fragment without keeping it alive.
     */
    private static WeakReference<BookBrowserFragment> instanceRef;
    String bookId;
    public String bookPath2;
    public BaseBook book;
    public BookView bookView;
    public LayoutCore layoutCore;
    public float readProgress;
    ReadMenu_Bar readMenuBar;
    IdeaManager ideaManager;
    private GuideManager guideHelper;
    private FeeInfo readBean;
    private ListenController bookRenderer;
    private BookAdSwitch pageHelper;
    private BookOpenListener bookOpenListener;
    private AdExtraData adRequestParams;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    private int pageCount;
    private boolean bookLoaded;
    private Rect visibleRect;

    private IAdView adView;
    private IAdView listenAdView;
    //获取阅读任务的数据
    private GoldTask goldTaskData;
    private MenuTextView goldTaskView;
    /**
     * 阅读时长帮助类
     */
    private ReadTaskProgressManager readTaskProgressManager;
    private ReadTTSButtonLayout ttsButtonLayout;

    private LottieAnimationView coinAnimationView;
    boolean isRedPacketShown;

    /**
     * Returns null when no fragment was registered or it has been collected.
     */
    public static String getCurrentBookId() {
        String current_book_id = null;
        if (null != instanceRef && instanceRef.get() != null) {
            BookBrowserFragment fl = instanceRef.get();
            current_book_id = fl.getBookIdString();
        }

        return current_book_id;
    }

    /**
     * A book id of "0" counts as missing, and the bookId field is used instead.
     */
    public String getBookIdOrDefault() {
        String bookIdString = getBookIdString();
        if ("0".equals(bookIdString)) {
            return bookId;
        }
        return bookIdString;
    }

    public void hideReadPageAd() {
        AdUtil.hideReadPageAd(adView, null);
    }


    public void requestLayoutView() {
        bookView.requestLayout();
    }

    /**
     * The cancel param must be the chapter path String. After cancelling, the core is told the
     * chapter failed so it stops waiting.
     */
    class CancelChapLoadListener implements APP.ProgressCancelListener {

        @Override
        public void onCancel(Object param) {
            EbookCache.getInstance().cancelDownload((String) param);
            layoutCore.onStopAutoScroll();
            layoutCore.notifyDownLoadChapFinish(false);
        }

    }

    private boolean isMenuPresenterShowing() {
        return pageHelper != null && pageHelper.isShowing();
    }

    /**
     * Any reporting error is swallowed, so the menu flow is never interrupted.
     */
    final void reportMenuClick(String fromAction) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_id", getBookKey());
            jsonObject.put("chapters_id", getChapterIndex3());
            jsonObject.put("position", "阅读页");
            jsonObject.put("content", "弹出阅读页菜单");
            jsonObject.put("from_action", fromAction);
            AdEventReporter.report("get_Item", jsonObject);
        } catch (Exception ignored) {
        }
    }

    private void applyThemeToViews(String curDayOrNight) {
        if (readTaskProgressManager != null) {
            readTaskProgressManager.updateTheme(curDayOrNight);
        }
        if (ttsButtonLayout != null) {
            ttsButtonLayout.refreshTheme(curDayOrNight);
        }
        if (goldTaskView != null) {
            goldTaskView.applyTheme(curDayOrNight);
        }
        if (coinAnimationView != null) {
            coinAnimationView.setAnimation(PluginRely.getEnableNight() ? R.raw.speed_coin_night : R.raw.speed_coin);
        }
    }


    /**
     * Returns null when there is no core or context, or when creation throws.
     */
    private MainView createMainView(LayoutCore layoutCore) {
        MainView mainView = null;
        try {
            if (layoutCore != null && getContext() != null) {
                mainView = layoutCore.createMainView(getContext());

            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return mainView;
    }

    /**
     * The result is 1-based, so chapter id 0 is returned as 1. It is -1 when there is no layout
     * core or the current catalog item is not a ChapterItem.
     */
    public int getChapterIndex3() {
        if (layoutCore == null)
            return -1;
        Object catalogItemCur = layoutCore.getCatalogItemCur();
        if (catalogItemCur != null && catalogItemCur instanceof ChapterItem) {
            ChapterItem chapItem = (ChapterItem) catalogItemCur;
            return chapItem.getId() + 1;
        }
        return -1;
    }


    /**
     * Returns an empty string rather than null when no chapter is available.
     */
    public String getChapterName() {
        if (layoutCore == null)
            return "";
        Object catalogItemCurt = layoutCore.getCatalogItemCur();
        if (catalogItemCurt != null && catalogItemCurt instanceof ChapterItem) {
            ChapterItem chapItem = (ChapterItem) catalogItemCurt;
            return chapItem.getName();
        }
        return "";
    }

    final void openClubDetail(BookBrowserAudioBean bean) {
        String url = "plugin://pluginwebdiff_djbookstore/ClubDetailFragment?id=" + bean.bookId
                + "&name=" + bean.bookName + "&reqType=26&tryPlay=" + bean.canAutoPlay();
        PluginOpener.open(getActivity(), url, null, -1, true);
    }

    /**
     * 推送书籍计时任务给服务器
     */
    private void pushBookTimingTask() {
        // Without a network the push is dropped, not queued.
        if (NetworkUtil.isNetInvalid()) {
            LOG.D("pushBookTimingTask", "NetInvalid() -- EVENT_ON_ERROR");
            return;
        }
        Map<String, String> postParams = new HashMap<>();
        postParams.put("taskId", goldTaskData.getTaskId());
        postParams.put("bookId", getBookKey());
        postParams.put("usr", Account.getInstance().getUserName());
        // Signing runs after every parameter is in the map, so new parameters belong above this
        // call.
        AccountSigner.sign(postParams);

        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object msg) {
                // Only 0, logged as an error, and 5, whose message is read as the response body,
                // are handled. Every other event is ignored.
                switch (what) {
                    case 0:
                        LOG.D("pushBookTimingTask", "EVENT_ON_ERROR");
                        break;
                    case 5:
                        String postBack = (String) msg;
                        if (!StringUtil.isEmpty(postBack)) {
                            try {
                                JSONObject jsb = new JSONObject(postBack);
                                int err = jsb.optInt("code");
                                // optInt returns 0 when "code" is missing, so a body without it is
                                // logged as success. The outcome is only logged and never retried.
                                if (err == 0) {
                                    LOG.D("pushBookTimingTask", "成功");
                                } else {
                                    LOG.D("pushBookTimingTask", "失败--" + err);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });
        ch.getUrlString(URL.appendURLParamNoSign(URL.URL_GOLD_RECOMMEND_BOOK_PUSH) + "&" + Util.getUrledParamStr(postParams));
    }

    /**
     * A null view is a no-op. The resource ids let the ad view locate its containers inside the
     * reading page.
     */
    private void setAdExtras(IAdView view) {
        if (view == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("book_id", getBookKey());
        bundle.putString("book_name", getBookName());
        bundle.putBoolean("is_freebook", isBeanFlagSet());
        bundle.putBoolean("is_in_listen_read_mode", isCurrentBookInTts());
        // This is true when no TTS player fragment exists.
        bundle.putBoolean("is_in_tts_page_hide", TTSPlayerFragment.sPlayerFragment == null);
        bundle.putLong("read_time", getReadTimerZ());
        bundle.putInt("book_view_id", R.ResourceIds.fl_insert_ad_container);
        bundle.putInt("param_book_read_end_id", R.ResourceIds.ad_read_end);
        bundle.putInt("param_show_view_tag_id", R.ResourceIds.id_tag_ad_page_show);
        bundle.putInt("param_read_page_full_id", R.ResourceIds.ad_chapter_start);
        bundle.putInt("param_read_page_root_layout_id", R.ResourceIds.brower_txt_id);
        view.setExtras(bundle);
    }

    /**
     * 标记边读边听引导已展示，并在布局变化时处理引导
     */
    final void showReadListenGuide() {
        // The flag is cleared before the guide keys are written, so later calls return at once.
        if (!isRedPacketShown) {
            return;
        }
        isRedPacketShown = false;
        SPHelperTemp.getInstance().setBoolean("sp_key_is_show_readlisten_guide", false);
        SPHelperTemp.getInstance().setBoolean("guideNew12", true);
        if (readMenuBar.getReanAndListenView() != null) {
            readMenuBar.getReanAndListenView().addOnLayoutChangeListener(getListenLayoutListener());
        }
    }

    /**
     * Each call adds another TextView listing every child's visibility and measured size. Repeated
     * calls stack overlays.
     */
    public void showAdDebugInfo(FrameLayout reaFrameLayout, JNIAdItem jniAdItem) {
        StringBuilder stringBuilder = new StringBuilder();
        int childCount = reaFrameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = reaFrameLayout.getChildAt(i);
            int visibility = childAt.getVisibility();
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            stringBuilder.append("child").append(":").append(i).append(",")
                    .append("visibility").append(":").append(visibility).append(",")
                    .append("measuredWidth").append(":").append(measuredWidth).append(",")
                    .append("measuredHeight").append(":").append(measuredHeight).append(",")
                    .append("child").append(":").append(childAt.toString()).append("\n");
        }
        TextView tv = new TextView(getContext());
        tv.setText("jniAdItem.adId" + jniAdItem.adId + "\n" + stringBuilder.toString());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        tv.setLayoutParams(layoutParams);
        reaFrameLayout.addView(tv);
    }


    public static void sendUpdateNoticeEvent(String pageKey, String pageName, boolean isShow) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "update_notice";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", isShow ? "open" : "close");
        eventMapData.ext = map;
        Util.clickEvent(eventMapData);
    }


    /**
     * An empty or null remark returns before the event is logged or anything is written. The
     * highlight is inserted first because its returned id becomes the idea's notesId. An id of -1
     * skips the idea manager, and only a positive id is written to IdeaDao.
     */
    final void saveNote(String remark, String startPosition,
                  String endPosition, int chapterIndex, String chapterName, double paragraphId,
                  int paragraphOffset, String summary, boolean hasNote) {
        // 若备注内容空，不保存。
        if (TextUtils.isEmpty(remark)) {
            return;
        }
        BEvent.event("ps_note01");
        BookHighLight bookHighLight = new BookHighLight();
        bookHighLight.bookId = book.getBookItem().mID;
        bookHighLight.positionS = startPosition;
        bookHighLight.positionE = endPosition;
        bookHighLight.summary = summary;
        bookHighLight.remark = remark;
        bookHighLight.color = MineRely.getHighLightColor();
        bookHighLight.unique = MineRely.getHighLight_Uni(BookKeyUtil.getBookKey(book.getBookItem()),
                bookHighLight.positionS, bookHighLight.positionE);
        bookHighLight.id = DBAdapter.getInstance().insertHighLight(bookHighLight);
        ParagraphIdeaBean piBean = new ParagraphIdeaBean();
        bookHighLight.mIdea = piBean;
        piBean.chapterId = chapterIndex;
        piBean.paragraphId = paragraphId;
        piBean.paragraphOffset = paragraphOffset;
        piBean.notesId = bookHighLight.id;
        piBean.chapterName = chapterName;
        // noteType is 1 when the selection carried a note and 2 otherwise.
        piBean.noteType = hasNote ? 1 : 2;

        if (ideaManager != null && piBean.notesId != -1) {
            ideaManager.addIdea(bookHighLight);
            if (!bookHighLight.isPrivate()) {
                ideaManager.addPublicIdea(bookHighLight, true);
            }
            // The id is copied into a final int so the anonymous callback can capture it.
            final int notesId = (int) bookHighLight.id;
            ideaManager.postIdea(bookHighLight, new IdeaPostCallback() {

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    showIdeaPostTips(true, notesId, chapterIndex);
                }
            });
        }
        if (bookHighLight.id > 0) {
            IdeaDao.getInstance().insert(bookHighLight.mIdea);
        }
        clearBookHighLight();
        mControl.dissmiss(900000002);
        onSettingChanged(hasNote);
    }

    /**
     * Taps inside the quick-click window are ignored. Action 1 turns back a page, 2 opens the menu
     * and 3 turns forward; anything else does nothing.
     */
    private void handleTapAction(int action) {
        if (Util.inQuickClick()) {
            return;
        }
        switch (action) {
            case 2:
                openMenuFromCenter();
                break;
            case 1:
                if (layoutCore != null) {
                    layoutCore.onPrevPage(0, 0);
                }
                break;
            case 3:
                if (layoutCore != null) {
                    layoutCore.onNextPage(0, 0);
                }
                break;
        }
    }

    /**
     * The progress is set at once, but the patch reload is posted. It is skipped if the fragment
     * is detached, and its exceptions are swallowed.
     */
    public void reloadChapterPatch() {
        setReadProgress(book.getReadPosition());
        IreaderApplication.k().j().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    try {
                        removeCurtPatchPageChecked();
                        layoutCore.reloadChapterPatchItem(false);
                        requestLayoutView();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void showMenu(final String from, final boolean openKeyBoard) {
        if (isHtmlPage()) {
            return;
        }

        // The menu needs an opened book and no guide already on screen.
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        if (guideHelper != null && guideHelper.isShowing()) {
            return;
        }

        // 延迟检查并展示想法菜单引导
        nightShadowLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (book == null || book.getBookItem() == null || book.getBookItem().mBookID == 0) {
                    return;
                }
                if (!layoutCore.isCurtPageSupportWriteIdea()) {
                    return;
                }
                if (!GuideStore.canShow("guide_idea_menu_bottom", 1001)) {
                    return;
                }
                if (guideHelper == null) {
                    guideHelper = new GuideManager();
                }
                guideHelper.show(getActivity(), nightShadowLayout, "guide_idea_menu_bottom");
            }
        }, 200);

        releaseReaderHelper();
        // If the menu can close, this call only closes it. Otherwise, when it cannot open, it
        // proceeds only if window 900000004 is showing, closing that window first.
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
        } else {
            if (!mControl.canOpenMenu()) {
                if (!mControl.isShowing(900000004)) {
                    return;
                }
                mControl.dissmiss(900000004);
            }
            boolean isImmersiveMode = isImmersiveMode();
            // Immersive mode waits 100 ms before showing the menu; the other case runs on the next
            // handler turn.
            getHandler().postDelayed(new ReadMenuShowTask(this, openKeyBoard, isImmersiveMode, from), isImmersiveMode ? 100 : 0);
        }
    }

    public void openMenuFromCenter() {
        showMenu("阅读器中间唤起", false);
    }

    /**
     * A chapter file already on disk is appended straight into the layout core. Otherwise a
     * download is started and the core waits for notifyDownLoadChapFinish.
     */
    private final void downloadChapterByScroll(int cacheType, int chapterIndex) {
        LOG.E("LOG", "CHapID:" + chapterIndex);
        if (isSpecialBookType()) {
            onSerializedEpubTurnChap(cacheType, chapterIndex);
        } else {
            String chapPathName = PATH.getChapPathName(cacheType, chapterIndex);
            boolean isExist = FILE.isExist(chapPathName);
            if (isExist) {
                ZLError zlError = new ZLError();
                boolean append_chap = layoutCore.appendChap(chapPathName, book.getBookItem().mType, zlError);
                layoutCore.notifyDownLoadChapFinish(append_chap);
                //下载章节append fail 上报及时文件.error后缀 解规则fail 增加filePath
                if (ReportSwitch.isReportEnabled(bookPath2) && !append_chap && zlError.code != 205) {
                    ArrayMap<String, String> arrayMap = new ArrayMap<>();
                    arrayMap.put("book_id", getBookIdString());
                    arrayMap.put("bookPath", bookPath2);
                    // A sibling ".error" file is reported in place of the chapter path when one
                    // exists.
                    arrayMap.put("chapPath", FILE.isExist(chapPathName + ".error") ? chapPathName + ".error" : chapPathName);
                    arrayMap.put("scene_reason_code", String.valueOf(zlError.code));
                    arrayMap.put("error_msg", "on onJNIEventDownChapByScroll::" + zlError.toString());
                    arrayMap.put("scene_reason", String.valueOf(4));
                    ReportSender.report(ReportField.OPEN_BOOK, arrayMap);
                }

            } else {
                // When Device.d() returns -1, no download starts. Auto-scroll stops and the core
                // is told the chapter failed, so it does not keep waiting.
                if (Device.d() == -1) {
                    APP.showToast(R.string.chapter_accept_fail);
                    layoutCore.onStopAutoScroll();
                    layoutCore.notifyDownLoadChapFinish(false);
                    return;
                }
                // pageCount holds the index of the chapter now being downloaded.
                this.pageCount = chapterIndex;
                EbookCache.getInstance().prepareDownload(cacheType, 1);
                // Any pending download for the same path is cancelled before a new one is queued.
                EbookCache.getInstance().cancelDownload(chapPathName);
                String msg = EbookCache.getInstance().downloadChapter(cacheType, chapterIndex, 0);
                showProgressDialog(APP.getString(R.string.tip_book_chap_loading),
                        new CancelChapLoadListener(), msg);
            }
        }
    }


    final void putMainChapterInfo(JSONObject jsonData) throws JSONException {
        int mainChapterID = getCurrentChapIndex();
        jsonData.put("main_item_id", getBookIdString());
        jsonData.put("main_chapter", mainChapterID);
        // The remaining fraction is scaled to a percentage, so 0.25 is stored as 25.0.
        jsonData.put("main_chapter_remain", mPresenter.getChapterRemain(mainChapterID) * 100);
        jsonData.put("main_progress", readProgress);
        jsonData.put("main_user_deepth", MineRely.getTodayReadDepth());
    }

    /**
     * adRequestParams is reused between calls. When readBean is null, sex, category and label keep
     * their earlier values.
     */
    private void refreshAdRequestParams() {
        if (adRequestParams == null) {
            adRequestParams = new AdExtraData();
        }
        String bookName = getBookName();
        String pageTitle = bookName;
        if (!TextUtils.isEmpty(getChapterName())) {
            pageTitle = bookName + "/" + getChapterName();
        }
        String bookIdString = getBookIdString();
        String pageContentId = bookIdString;
        // pageContentId is "id/chapter" with a 1-based chapter, e.g. "1001/3"; it stays the bare
        // id when there is no chapter.
        if(getChapterIndex3() != -1){
            pageContentId = bookIdString + "/" + getChapterIndex3();
        }
        adRequestParams.setPageTitle(pageTitle);
        adRequestParams.setPageContentId(pageContentId);
        if (readBean != null) {
            adRequestParams.setSex(readBean.getSex());
            adRequestParams.setPageContentCategory(readBean.getCategory());
            adRequestParams.setPageContentLabel(readBean.getLabel());
        }
        StringBuilder favBookId = new StringBuilder();
        StringBuilder favBookName = new StringBuilder();
        // Only the first five shelf books are sent, joined by "/" with no trailing separator. For
        // three books that gives "a/b/c". An empty shelf yields empty strings.
        int maxSize = 5;
        CopyOnWriteArrayList<BookShelfItem> shelfBooks = BookshelfManager.getInstance().getShelfBooks();
        int itemSize = Math.min(maxSize, shelfBooks.size());
        BookShelfItem itemBook;
        for (int i = 0; i < itemSize; i++) {
            itemBook = shelfBooks.get(i);
            favBookId.append(itemBook.bookId);
            favBookName.append(itemBook.bookName);
            if (i < itemSize - 1) {
                favBookId.append("/");
                favBookName.append("/");
            }
        }
        adRequestParams.setFavBook(favBookId.toString());
        adRequestParams.setFavBookName(favBookName.toString());
        AdUtil.setBDRequestParam(adView, adRequestParams);
        AdUtil.setBDRequestParam(listenAdView, adRequestParams);
    }

    /**
     * 检测阅读时本地是否缺失字体，有缺失时每天最多提示一次
     *
     * @param text
     */
    private void checkLostFonts(String[] text) {
        if (text == null) {
            return;
        }
        // The font notice is shown only while pageHelper, bookRenderer and bookOpenListener are
        // all null.
        boolean isBookVisbleAvailale = pageHelper == null && bookRenderer == null && bookOpenListener == null;
        if (!isBookVisbleAvailale) {
            return;
        }
        final SPHelperTemp sp = SPHelperTemp.getInstance();

        //今天已展示过 跳出执行
        if (Util.isToday(sp.getInt("showLostFonts", 0))) {
            return;
        }
        boolean lostSomeFont = false;
        // Any non-empty entry counts as a missing font; null and empty entries are ignored.
        for (int i = 0; i < text.length; i++) {
            String id = text[i];
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            lostSomeFont = true;
            break;
        }

        //无缺失字体 跳出执行
        if (!lostSomeFont) {
            return;
        }


        //已有弹窗时不展示
        if (mControl.hasShowWindow()) {
            return;
        }

        // The date is saved before the window shows, so a notice that is closed unread still uses
        // up the day.
        SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());
        WindowGravity wGravity = new WindowGravity(getActivity().getApplicationContext());
        View textFontInfoView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.read_fonts_download, null);
        wGravity.setBodyView(textFontInfoView);
        wGravity.setBodyGravity(Gravity.BOTTOM);
        textFontInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The font page opens 300 ms after the window is dismissed.
                mControl.dissmiss(900000004);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Plugin.startFont(getActivity(), null, 18, isAutoReadEnabled());
                    }
                }, 300);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        wGravity.setButtomBackground(R.drawable.bg_bar_buttom);
        mControl.show(900000004, wGravity);
    }
}
