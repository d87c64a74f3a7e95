package com.torbedor.iReader.read.ui;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginHandle;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.ui.bean.JumpWithRecordInfo;
import com.torbedor.iReader.task.AddBookShelfReport;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.DisplayUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import java.lang.ref.WeakReference;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    // --- 页面状态 ---
    /** 关联的书籍对象 */
    public BaseBook book;
    /** Native 排版核心对象 */
    public LayoutCore layoutCore;
    /** 是否处于暂停状态 */
    private boolean paused;
    /** 是否首次阅读 */
    private boolean firstRead;
    private boolean firstDrawDone;
    /** 阅读来源，用于埋点 */
    public String fromPage;
    public String bookType = "";
    public String forwardBillboard;
    /** 书籍是否添加到书架 */
    boolean addedToShelf;
    /** 阅读的总进度百分比 */
    public float readProgress;
    /** 当前阅读的章节下标 */
    private int currentChapter;

    /** 退出阅读时上报的已读章节数 */
    private int bookEffectMode;

    // --- 内容布局与视图 ---
    private FrameLayout contentLayout;
    /** 缓存阅读页内的自定义视图 */
    private SparseArray<WeakReference<ReadOrderItem>> cachedViews;
    private Rect visibleRect;
    SystemBarTintManager statusBarTint;

    // --- 广告模块 ---
    private FrameLayout adReadEndLayout;
    private FrameLayout adReadEndContainer;
    private IAdView listenAdView;

    // --- 辅助组件 ---
    private BookPresenterHelper autoScrollHelper;
    IdeaManager ideaManager;
    /** 阅读计时器 */
    private ReadingStatsManager readTimer;
    private PluginHandle dictPlugin;

    // --- 回调与监听 ---
    private boolean audioCheckPending;
    private JNIDividePageCallback dividePageCallback;
    private ReadHandler readHandler;
    private int pageAddUp = 0;
    private long lastStartTime;
    /** 阅读页底部广告的展示状态，-1 为初始状态，0 为隐藏 */
    private int adReadEndStatus = -1;

    private boolean dialogExited;

    private void showExitConfirmDialog() {
        // Builds and shows the exit dialog with three choices: exit, add to shelf and exit, or
        // close the dialog and keep reading.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
                R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        NightShadowLinearLayout dialogLayout = (NightShadowLinearLayout) View.inflate(getActivity(),
                R.layout.exit_read_confirm_addshelf_layout, null);
        dialogLayout.setCorners(Util.dipToPixel(APP.getResources(), 10), 3);
        dialogBuilder.setView(dialogLayout);

        AlertDialog exitDialog = dialogBuilder.create();

        TextView exitButton = (TextView) dialogLayout.findViewById(R.ResourceIds.Id_left_btn);
        exitButton.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0x0D333333));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rapid repeat taps are still tracked as clicks, but they perform no action.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (exitDialog != null)
                    exitDialog.dismiss();
                trackShelfWindowClick("直接退出");
                exitWithoutAdding();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView addShelfButton = (TextView) dialogLayout.findViewById(R.ResourceIds.Id_right_btn);
        addShelfButton.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0xFFFC422C));
        addShelfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (exitDialog != null)
                    exitDialog.dismiss();
                trackShelfWindowClick("加入书架");
                ArrayMap<String, String> buryData = new ArrayMap<>();
                buryData.put("page_type", "reading");
                buryData.put("page_key", String.valueOf(book.getBookItem().mBookID));
                buryData.put("cli_res_type", "confirm");
                buryData.put("block_type", "window");
                buryData.put("block_name", "加入书架弹窗");
                BEvent.clickEvent(buryData,true,null);
                AddBookShelfReport.reportAddBookShelf();
                AdEventReporter.reportAddShelf(getBookKey(), true, "阅读页退出弹窗");
                addedToShelf = true;
                // A subscription is made only for unfinished books of this type. The shelf flag
                // and the shelf fix are applied in every case.
                if (!isBookFinished() && isSpecialBookType2()) {
                    PluginRely.subscribeBook(getBookId2());
                }
                ChapterRecBookManager.getInstance().fixAddShelf(getBookId2(), true);
                PluginRely.showToast("已成功加入书架");
                exitAfterAddingToShelf();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ImageView dialogCloseBtn = (ImageView) dialogLayout.findViewById(R.ResourceIds.exit_read_confirm_addshelf_back);
        dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (exitDialog != null) {
                    // Closing only dismisses the dialog, and the fragment stays open.
                    dialogExited = true;
                    exitDialog.dismiss();
                }
                trackShelfWindowClick("关闭");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setCanceledOnTouchOutside(true);
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal path, including touching outside, lands here. It releases the
                // global dialog flag set after show().
                dialogExited = true;
                SystemBarUtil.closeNavigationBar(getActivity());
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        Window dialogWindow = exitDialog.getWindow();
        // The window helpers surround show(), so the order of these three calls must be kept.
        SystemBarUtil.dialogWindowFocusNotAle(dialogWindow);
        exitDialog.show();
        SystemBarUtil.dialogWindowHideNavigationBar(dialogWindow);
        SystemBarUtil.dialogWindowClearFocusNotAle(dialogWindow);
        // Layout attributes are applied after show() to pin the dialog to the bottom at full
        // width.
        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attr);
        dialogWindow.setWindowAnimations(R.style.animation_default_dialog_buttom);
        GlobalFieldRely.isShowingGlobalDialog = true;
        // The auto-scroll helper is told 200 ms after show().
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoScrollHelper != null) {
                    autoScrollHelper.onDialogShown();
                }
            }
        }, 200);

        trackPopupWindow();
    }

    /**
     * Creates the cache on first use. Returns null when no entry exists or the referenced item has
     * been collected.
     */
    private View getCachedView(int pos) {
        View view = null;
        if (cachedViews == null)
            cachedViews = new SparseArray<WeakReference<ReadOrderItem>>();

        WeakReference<ReadOrderItem> ref = cachedViews.get(pos);
        if (ref != null) {
            ReadOrderItem item = ref.get();
            if (item != null) {
                view = item.getView();
            }
        }
        return view;
    }

    /**
     * When the privacy gate is off, this always returns true. Otherwise, missing access queues the
     * privacy dialog after 300 ms. The result is still true if auto read is enabled, so the dialog
     * can appear even when the caller goes on.
     */
    private boolean sendExitEventIfNeeded(int port, String content) {
        if (!privacy.PrivacyGate.isEnabled()) {
            return true;
        }

        boolean hasAccess = hasReadAccess(false);
        if (!hasAccess) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle extras = new Bundle();
                    // The detail key is added only for non-empty content, so a null or empty
                    // content leaves the extras empty.
                    if (!TextUtils.isEmpty(content)) {
                        extras.putString("event_source_detail", content);
                    }

                    privacy.AppPrivacyConfig.getInstance().showDialog(0, false, port, extras);
                }
            }, 300);
        }
        return hasAccess || isAutoReadEnabled();
    }

    /**
     * Starts the reading timer and schedules message 210001. It does nothing while the page is
     * paused or the timer is null. Any pending 210001 is removed first, so only one stays queued.
     * A fixDelayPause strictly between 0 and 60000 ms shortens the delay to finish the current
     * minute. For example, 15000 gives 45000 ms; 0 or 60000 and above give the full 60000 ms.
     */
    private void startReadDuration(long fixDelayPause) {
        if (readTimer != null) {
            if (paused) {
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "innerStartNormalReadDuration,此时页面执行了pause，不执行计时");
                return;
            }
            LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "当前计时正在进行，调用了start,此时阅读累计计时--" + readTimer.getTotalDuration() + "--isInReading: " + readTimer.isInReading() + (readTimer.isInReading() ? " 逻辑不会真正触发Start " : " ") + "---fixDelayPause is : " + fixDelayPause);
            lastStartTime = System.currentTimeMillis();
            readTimer.setBookId(getBookIdString()).setBookType(bookType).setChapterId(String.valueOf(getChapterIndex3())).setBookSource(book.getBookItem().mBookSrc);
            readTimer.start();
            ensureReadHandler();
            readHandler.removeMessages(210001);
            if (fixDelayPause > 0 && fixDelayPause < 60 * 1000) {
                readHandler.sendEmptyMessageDelayed(210001, 60 * 1000 - fixDelayPause);
            } else {
                readHandler.sendEmptyMessageDelayed(210001, 60 * 1000);
            }
        }
    }

    private boolean isDictPluginInstalled() {
        // The meta file is checked before the plugin is asked whether it is installed.
        return dictPlugin != null && FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta")
                && dictPlugin.isInstall(0.0, false);
    }

    private final void notifyDividePageChange(int pos) {

        if (dividePageCallback != null)
            dividePageCallback.onChange(pos);
    }

    private void scheduleShowAudio() {
        LOG.D("READING_postCheckShowAudio", "postCheckShowAudio");
        // The pending flag keeps a second check from being queued within the 200 ms window.
        if (!audioCheckPending && contentLayout != null && isPageTurnEnabled()) {
            audioCheckPending = true;
            contentLayout.postDelayed(new Runnable() {
                public void run() {
                    // Page-turn state is checked again when the task runs, because it may have
                    // changed during the delay. The flag is cleared either way.
                    if (isPageTurnEnabled())
                        onMenuStateChanged(true);
                    audioCheckPending = false;
                }
            }, 200);
        }
    }

    /**
     * 上报退出阅读事件
     */
    private void trackQuitReading() {
        try {
            // The read time is taken before anything else, so the events report the same value.
            long entryTime = takeReadTime();
            JSONObject js = new JSONObject();
            js.put("item_id", getBookKey());
            js.put("item_type", "book");
            js.put("chapters_id", getChapterIndex3());
            js.put("is_hide_think", !isIdeaEnabled());
            js.put("read_progress", getReadProgressPercent());
            js.put("read_chapters", bookEffectMode);
            // Both counters are reset right after they are reported, so the next quit reports only
            // what happened since this one. If an earlier put throws, the reset is skipped.
            bookEffectMode = 0;
            js.put("is_real_read", firstDrawDone);
            js.put("read_time", entryTime / 1000);
            js.put("is_last_chapter", isLastChapter());// 标记是否到达最后一章
            js.put("is_first_read", firstRead);// 标记是否是初次阅读
            js.put("added_to_bookstore", isAddedToBookstore());// 是否加入书架
            js.put("page_add_up", pageAddUp);
            AdEventReporter.trackEvent("quit_reading", js);
            pageAddUp = 1;
            JSONObject properties = new JSONObject();
            putMainChapterInfo(properties);
            AdEventReporter.copyKeys(properties, js, "read_progress", "read_chapters",
                    "added_to_bookstore", "is_real_read", "is_hide_think", "is_last_chapter", "is_real_read", "is_first_read", "page_add_up");
            // read_time is in seconds in the first event but in milliseconds here. For example,
            // 95000 ms is sent as 95 and as 95000.
            properties.put("read_time", entryTime);
            MineRely.sensorsTrack("v3_quit_reading", properties);
            LOG.APM_E(LOG.DJ_APM_READ_DURATION, "sensorsEventExitRead，退出阅读：\n " + properties.toString());
            trackReadLeave(getChapterIndex3());
        } catch (Exception e) {
        }
    }

    /**
     * The record info is cleared before the activity finishes. The stack trace is logged only in
     * debuggable builds.
     */
    private void finishReadActivity() {
        clearRecordBookInfo();
        beforeActivityFinish();
        if (PluginRely.isDebuggable())
            LOG.D("common_reyun_test", "阅读页调用 activityFinish: " + Log.getStackTraceString(new Throwable()));
        getActivity().finish();
    }

    // string数组转换为int数组
    private static int[] parseIntArray(String[] sArray) {
        if (sArray == null || sArray.length == 0)
            return null;

        int[] ret = new int[sArray.length];
        for (int i = 0; i < sArray.length; i++) {
            try {
                ret[i] = Integer.parseInt(sArray[i].trim());
            } catch (NumberFormatException e) {
                ret[i] = -1;
            }
        }
        return ret;
    }

    private void insertAdItemInCurrentPage() {
        JNIAdItem[] items = {getAdItemLifeCycle()};
        layoutCore.insertAdItemInCurtPage(items);
    }

    private final void notifyDividePageEnd() {
        layoutCore.onRefreshInfobar();
        // Unsupported-font handling runs only for books with embedded fonts.
        if (book.hasEmbeddedFonts()) {
            String[] unSupportFonts = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(unSupportFonts);
            if (unSupportFonts != null) {
                for (int i = 0; i < unSupportFonts.length; i++) {
                    LOG.E("LOG", "unsp font:" + unSupportFonts[i]);
                }
            }
            handleUnsupportedFonts(unSupportFonts);
        }

        // The registered callback replaces the default end handling, so handleDividePageEnd runs
        // only when no callback is set.
        if (dividePageCallback != null)
            dividePageCallback.onEnd();
        else
            handleDividePageEnd();

        // 排版完成后按章节估算阅读进度
        if (readProgress == -1.0F && layoutCore.isDividePageFinished()) {
            int catalogCount = layoutCore.getCatalogCount();
            if (catalogCount > 0) {
                readProgress = (currentChapter + 1) * 100.0F / catalogCount;
            } else {
                readProgress = -1.0F;
            }
        }
    }

    /**
     * 上报开始阅读事件
     */
    private void trackStartReading() {
        try {
            JSONObject js = new JSONObject();
            js.put("item_id", getBookKey());
            js.put("item_type", "book");
            js.put("chapters_id", getChapterIndex3());
            js.put("is_hide_think", !isIdeaEnabled());
            js.put("page_display_form", getPageDisplayForm());
            js.put("read_progress", getReadProgressPercent());
            js.put("is_first_read", firstRead);
            js.put("read_source", fromPage);
            js.put("forward_billboard", forwardBillboard);
            js.put("added_to_bookstore", isAddedToBookstore());
            js.put("is_business_put_book", isBusinessPutBook());
            AdEventReporter.trackEvent("start_read_novel", js);
            JSONObject properties = new JSONObject();
            putMainChapterInfo(properties);
            properties.put("is_first_read", firstRead);
            properties.put("is_hide_think", !isIdeaEnabled());
            MineRely.sensorsTrack("v3_start_reading", properties);
            LOG.APM_E(LOG.DJ_APM_READ_DURATION, " sensorsEventStartRead，开始阅读 \n " + properties.toString());
            trackReadEnter(getChapterIndex3());
        } catch (Exception e) {
        }
    }

    /**
     * 打开想法页面
     *
     * @param isLongClick true：查看段落想法，false：查看本页想法
     */
    private final void openIdeaTopic(boolean isLongClick, int id, int chapter, int highlightType) {
        trackComment("阅读页", "click_think_action");
        String url = PluginOpener.getPluginPath("pluginwebdiff_djgroup") + "/TopicDetailFragment";

        Bundle bundle = new Bundle();
        int tempNum;
        if (!isLongClick) {
            String startPos = layoutCore.getPageMinPosition();
            String endPos = layoutCore.getPageMaxPosition();
            int startChapIndex = layoutCore.getPageMinChapterIndex();
            int endChapIndex = layoutCore.getPageMaxChapterIndex();
            float startPercent = layoutCore.getPageMinPercentInChapter();
            float endPercent = layoutCore.getPageMaxPercentInChapter();
            // When the page spans two chapters, the range is widened to the end of the start
            // chapter. Ideas are then counted only within that chapter.
            if (endChapIndex != startChapIndex)
                endPercent = 1;
            // The idea lookup takes the chapter index plus one, so index 0 is passed as 1.
            int chapId = startChapIndex + 1;
            tempNum = ideaManager.getPageIdeaCount(chapId, startPercent, endPercent);
            // With no ideas on the page, nothing is opened.
            if (tempNum == 0)
                return;

            bundle.putInt("chapterId", chapId);
            bundle.putFloat("ideaMinPercent", startPercent);
            bundle.putFloat("ideaMaxPercent", endPercent);
            bundle.putFloat("ideaPercent", endPercent);
            bundle.putString("ideaPosStart", startPos);// 高亮位置信首
            bundle.putString("ideaPosEnd", endPos);// 高亮位置信尾

            bundle.putString("ideaFrom", layoutCore.getPageContent());
            bundle.putInt("topicType", 17);
        } else {
            // For highlight types other than 1 and -3, the paragraph id stays -1.
            int paragraphId = -1;
            // 如果是查看已存在的想法
            if (highlightType == 1) {
                BookHighLight bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(id);
                // The highlight may have been deleted from the database, so a missing row stops
                // here with a toast.
                if (bookHighLight == null) {
                    PluginRely.showToast("想法不存在");
                    return;
                }

                paragraphId = (int) bookHighLight.getGroupId();
            } else if (highlightType == -3) {
                // id 即为段落id
                paragraphId = id;
            }

            tempNum = ideaManager.getParagraphIdeaCount(chapter, paragraphId, null);

            // 高亮段落
            layoutCore.highlightParagraph(paragraphId);

            String highlightStartPos = layoutCore.getParagraphPosition(paragraphId, true);
            String highlightEndPos = layoutCore.getParagraphPosition(paragraphId, false);

            bundle.putInt("chapterId", chapter);
            bundle.putString("ideaPosStart", highlightStartPos);// 高亮位置信首
            bundle.putString("ideaPosEnd", highlightEndPos);// 高亮位置信尾
            bundle.putString("ideaFrom", layoutCore.getParagraphContent(paragraphId));
            bundle.putInt("topicType", 5);
            bundle.putInt("paragraphId", paragraphId);
            bundle.putInt("paragraphOffset", layoutCore.getHighlightParagraphSrcOff());
        }

        bundle.putInt("ideaNum", tempNum);

        bundle.putBoolean("fullScreen", false);
        bundle.putBoolean("allowDrag", true);
        bundle.putInt("topSpace", Util.dipToPixel(getContext(), 80));
        // A null book sends "0" as the book id.
        String bId = book == null ? "0" : bookid.BookIdUtil.getBookId(book.getBookItem());
        bundle.putString("bookId", bId);
        bundle.putString("chapterName",
                !TextUtils.isEmpty(layoutCore.getChapterNameCur()) ? layoutCore.getChapterNameCur()
                        : String.format(APP.getString(R.string.idea_from_chapter), layoutCore.getChapIndexCur() + 1));
        bundle.putString("actionId", String.valueOf(id));
        bundle.putBoolean("newActivity", true);
        bundle.putInt("inAnim", 0);
        bundle.putInt("outAnim", 0);
        bundle.putBoolean("isPortrait",
                APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        bundle.putBoolean("isInMultiWindowMode", APP.isInMultiWindowMode);
        bundle.putBoolean("isShowFinishAnim", false);
        if (book != null && book.getBookItem() != null) {
            BookItem bookItem = book.getBookItem();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", bookItem.mName);
                jsonObject.put("type", bookItem.mType);
                jsonObject.put("readpostion", layoutCore.getPosition());
                jsonObject.put("readpercent", layoutCore.getPositionPercent());
                jsonObject.put("bookid", bookid.BookIdUtil.getBookId(bookItem));
                jsonObject.put("updatetime", bookItem.mReadTime);
                jsonObject.put("deviceName", DeviceInfor.mBrand + DeviceInfor.mModelNumber);
                jsonObject.put("chapter", bookItem.mRealChapId);
            } catch (Exception e) {
            }

            bundle.putString("baseBook", jsonObject.toString());
        }
        PluginOpener.startFragment(getActivity(), url, bundle);

    }

    /**
     * A hidden status bar turns off the tint and removes the bar padding. Otherwise the bar is
     * padded by the status bar height.
     */
    private void applyMenuBarPadding(ReadMenu_Bar md) {
        if (md == null)
            return;

        if (DisplayUtil.isHideStatusBar()) {
            SystemBarUtil.setSystemBarEnabled(statusBarTint, false);
            md.setBarPadding(0);
        } else {
            md.setBarPadding(getStatusBarHeight(getActivity()));
        }
    }

    /**
     * 隐藏阅读页底部广告条
     */
    private void resetReadEndAd() {
        // A status of 0 means the ad is already hidden, which makes repeated calls no-ops. The
        // initial -1 still goes through the reset.
        if (adReadEndStatus == 0) {
            return;
        }
        if (adReadEndLayout != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
            if (lp != null) {
                lp.bottomMargin = 0;
            }
            adReadEndLayout.setLayoutParams(lp);
            getSecondaryHelper().onBottomMarginChanged(lp.bottomMargin);
        }
        if (adReadEndContainer != null) {
            adReadEndContainer.setVisibility(View.GONE);
        }
        if (listenAdView != null) {
            // This receives the previous status, so adReadEndStatus must only be set to 0 after
            // this call.
            AdUtil.readEndShowStatusChange(listenAdView, adReadEndStatus, 0);
        }
        adReadEndStatus = 0;
    }

    /**
     * 保存阅读记录后打开链接
     */
    private void jumpToRecordUrl(JumpWithRecordInfo jump) {
        // The record is saved before the link opens, so the reading position is kept.
        saveRecordBookInfo();
        openBookFromUrl(jump.getUrl());
    }

    private final void notifyDividePageStart() {

        if (dividePageCallback != null)
            dividePageCallback.onStart();
    }

}
