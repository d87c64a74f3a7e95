package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStrings;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.bookEnd.BookEndView;
import com.torbedor.iReader.read.ui.chap.BookmarkListAdapter;
import com.torbedor.iReader.read.ui.chap.ChapterListAdapter;
import com.torbedor.iReader.read.ui.chap.ChapterListListener;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.tools.DeviceFlags;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

import java.lang.ref.WeakReference;
import java.util.Map;

import db.ChapterFeeRequester;
import qc.ChapterTask;
import qc.ChapterUpdateListener;
import ub.AppPrivacyConfig;
import vd.Logger2;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {
    /**
     * Held weakly so this static reference does not keep a destroyed fragment alive.
     * refreshCurrentFragment does nothing once it is cleared.
     */
    private static WeakReference<BookBrowserFragment> instanceRef;
    public BaseBook book;
    SystemBarTintManager statusBarTint;
    private boolean mInitialized;
    /**
     * 当前阅读页的书籍ID(null是可能的)
     */
    String bookId;
    boolean isLoaded;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    HighLighter highLighter;
    private BookEndView bookEndView;
    private IAdView bookEndAdView;
    private PointOutFloatLayout pointOutLayout;
    ReadMenu_Bar readMenuBar;
    private boolean notificationSetClicked;
    BookSessionHelper bookSession;
    private boolean chapterListShown;
    IdeaManager ideaManager;
    private AlertDialog alertDialog;
    private View.OnKeyListener keyListener;
    private JNIDividePageCallback dividePageCallback;
    private JNINavigationCallback navigationCallback;
    private BroadcastReceiver broadcastReceiver;
    private ListenController bookRenderer;
    private NoteWindow noteWindow;
    private boolean bookOpened;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;
    boolean autoOrderFlag;
    private ChapterListWindow chapListWindow;
    private boolean feeTaskCancelled;
    private String pendingAction;
    private boolean chapListFlag;
    String drmErrorTag;
    private boolean pendingRefresh;
    Activity_BookBrowser_TXT activity;
    private FrameLayout contentLayout;
    private Rect touchRect;
    private RectF pageRect = null;
    boolean brightnessChanged = false;
    private MotionEvent lastTouchEvent2 = null;
    private int downloadChapId = -1;

    /**
     * 读物子菜单（目录、书签、笔记）
     */
    final void showChapterList(boolean show) {
        // Nothing opens while the read reminder is showing.
        if (isReadRemindShowing()) {
            return;
        }
        if (chapListWindow == null) {
            chapListWindow = new ChapterListWindow(getActivity(), true, isSpecialBookType());
            chapListWindow.setIdeaManager(ideaManager);
        }
        chapListWindow.setWindowStatusListener(new ListenerWindowStatus() {

            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                chapListWindow.release();
                // The list flag is saved before the window is dropped, so the next window reopens
                // with it (see setListFlag below).
                chapListFlag = chapListWindow.getListFlag();
                // Nulled so the next call builds a fresh window; the listeners are set again on
                // every show.
                chapListWindow = null;
                // The bookid falls back to "0" when the book or its item is missing. Clearing and
                // then setting the listener again puts back the fragment's own chapter download
                // listener after the chapter list window used this slot.
                if (isSerializedEpubBook()) {
                    String bookid;
                    if (book != null && book.getBookItem() != null) {
                        bookid = "" + book.getBookItem().mBookID;
                    } else {
                        bookid = "0";
                    }
                    ChapterFeeRequester.getInstance().setChapDownloadListener(bookid, null);
                    // 还原之前的回调
                    ChapterFeeRequester.getInstance().setChapDownloadListener(bookid, getChapDownloadListener());
                } else {
                    EBK3ChapDownloadKey.getInstance().setDownloadListener(null);
                }
            }
        });

        chapListWindow.setItemListener(new ChapterListListener() {

            @Override
            public void onItemClick(Object object, Object type, int arg) {
                // Runs before the jump so state from the current position is handled first.
                beforeChapterJump();
                mControl.dissmiss(900000001);
                if (type instanceof ChapterListAdapter) {
                    ChapterItem chap = (ChapterItem) object;
                    layoutCore.onGotoChap(chap.getId());
                    FeeManager.getInstance().addClickEvent("CLI_bkmu0901", "chapList");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Reported chapter ids are 1-based: chapter id 0 is sent as "1".
                    map.put("cid", String.valueOf(chap.getId() + 1));
                    BEvent.event("bkmu0901", map);
                } else if (type instanceof BookmarkListAdapter) {
                    BookMark mark = (BookMark) object;
                    layoutCore.onGotoPosition(mark.mPositon);
                    BEvent.event("bkmarkList");
                    onBookmarkJump(false);
                } else if (type instanceof NotesAdapter) {
                    // Highlights jump to their start position and idea beans to their end
                    // position. Any other object from the notes list fails the PercentIdeaBean
                    // cast.
                    if (object instanceof BookHighLight) {
                        layoutCore.onGotoPosition(((BookHighLight) object).positionS);
                    } else {
                        layoutCore.onGotoPosition(((PercentIdeaBean) (object)).positionE);
                    }
                    BEvent.event("notesList");

                    // An empty remark is reported as a click on an underline, otherwise as a click
                    // on an idea.
                    if (object instanceof LocalIdeaBean) {
                        AdEventReporter.reportReadEvent(getBookIdString(), "book",
                                "目录操作", (TextUtils.isEmpty(((LocalIdeaBean) object).remark) ? "点击某划线" : "点击某想法"));
                    }
                }
            }

            @Override
            public void onItemLongClick(Object object, Object type, int arg) {
                // A long press on a chapter item does nothing.
                if (type instanceof ChapterListAdapter) {// 章节列表
                } else if (type instanceof BookmarkListAdapter) {
                    chapListWindow.showBookmarkMenu(getActivity(), object);
                } else if (type instanceof NotesAdapter) {
                    chapListWindow.showNoteMenu(getActivity(), object, arg);
                }
            }
        });
        chapListWindow.setBeanMode(isBeanFlagSetOrNull());
        chapListWindow.setListFlag(chapListFlag);
        chapListWindow.setBackground(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath());
        // Width and height are passed as 0 when the content layout does not exist.
        chapListWindow.show(mControl, book, layoutCore, configChanger.getRenderConfig(), contentLayout != null ? contentLayout.getWidth() : 0, contentLayout != null ? contentLayout.getHeight() : 0, 0, isBookFinished());
    }

    private void releaseNoteWindow() {
        if (noteWindow != null) {
            noteWindow.release();
        }
        noteWindow = null;
    }

    public static void refreshCurrentFragment() {
        if (instanceRef == null) {
            return;
        }
        BookBrowserFragment current = instanceRef.get();
        if (current == null) {
            return;
        }
        current.onSerializedEpubSelf();
    }

    /**
     * Returns -1 when there are no arguments or no chapter id in them.
     */
    private int getInitialChapterId() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return -1;
        }
        return bundle.getInt(Activity_BookBrowser_TXT.EXTRA_CHAPTER_ID, -1);
    }

    /**
     * @return 当前排版样式的显示名称
     */
    private String getStyleDisplayName() {
        Map<String, OrderedItem> mSyles = ConfigMgr.getInstance().getStyles();
        String idstr = ConfigMgr.getInstance().getReadConfig().mUseStyle;
        if (mSyles != null) {
            for (Map.Entry<String, OrderedItem> entry : mSyles.entrySet()) {
                OrderedItem style = entry.getValue();
                String name = APP.getString(style.nameKey, APP.getString(R.string.def));

                String mNumName = style.styleId;

                // Only the style currently in use is mapped: publish gives normal, fresh gives
                // loose, def gives compressed. Anything else, including missing styles, gives "".
                if (mNumName.equals(idstr)) {
                    if (name.equals(APP.getString(R.string.publish))) {
                        return APP.getString(R.string.read_menu_style_normal);
                    }
                    if (name.equals(APP.getString(R.string.fresh))) {
                        return APP.getString(R.string.read_menu_style_loose);
                    }
                    if (name.equals(APP.getString(R.string.def))) {
                        return APP.getString(R.string.read_menu_style_compressed);
                    }
                }
            }
        }
        return "";
    }

    /**
     * 显示阅读页推送弹框
     */
    private void showPushFloatLayout() {
        // Not shown when the reader was opened from a bean, or when the ad_chapter_start container
        // is absent.
        if (isOpenedFromBean()) {
            return;
        }
        ViewGroup vgAdChapterStart = (ViewGroup) findViewById(R.id.ad_chapter_start);
        if (vgAdChapterStart == null) {
            return;
        }
        RenderConfig renderConfig = ConfigMgr.getInstance().getReadConfig().buildRenderConfig();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        // Add the status bar height only when the page draws under a transparent status bar: the
        // system bar is hidden, and the screen is portrait or this is the top window in
        // multi-window mode. With a 72px status bar and a 40px info bar the top margin is 112px;
        // otherwise it is 40px.
        if (DeviceFlags.supportTransparentBar && !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && (APP.isScreenPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom))) {
            layoutParams.topMargin = getStatusBarHeight(getActivity()) + renderConfig.getTopInfoBarHeight();
        } else {
            layoutParams.topMargin = renderConfig.getTopInfoBarHeight();
        }
        layoutParams.leftMargin = (int) Util.dipToPixel4(20.0F);
        layoutParams.rightMargin = (int) Util.dipToPixel4(20.0F);
        pointOutLayout = new PointOutFloatLayout(getContext(), vgAdChapterStart, layoutParams);
        pointOutLayout.setEventParams(0, getFragmentScreenName());
        pointOutLayout.setReadEventParams(getBookIdString(), getChapterId());
        pointOutLayout.setContentTextView(getResources().getString(R.string.open_push_float_content));
        pointOutLayout.setCloseNightShadow(true);
        pointOutLayout.setConfirmViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                notificationSetClicked = true;
                NotificationRemindManager.gotoSet(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pointOutLayout.setCloseViewOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                pointOutLayout.onClickEvent("关闭");
                pointOutLayout.hide();
                // Nulled so a later call builds a new layout and theme changes no longer reach the
                // closed one.
                pointOutLayout = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pointOutLayout.show();
        pointOutLayout.onExpose();
        pointOutLayout.notifyDayNightThemeChange();
        // Every show adds one to the stored count and records the time of the show.
        int count = SPHelper.getInstance().getInt("ReadPagePushLeadShowCount", 0);
        SPHelper.getInstance().setInt("ReadPagePushLeadShowCount", count + 1);
        SPHelper.getInstance().setLong("ReadPagePushLeadShowTime", System.currentTimeMillis());
    }

    private boolean handleAdInsertUrl(JNIMessageStrs messageStrs) {
        if (messageStrs != null && messageStrs.str1 != null) {
            // Both link schemes are consumed (true is returned) even when no ad proxy exists.
            // Without a proxy, isVideoText stays false and only the ad state is refreshed.
            if (messageStrs.str1.startsWith("iReaderAdInsertText://") || messageStrs.str1.startsWith("iReaderAdChapterEndVideo://")) {
                Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                boolean isVideoText = false;
                if (proxy != null) {
                    Bundle argsBundle = new Bundle();
                    argsBundle.putString("transact_command", "get_video_data");
                    argsBundle.putString("reward_video_position", "VIDEOFREE");
                    argsBundle.putString("param_video", "param_show_is_video_text");
                    Bundle retBundle = proxy.transact(argsBundle, null);
                    isVideoText = (Boolean) retBundle.get("param_show_is_video_text");
                }
                if (!isVideoText) {
                    AppPrivacyConfig.getInstance().refreshAdState(0, false, -1);
                } else {
                    if (proxy != null) {
                        Bundle argsBundle = new Bundle();
                        argsBundle.putString("transact_command", "show_video");
                        argsBundle.putString("reward_video_position", "VIDEOFREE");
                        argsBundle.putString("param_video_tactic_pos", "VIDEOFREE");
                        argsBundle.putString("param_video_bookid", bookId);
                        proxy.transact(argsBundle, new Callback() {
                            @Override
                            public void onReply(Bundle responseFrom, Object... args) {
                                // The video result is handled under the same VIDEOFREE position
                                // used in the request.
                                handleVideoCallback("VIDEOFREE", responseFrom);
                            }
                        });
                    }
                }
                return true;
            }
        }
        return false;
    }


    private void onSerializedEpubTurnChap(final int bookId, final int chapId) {
        LOG.I("GZGZ_FEE", "onSerializedEpubJNITurnChap,chapId=" + bookId + "chapId=" + chapId);
        // The chapter to fetch is the one after the current one: chapId 4 checks and downloads
        // chapter 5.
        final int next_chapId = chapId + 1;
        final String tarFilePathString = PATH.getSerializedEpubChapPathName(bookId, next_chapId);
        if (FILE.isExist(tarFilePathString)) {
            // A file already on disk needs no request. Outside auto-order only the page is
            // redrawn; with auto-order the core is told the chapter arrived and its fee page is
            // rebuilt.
            if (!autoOrderFlag) {
                refreshBookPage();
            } else {
                drmErrorTag = "onSerializedEpubJNITurnChap.isExist";
                notifyChapterDownloaded(bookId, next_chapId, false);
                refreshFeeHtml(next_chapId);
            }
        } else {
            Logger2.getInstance().reset();
            Logger2.getInstance().record("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + next_chapId);
            // Marks the chapter as in flight. Both the update callback and the cancel path reset
            // it to -1.
            downloadChapId = next_chapId;
            LOG.I("GZGZ_FEE", "onSerializedEpubJNITurnChap,chapFee=false");
            boolean chapFee = checkBookPermission(next_chapId, getCurrentBookItem(), false);
            ChapterFeeRequester.getInstance().requestChapter(bookId, next_chapId,
                    new ChapterUpdateListener() {

                        @Override
                        public void update(ChapterTask task, boolean taskFinish, Object data) {
                            downloadChapId = -1;
                            APP.hideProgressDialog();
                            boolean ok = taskFinish;
                            if (taskFinish) {
                                ok = FILE.isExist(tarFilePathString);
                                if (ok) {
                                    if (!autoOrderFlag) {
                                        refreshBookPage();
                                    } else {
                                        drmErrorTag = "onSerializedEpubJNITurnChap.chapFee";
                                        notifyChapterDownloaded(bookId,
                                                chapId + 1, false);
                                        refreshFeeHtml(chapId + 1);
                                    }
                                }
                            }
                            // The download counts as failed when the task did not finish or
                            // finished without leaving the chapter file. Outside auto-order the
                            // reader is closed, with a failure result only if the user did not
                            // cancel; with auto-order the reader stays open and the core is told
                            // the download failed.
                            if (!ok) {// 文件不存在
                                if (!autoOrderFlag) {
                                    if (!feeTaskCancelled) {
                                        String t = "on onSerializedEpubJNITurnChap -- " + "taskFinish=" + taskFinish;
                                        if (!taskFinish) {
                                            t += ", data=" + (data == null ? "null" : data.toString());
                                        }
                                        finishWithFailureResult(9, null, t + "::");
                                    }
                                    finish();
                                } else {
                                    APP.showToast(getResources().getString(R.string.chapter_accept_fail));
                                    layoutCore.onStopAutoScroll();
                                    layoutCore.notifyDownLoadChapFinish(false);
                                }
                                //手动刷新
                                if (readMenuBar != null) {
                                    if (readMenuBar.isShown()) {
                                        readMenuBar.refreshChapUI();
                                    }
                                }
                            }
                        }
                    }, isSilentOrder(), chapFee);
            showProgressDialog(AppStrings.PROGRESS_MESSAGE,
                    new ChapterFeeRequester.OrderCancelCallback() {
                        @Override
                        public void onCancel(Object msg) {
                            // Set before the failure callback can arrive, so a user cancel closes
                            // the reader without reporting a failure result.
                            feeTaskCancelled = true;
                            super.onCancel(msg);
                            //去除自动阅读
                            layoutCore.onStopAutoScroll();
                            layoutCore.notifyDownLoadChapFinish(false);
                            downloadChapId = -1;
                        }
                    }, null);
        }
    }

    private void adjustForMultiWindow() {
        // Runs only while a menu window is showing. If the system bar is hidden, it is forced back
        // on for the menu, with the fixed header padding outside multi-window mode and computed
        // padding inside it.
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveMode());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && readMenuBar != null) {
                SystemBarUtil.setSystemBarEnabled(statusBarTint, true);
                activity.showSystemStatusBar();
                if (!APP.isInMultiWindowMode) {
                    readMenuBar.setBarPadding(IMenu.MENU_HEAD_HEI);
                } else {
                    applyMenuBarPadding(readMenuBar);
                }
            }
        }
    }

    private void openChapterComment(int chapterIndex, int noteId) {
        trackComment("阅读页", "click_chaptercomment_action");
        String classPath = PluginOpener.getPluginPath("pluginwebdiff_djgroup") + "/TopicDetailFragment";

        Bundle args = new Bundle();
        args.putBoolean("fullScreen", false);
        args.putBoolean("allowDrag", true);
        args.putBoolean("closeNightShadow", false);
        args.putInt("topSpace", Util.dipToPixel(getActivity(), 80));
        args.putInt("topicType", 3);
        // The note id is passed under the requestDelay key.
        args.putInt("requestDelay", noteId);
        args.putString("bookId", getBookIdString());
        args.putInt("chapterId", chapterIndex);
        args.putBoolean("newActivity", true);

        args.putInt("inAnim", 0);
        args.putInt("outAnim", 0);
        args.putBoolean("isPortrait", APP.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        args.putBoolean("isInMultiWindowMode", APP.isInMultiWindowMode);
        args.putBoolean("isShowFinishAnim", false);
        // TTS page turning is switched off before the comment page covers the reader.
        setTtsPageTurnEnabled(false);
        PluginOpener.startPluginFragment(getActivity(), classPath, args, 12294);
    }

    private void releaseReaderHelper() {
        // Playback is stopped before release. The field is nulled so later calls do nothing.
        if (bookRenderer != null && bookRenderer.isPlaying()) {
            bookRenderer.stop();
        }
        if (bookRenderer != null) {
            bookRenderer.release();
            bookRenderer = null;
        }
    }

    private void applyThemeChange() {
        // The read config must be applied to the core before applyConfigChange, or the page is
        // redrawn with the old settings.
        applyReadConfig(this.layoutCore);
        // 应用配置到页面
        this.layoutCore.applyConfigChange();
        this.getSecondaryHelper().refreshTheme();
        this.getChapterHelper().onThemeChanged();
        if (bookEndView != null) {
            bookEndView.onThemeChanged();
        }
        AdUtil.onThemeChangeAd(bookEndAdView, ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeId, ConfigMgr.getInstance().getReadConfig().buildRenderConfig(), ConfigMgr.getInstance().getReadConfig().mRead_Theme.themeFlag);
        updateStatusBarColor();
        // isLoaded holds the night mode last applied. The day/night steps below run only when the
        // setting has changed, so repeated theme changes in the same mode skip them.
        if (isLoaded != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {// 换肤
            isLoaded = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            if (highLighter != null) {
                highLighter.setNightMode(isLoaded);
            }
            // Needs book to be non-null whenever the night setting has changed.
            configChanger.enableNightMode(isLoaded, book.supportsNightStyle());
            if (readMenuBar != null) {
                readMenuBar.refreshWhenNightChanged();
            }
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                // 切换夜间模式时需要更新系统底部导航条颜色
                SystemBarUtil.setNavigationBarColor(getActivity().getWindow(), ReadMenuAdapter.getNavigationBarColor());
            }
            refreshFeeHtml(-2);
            showDisplayText(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath());
            refreshNightDayViews();
            // A local copy is checked for null before the chapter patch item is reloaded.
            core layoutCoreRef = layoutCore;
            if (layoutCoreRef != null) {
                layoutCoreRef.reloadChapterPatchItem(false);
            }
            if (pointOutLayout != null) {
                pointOutLayout.notifyDayNightThemeChange();
            }
            updateStatusBarLightMode();
        }
    }

}
