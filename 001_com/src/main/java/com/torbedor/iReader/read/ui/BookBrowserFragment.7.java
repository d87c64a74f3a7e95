package com.torbedor.iReader.read.ui;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.PageEventTracker;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.online.OnlineManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadMenuSetting;
import java.util.List;
import java.util.Map;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public LayoutCore layoutCore;
    public BaseBook book;
    public ConfigChanger configChanger;
    public String bookType = "";
    /**
     * 用于判断亮度是否发生改变
     */
    boolean brightnessChanged = false;
    BookSessionHelper bookSession;
    String bookId;
    private boolean isRestore;
    private boolean dialogExited;

    private Rect visibleRect;

    private MotionEvent lastTouchEvent2 = null;

    private GuideManager guideHelper;

    private boolean isVideoWatching;
    private boolean isReloadAfterVideo;
    private boolean isPaused;
    private int catalogIndex;    //当前章节
    private UnlockOrderListener lockCallback;
    private boolean hasLoaded;
    private BookHighLight highLight;
    private WindowBase bottomWindow2;
    private String bookName;
    private String bookName2;
    private PointOutFloatLayout pointOutLayout;
    private boolean isMenuOpen;

    /**
     * 显示阅读菜单 ，字号
     */
    final void showReadMenu() {
        // The menu needs at least one layout, theme and style. If any list is empty, nothing opens
        // and bottomWindow2 keeps its old value.
        if (ConfigMgr.getInstance().getLayouts().size() == 0 || ConfigMgr.getInstance().getThemes().size() == 0
                || ConfigMgr.getInstance().getStyles().size() == 0) {
            return;
        }
        final WindowReadMenuSetting menu = new WindowReadMenuSetting(getActivity(), book);
        menu.isImmersive = isImmersiveMode();

        // bottomWindow2 points at the open menu until onClosed sets it back to null.
        bottomWindow2 = menu;
        menu.setParams(isAutoReadEnabled(), !isLandscapeOrientation());
        // Night state comes from the theme name prefix. It is pushed to the general config before
        // the menu is built, and a day theme is also recorded as the read-style choice.
        boolean isItem1Night = ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(isItem1Night);
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        String fontName = configChanger.getRenderConfig().getFontFamilyShowName();
        // A null or empty font display name is shown as the system default label.
        if (fontName == null || fontName.equals("")) {
            fontName = "系统默认";
        }
        menu.initFontInfo(configChanger.getRenderConfig().getFontSize(), fontName, new ListenerFont() {
            @Override
            public void onChangeFont(String fontId) {
            }

            @Override
            public void onChangeFontSize(int index) {
                configChanger.sizeTo(index);

                ArrayMap<String, String> map = new ArrayMap<>();
                String fontSize = String.valueOf(index);
                map.put("val", fontSize);
                BEvent.event("bkmu0501", map);
            }

            @Override
            public void tryLoadFont() {
                // The menu is dismissed first and the font screen starts 300 ms later.
                mControl.dissmiss(900000001);
                getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Plugin.startFont(getActivity(), null, 18,
                                isAutoReadEnabled());

                    }
                }, 300);

            }

            @Override
            public void gotoSettings() {
            }

            @Override
            public boolean changeHVLayout(boolean v) {

                return true;
            }

            @Override
            public boolean changeLanguage(boolean isTraditional) {
                return true;
            }

        });
        menu.initThemeInfo(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getThemes());
        menu.setListenerStyleItem(new StyleItemListener() {
            @Override
            public boolean onStyleItemClick(final OrderedItem item, final int which) {
                // Repeated quick taps and a null item are rejected with false, and the theme stays
                // unchanged.
                if (Util.inQuickClick()) {
                    return false;
                }
                if (item == null) {
                    return false;
                }
                // Night mode is captured before themeTo, so enableNightMode gets the mode that was
                // active before the switch.
                final boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
                // Only which == 1 applies a theme. Any other value returns true with no change.
                if (which == 1) {
                    fadeOutBitmapOverlay(new Runnable() {
                        @Override
                        public void run() {
                            // "theme_user" opens the custom background window instead of applying
                            // a theme.
                            if (item.themeName.equalsIgnoreCase("theme_user")) {
                                showBackgroundThemeWindow();
                            } else {
                                // The selection event is reported only when the picked theme
                                // differs from the current one. The click is reported every time.
                                if (!item.themeName.equals(ConfigMgr.getInstance().getReadConfig().mUseTheme)) {
                                    AdEventReporter.reportEvent("reading_color_selected", ConfigMgr.getThemeEventValue(item.themeName));
                                }
                                AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", ConfigMgr.getThemeEventValue(item.themeName));

                                configChanger.themeTo(item.themeName, isBookBusy());
                                if (item.themeName.startsWith("theme_bg_yejian")) {
                                    // Night themes are stored as the read-night theme before
                                    // enableNightMode reads isNightMode for its third argument.
                                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.themeName);
                                    if (configChanger != null)
                                        configChanger.enableNightMode(true, book.isFixedLayout(), !ConfigMgr.getInstance().getReadConfig().isNightMode());
                                } else {
                                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                    if (configChanger != null)
                                        configChanger.enableNightMode(false, book.isFixedLayout(), isNight);
                                }
                                ReadEventLogger.logSetting(getBookIdString(), "background_color", item.themeName);

                                // The navigation bar colour is set here only while the system bar
                                // is hidden.
                                if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                                    int color = ReadMenuAdapter.getNavigationBarColor();
                                    SystemBarUtil.setNavigationBarColor(getActivity().getWindow(), color);
                                }
                                updateStatusBarLightMode();
                            }
                            // These steps run for both the custom background and a normal theme.
                            showDisplayText(configChanger.getRenderConfig().getBgColor(), configChanger.getRenderConfig().isUseBgImgPath2(),
                                    configChanger.getRenderConfig().getBgImgPath());
                            if (layoutCore != null) {
                                layoutCore.reloadChapterPatchItem(false);
                            }
                            if (pointOutLayout != null) {
                                pointOutLayout.notifyDayNightThemeChange();
                            }

                            setupGuideListeners();
                        }
                    });
                }
                return true;
            }
        });
        menu.initPageEffectInfo(ConfigMgr.getInstance().getReadConfig().mBookEffectMode, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View v) {
                // The view tag must be an Integer. Index 3 is scroll paging.
                final int index = (Integer) v.getTag();
                if (index == 3) {
                    ReadEventLogger.logSettingWithAccess(getBookIdString(), "turn_page", String.valueOf(index), hasReadAccess(false));
                } else {
                    ReadEventLogger.logSetting(getBookIdString(), "turn_page", String.valueOf(index));
                }
                AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", getFlipModeName(index));
                boolean mEnableTwoPage = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
                Configuration conf = getResources().getConfiguration();
                final boolean isPortrait = (conf != null && conf.orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
                // In landscape with two-page reading on, only index 1 is accepted. Others show a
                // toast and stop before the selection changes.
                if (index != 1 && isPortrait && mEnableTwoPage) {
                    APP.showToast(APP.getString(R.string.hs_two_page_not_scroll_page));
                    // Every return path calls trackViewOnClick so the instrumented click is always
                    // recorded.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (index == 3) {    // 滚动翻页
                    // Scroll mode is refused in this order: exit event, vertical layout, HTML fee
                    // page, fixed layout. Each refusal returns before setPageItemSelector, so the
                    // old selection stays.
                    PageEventTracker.trackScrollPageClick(book.getBookItem().mName, bookId, hasReadAccess(false), v.isSelected());
                    // When sendExitEventIfNeeded returns false the menu closes without animation
                    // and nothing else changes.
                    if (!sendExitEventIfNeeded(-1, "book_menu_slide")) {
                        menu.closeWithoutAnimation();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (book.isVerticalLayout()) {
                        APP.showToast(APP.getString(R.string.vertical_layout_not_import_Flipreading));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(APP.getString(R.string.book_pre_read_scroll_page));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (book.isFixedLayout()) {
                        APP.showToast(APP.getString(R.string.book_not_scroll_page));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                menu.setPageItemSelector(v);

                final ArrayMap<String, String> parms = new ArrayMap<String, String>();
                String set = String.valueOf(index);
                parms.put("set", set);
                BEvent.event("mu050804", parms);

                if (index == 3) {
                    // A patch page on screen is removed before switching to scroll mode.
                    if (layoutCore != null && layoutCore.isPatchPageCur()) {
                        removeCurtPatchPage(false);
                    }
                }
                // The page effect is set first. Then the read mode follows it: Scroll for index 3,
                // Read for all others.
                configChanger.turnBookEffectTo(index, book.isFixedLayout());
                if (index == 3) {
                    configChanger.readModeTo(Config_Read.ReadMode.Scroll);
                } else {
                    configChanger.readModeTo(Config_Read.ReadMode.Read);
                }
                onMenuStateChanged(false);
                AdEventReporter.reportEvent("turning_page", set);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        menu.setButtomClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if ("AUTO_PAGE".equals(tag)) {
                    AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", "自动翻页");
                    ReadEventLogger.logActionWithAccess(getBookIdString(), "autoflip", hasReadAccess(false));

                    if (!sendExitEventIfNeeded(-1, "book_menu_auto")) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Feature task 11 is added, the patch page removed and auto scroll attempted
                    // before the fee-page check. On an HTML fee page the menu stays open after the
                    // toast.
                    TaskMgr.getInstance().addFeatureTask(11);
                    removeCurtPatchPage(false);
                    showAutoScrollTip();
                    layoutCore.onTryStartAutoScroll();
                    if (layoutCore.isHtmlFeePageCur()) {
                        APP.showToast(R.string.book_pre_read_auto_scroll);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    menu.closeWithoutAnimation();

                    // Two-page and vertical layouts only get a toast, after the menu has already
                    // closed and the auto-scroll attempt was made.
                    if (layoutCore.isTwoPage()) {//当前是双页
                        APP.showToast(
                                APP.getString(R.string.double_flip_not_import_autoreading));
                    } else if (book.isVerticalLayout()) {
                        APP.showToast(APP.getString(R.string.vertical_layout_not_import_autoreading));
                    }
                } else if ("ADJUST_SCREEN".equals(tag)) {
                    menu.closeWithoutAnimation();
                    toggleLandscape();
                } else if ("PROTECT_EYES".equals(tag)) {
                    // The event name reflects the state before toggling. The stored flag is then
                    // flipped.
                    ReadEventLogger.logAction(getBookIdString(), ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "eyeshield_off" : "eyeshield_on");
                    Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                    menu.updateEyeStatus();
                } else if ("MORE_SETTING".equals(tag)) {
                    menu.close();
                    openReadSetting();
                } else if ("ADJUST_STYLE".equals(tag)) {
                    showStyleWindow();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        menu.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int status) {
                ReadEventLogger.logExposure("19-202-300-400-501-e", getBookIdString(), "reading_toolbar");
            }

            @Override
            public void onClosed(int status) {
                // The brightness event is sent at most once per close, and the flag is reset
                // before sending.
                if (brightnessChanged) {
                    brightnessChanged = false;
                    Map<String, String> map = new ArrayMap<>();
                    map.put("bar", "mutil");
                    map.put("page_type", "reading");
                    map.put("cli_res_type", "change_brightness");
                    map.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    map.put("book_type", bookType);
                    BEvent.clickEvent(map, true, null);

                }
                SystemBarUtil.closeNavigationBar(getActivity());

                //菜单关闭时，移除对应的引导提示
                if (guideHelper != null && guideHelper.getPopupGravity() == 19) {
                    guideHelper.dismissGuides();
                }

                bottomWindow2 = null;
            }
        });
        mControl.show(900000001, menu);
    }

    /**
     * Returns false when layoutCore is missing or the chapter list is null or empty.
     */
    private boolean loadCatalog() {
        if (layoutCore == null) {
            return false;
        }

        List<ChapterItem> list = book.getChapterList(false);
        if (list != null) {
            int count = list.size();
            if (count <= 0) {
                return false;
            }

            // The catalog is cleared and rebuilt between addCatalogStart and addCatalogOver. Only
            // EBK3ChapterItem entries are added, and null or other item types are skipped. True is
            // returned even if none were added.
            layoutCore.clearCatalogList();
            layoutCore.addCatalogStart(book.getCatalogBookId(), book.getCatalogVersion());
            for (int i = 0; i < count; i++) {
                ChapterItem temp = list.get(i);
                if (temp != null && temp instanceof EBK3ChapterItem) {
                    EBK3ChapterItem c = (EBK3ChapterItem) temp;
                    layoutCore.addCatalogItem(c.mName, c.mWordCount, c.getChapIndex(), c.getEditVersion(), c.isDeleted());
                }
            }
            layoutCore.addCatalogOver();
        } else {
            return false;
        }
        return true;
    }

    /**
     * If this book is not already in TTS, a permitted book either starts playback (when TTS is
     * free and the check passes) or goes through video unlock. A null or non-permitted book gets a
     * toast.
     */
    final void enterTts() {
        if (!TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
            if (book != null && book.isTtsAllowed()) {

                if (appconfig.AppPrivacyConfig.getInstance().isTtsFree()) {
                    if (checkTtsAvailable()) {
                        startTtsPlayback(true);
                    }
                } else {
                    handleVideoUnlock("VIDEOFREE", "VIDEOUNLOCKTIME", true);
                }
            } else {
                if (PluginRely.isDebuggable()) {
                    LOG.D("TTS", "当前书籍没有版权，不支持tts");
                }
                APP.showToast(R.string.book_forbiden_tts);
            }
        } else {
            // For a book already in TTS, listen-and-read mode is turned on, the file path and id
            // are stored, and paused playback is resumed.
            if (TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2())) {
                LOG.E("lrAd", "【边听边读】enterTTSByListenAndRead" + "  setInListenAndReadMode  true ");
                setListenModeEnabled(true);
                TTSEntryUtils.setReadAndListenModeInfo(new Pair<String, String>(getBookFilePath(), String.valueOf(getBookId2())));
                if (TTSEntryUtils.isCurrentTTSPause(getBookFilePath(), getBookId2())) {
                    TTSEntryUtils.resumeTTS();
                }

            }

        }

    }

    /**
     * A cached view keyed by adDataSourceType is reused only if it is a DirectUnlockOrderView.
     * Only newly built views get lockCallback attached here.
     */
    private DirectUnlockOrderView getUnlockOrderView(JNIAdItem adItem, ReadOrder readOrder) {
        DirectUnlockOrderView orderView = null;
        View view = getCachedView(adItem.adDataSourceType);
        if (view != null && view instanceof DirectUnlockOrderView) {
            orderView = (DirectUnlockOrderView) view;
        }

        if (orderView == null) {
            orderView = new DirectUnlockOrderView(getContext());
            orderView.setUnlockListener(lockCallback);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取UnlockOrderView: 新建view： " + ((JNIAdItem) adItem).adDataSourceType + "--当前章节是：" + catalogIndex);
            }
        } else {
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE", "获取orderView: 复用view ： " + ((JNIAdItem) adItem).adDataSourceType + "--当前章节是：" + catalogIndex);
            }
        }
        orderView.setReadOrder(readOrder);
        // Chapter info is set only when the current chapter index equals the item's
        // adDataSourceType.
        if (catalogIndex == ((JNIAdItem) adItem).adDataSourceType) {
            orderView.setChapterInfo(getBookId2(), catalogIndex);
        }
        int bgColor = configChanger.getRenderConfig().getBgColor();
        boolean useBgImgPath = configChanger.getRenderConfig().isUseBgImgPath2();
        String bgImgPath = configChanger.getRenderConfig().getBgImgPath();

        // The theme is refreshed on every call, so a reused view follows the current background.
        orderView.updateTheme(getBackgroundColorKey(bgColor, useBgImgPath, bgImgPath));

        // The view is detached from any previous parent so the caller can add it again without a
        // parent conflict.
        ViewParent parent = orderView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(orderView);
        }
        return orderView;
    }

    /**
     * Does nothing while a highlight is already held. Feature task 16 is added whether or not the
     * note is saved.
     */
    private void addHighlight() {
        if (highLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            long id = book.addHighlightNote(null, color);
            TaskMgr.getInstance().addFeatureTask(16);
            // A negative id means the note already exists. Only a new note sends the colour event.
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            } else {
                ArrayMap<String, String> parms = new ArrayMap<>();
                String c = String.valueOf(color);
                parms.put("color", c);
                parms.put("tg", "pan");
                BEvent.event("ps_color", parms);
            }
            // The selection highlight is cleared in both cases.
            clearBookHighLight();
        }
    }

    /**
     * Returns whether the passive video was shown. isMenuOpen holds that result until the video
     * reports close.
     */
    private boolean requestPassiveVideo(long chapterUUID) {

        isMenuOpen = VideoAdBridge.showPassiveVideo(chapterUUID, new Callback() {

            @Override
            public void onReply(Bundle bundle, Object... obj) {

                if (bundle != null) {
                    String cmd = bundle.getString("transact_command");
                    // The end command needs no action. Only the close command is handled.
                    if ("passiveWatchVideoEnd".equals(cmd)) {// 播放结束

                    } else if ("passiveWatchVideoClose".equals(cmd)) {
                        isMenuOpen = false;

                        // After close, the online state refreshes only when no video is being
                        // watched or the dialog has exited. Then the book is either deleted for
                        // reload or closed.
                        if (!isVideoWatching || dialogExited) {
                            OnlineManager.getInstance().refresh();

                            if (isReloadAfterVideo) {
                                deleteCurrentBook();
                            } else {
                                onBookClosed();
                            }

                        }
                    }

                }

            }
        });
        return isMenuOpen;
    }

    /**
     * Drops only the field reference. The highlight shown on the page is cleared separately by
     * clearBookHighLight.
     */
    private final void clearHighlight() {
        highLight = null;
    }

}
