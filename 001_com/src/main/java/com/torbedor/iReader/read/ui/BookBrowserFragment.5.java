package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.CloudProgressListener;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSDoubleClickTipsView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.extension.view.listener.StyleItemListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerFont;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.iReader.ui.window.WindowReadFont;
import java.util.ArrayList;
import java.util.Map;
import files.FileDeleter;
import cloudsync.BookKeyHelper;
import cloudsync.CloudManager;
import listen.ListenStateChecker;

/**
 * Reading screen fragment that opens windows for brightness and fonts, starts text-to-speech for
 * the current book, removes highlights and loads reading progress from the cloud.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public BaseBook book;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    private View.OnKeyListener keyListener;
    boolean brightnessChanged = false;
    private WindowBase topWindow;
    private AbsWindow currentWindow;
    HighLighter highLighter;
    private BookHighLight highLight;
    private boolean hasLoaded;
    private boolean bookOpened;
    private Rect visibleRect;
    private Searcher searcher;
    public String bookType = "";
    private MotionEvent lastTouchEvent2 = null;
    private long readTime;
    private boolean needsPositionReset;
    private boolean cloudSyncPending;
    private CloudItem cloudItem;
    private GuideManager guideHelper;
    private boolean isVertical;
    private String bookName;
    boolean canStartTtsWhenInstalled;
    private boolean ttsEntryRequested;
    private TTSReturnToTTSView ttsReturnView;
    TTSDoubleClickTipsView ttsDoubleClickTips;
    private boolean isRewardLocked;
    private boolean isRewardOpened;
    private BookBrowserTtsCallback ttsEntryCallback;

    /**
     * Works in two steps and only while isRewardOpened is set. The first call clears
     * isRewardLocked and the next one clears isRewardOpened.
     */
    private void clearTtsPending() {
        if (isRewardOpened) {
            if (isRewardLocked) {
                isRewardLocked = false;
            } else {
                isRewardOpened = false;
            }
        }
    }

    private void showBrightnessWindow() {
        boolean night;
        float progress;
        WindowReadBrightNew windowBright = new WindowReadBrightNew(getActivity());
        currentWindow = windowBright;
        windowBright.isImmersive = isImmersiveMode();
        windowBright.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int kind) {
            }

            @Override
            public void onClosed(int kind) {
                SystemBarUtil.closeNavigationBar(getActivity());
                if (brightnessChanged) {
                    brightnessChanged = false;
                    Map<String, String> extra = new ArrayMap<>();
                    extra.put("bar", "mutil");
                    extra.put("page_type", "reading");
                    extra.put("cli_res_type", "change_brightness");
                    extra.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    extra.put("book_type", bookType);
                    BEvent.clickEvent(extra, true, null);
                }
                currentWindow = null;
            }
        });
        // Night and day keep separate auto flags and brightness values, so the active mode chooses
        // which pair feeds the window.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            night = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            progress = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            night = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            progress = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        // The slider runs from 10 to 100 in steps of 1. The stored brightness is scaled by 100 and
        // truncated, so 0.456 becomes 45.
        int level = 100;
        windowBright.init(level, 10, (int) (progress * 100), 1, night, true);

        String theme = ConfigMgr.getInstance().getReadConfig().mUseTheme;
        // The night flag in general config follows the theme name prefix, matching how themes are
        // recognised when picked in the font window.
        boolean nightNow = theme.startsWith("theme_bg_yejian");
        ConfigMgr.getInstance().getGeneralConfig().changeNight(nightNow);
        // The read-style record is updated only in day mode, so a night theme never replaces the
        // remembered day theme.
        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        mControl.show(900000001, windowBright);
    }

    private void startTtsPlayback(boolean afterInstall) {
        String filePath = PATH.getBookCoverPath(book.getBookItem().mFile);
        // An empty or missing cover file is replaced by the default shelf cover for this book's
        // type and id.
        if (TextUtils.isEmpty(filePath) || !FileDeleter.isFileExist(filePath)) {
            filePath = BookshelfManager.getDefaultCoverPath(book.getBookItem().mType, book.getBookItem().mBookID);
        }
        // A chapter name of null falls back to a fixed title so the bean always gets a name.
        String chapName = layoutCore.getChapterNameCur() == null ? "版权信息" : layoutCore.getChapterNameCur();
        // The local TTSSaveBean shadows the book field, so the fields below are reached through
        // this.book. The fee flag is true when the book is not free or the current page is an HTML
        // fee page.
        TTSSaveBean book = UtilTools.createTTSBean(this.book.getBookItem().mBookID, this.book.getBookItem().mFile, this.book.getBookName(), this.book.getBookAuthor(), chapName, !this.book.isBookFree() || layoutCore.isHtmlFeePageCur(), filePath);
        // The entry callback is registered only once per book file path, and an existing one is
        // kept.
        if (TTSEntryUtils.getEntryCallback(getBookFilePath()) == null) {
            TTSEntryUtils.setEntryCallback(this.getBookId2(), this.getBookFilePath(), ttsEntryCallback);
        }
        if (afterInstall) {
            ttsEntryRequested = true;
            if (isTtsPluginReady()) {
                // Another book's speech is stopped and its instance released before this book's
                // bean is saved and listening starts. Without that, two books would compete for
                // playback.
                if (TTSEntryUtils.isInTTS() && !TTSEntryUtils.isCurrentBookIsInTTS(this.getBookFilePath(), this.getBookId2())) {
                    TTSEntryUtils.stopTTS(BID.TTSStopBy.menu);
                    TTSEntryUtils.exitInstance();
                }
                UtilTools.saveTTSBeanToSp(book);
                ListenStateChecker.prepare();
                ListenStateChecker.startListening(false, book.getBookID());
                canStartTtsWhenInstalled = false;
            } else {
                // The plugin is not ready yet, so the request is remembered in
                // canStartTtsWhenInstalled to start playback later.
                canStartTtsWhenInstalled = true;
            }
        } else {
            // Opening the play screen clears both pending flags. It passes the first-open flag and
            // the reading timestamp.
            ttsEntryRequested = false;
            canStartTtsWhenInstalled = false;
            Bundle args = new Bundle();
            args.putBoolean(CONSTANT.TTS_OPEN_IS_FIRST, needsPositionReset);
            args.putLong(CONSTANT.TTS_OPEN_TIME_STAMP, readTime);
            TTSEntryUtils.entryTTSPlayScreen(book, true, true, args);
        }
    }

    /**
     * Returns -1 until pagination has finished, and also when the chapter index is 0 or below or
     * the catalog is empty. Chapter 3 of 12 gives 25.0.
     */
    private float getReadProgressPercent() {
        float percent = -1;
        if (layoutCore != null && layoutCore.isDividePageFinished()) {
            int index = getChapterIndex3();
            int count = layoutCore.getCatalogCount();
            if (index > 0 && count > 0)
                percent = index * 100f / count;
        }
        return percent;
    }

    /**
     * With an active highlight, it is removed from the book and its unique key is sent to cloud
     * sync, but only when the book key is non-empty. Without one, only the text selection is
     * cleared. The highlight display is cleared in both cases.
     */
    private void saveOrClearHighLight() {
        if (highLight != null) {
            book.removeHighLight(highLight);
            if (highLight != null) {
                String bookKey = BookKeyHelper.getBookKey(book.getBookItem());
                if (!StringUtil.isEmpty(bookKey)) {
                    String hightKey = highLight.getUnique();
                    ArrayList<String> hightKeys = new ArrayList<>();
                    hightKeys.add(hightKey);
                    CloudManager.getInstance().syncHighLights(2, bookKey, hightKeys);
                }
                // Clearing the field makes the next call take the selection-only branch.
                highLight = null;
            }
        } else {
            book.clearHighLightSelection();
        }
        clearBookHighLight();
    }

    private void refreshNightDayViews() {
        // Only views still attached to a parent are refreshed.
        if (ttsDoubleClickTips != null && ttsDoubleClickTips.getParent() != null) {
            ttsDoubleClickTips.refreshNightDay();
        }
        if (ttsReturnView != null && ttsReturnView.getParent() != null) {
            ttsReturnView.refreshNightDay();
        }
    }

    /**
     * The window is not shown unless layouts, themes and styles are all non-empty.
     */
    private void showFontWindow() {
        if (ConfigMgr.getInstance().getLayouts().size() == 0)
            return;
        if (ConfigMgr.getInstance().getThemes().size() == 0)
            return;
        if (ConfigMgr.getInstance().getStyles().size() == 0)
            return;
        // 0 means the book cannot switch layouts. Otherwise it is 2 for the alternate layout type
        // and 1 for the other.
        int type = 0;
        if (book.supportsLayoutSwitch()) {
            type = book.isAlternateLayoutType() ? 2 : 1;
        }
        final WindowReadFont windowStyle = new WindowReadFont(getActivity(), book, layoutCore.getLanguageMode(), type);
        windowStyle.setBookVip(isAutoReadEnabled());
        topWindow = windowStyle;
        String fontName = configChanger.getRenderConfig().getFontFamily();
        if (fontName != null && fontName.equals(""))
            fontName = null;

        windowStyle.isImmersive = isImmersiveMode();

        windowStyle.setListener(configChanger.getRenderConfig().getFontSize(), new ListenerFont() {
            @Override
            public void gotoSettings() {
                mControl.dissmiss(windowStyle.getId());
                openReadSetting();
            }

            @Override
            public void onChangeFont(String path) {

            }

            @Override
            public void onChangeFontSize(int size) {
                configChanger.sizeTo(size);
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("val", String.valueOf(size));
                BEvent.event("bkmu0501", map);
            }

            @Override
            public void tryLoadFont() {
                // The font screen starts 300 ms after the dismiss, not right away.
                mControl.dissmiss(900000001);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BEvent.event("more_fonts", 2);
                        Plugin.startFont(getActivity(), null, 18, isAutoReadEnabled());
                    }
                }, 300);
            }

            @Override
            public boolean changeHVLayout(boolean vertical) {
                // A non-zero layout lock refuses the switch with a toast and returns false.
                if (book != null && book.getLayoutLockType() != 0) {
                    APP.showToast(R.string.book_forbiden_layout_type_change);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                // The event value is 0 for vertical and 1 for horizontal.
                map.put("tg", String.valueOf(vertical ? 0 : 1));
                BEvent.event("verTyp", map);

                configChanger.changeHVLayout(vertical);
                isVertical = vertical;
                // The highlighter has to know the direction, or selections would be drawn for the
                // old layout.
                if (highLighter != null) {
                    highLighter.setIsVertical(isVertical);
                }
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
                    layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
                    layoutCore.reloadTurnEffect();
                }
                // Search state is reset after a layout or language change because result positions
                // come from the old layout.
                if (searcher != null) {
                    searcher.reset();
                }
                return true;
            }

            @Override
            public boolean changeLanguage(boolean isCJK) {
                if (book != null && !book.canChangeLanguage()) {
                    APP.showToast(R.string.book_forbiden_fjc);
                    return false;
                }
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bid", String.valueOf(book.getBookItem().mBookID));
                map.put("tg", String.valueOf(isCJK ? 0 : 1));
                BEvent.event("bkmu060302", map);

                configChanger.changeLauguage(isCJK);
                if (searcher != null) {
                    searcher.reset();
                }
                return true;
            }
        });
        windowStyle.setUserSet(ConfigMgr.getInstance().getReadConfig().mUseTheme, ConfigMgr.getInstance().getReadConfig().mUseLayout, ConfigMgr.getInstance().getReadConfig().mUseStyle);
        windowStyle.setSummaryMap(
                ConfigMgr.getInstance().getThemes(),
                ConfigMgr.getInstance().getStyles(),
                ConfigMgr.getInstance().getLayouts());
        windowStyle.setListenerStyleItem(new StyleItemListener() {
            @Override
            public boolean onItemClick(final OrderedItem item, int type) {
                if (item == null)
                    return false;
                if (type == 1) {
                    // VIP themes other than theme_user need tryEnableReading(-1). If that fails,
                    // the window closes and the click is refused.
                    if (item.isVip && !item.name.equalsIgnoreCase("theme_user") && !tryEnableReading(-1)) {
                        mControl.dissmiss(900000001);
                        return false;
                    }
                    // The theme is applied only after the bitmap overlay fades out.
                    fadeOutBitmapOverlay(new Runnable() {
                        @Override
                        public void run() {
                            if (item.name.equalsIgnoreCase("theme_user")) {
                                showBackgroundThemeWindow();
                                EventMapData mapData2 = new EventMapData();
                                mapData2.page_type = "reading";
                                mapData2.page_name = "书籍阅读页";
                                mapData2.page_key = getBookIdString();
                                mapData2.cli_res_type = "background";
                                Util.clickEvent(mapData2);
                            } else {
                                configChanger.themeTo(item.name, isBookBusy());
                                // Picking a night theme records it as the read-night theme. Day
                                // themes update the read-style record and clear the night flag.
                                if (item.name.startsWith("theme_bg_yejian")) {
                                    ConfigMgr.getInstance().getReadConfig().changeReadNight(item.name);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                                } else {
                                    ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                                    ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                                }
                                ArrayMap<String, String> map = new ArrayMap<>();
                                map.put("val", item.name);
                                BEvent.event("bkmu0601", map);
                            }

                            showDisplayText(configChanger.getRenderConfig().getBgColor(),
                                    configChanger.getRenderConfig().isUseBgImgPath2(),
                                    configChanger.getRenderConfig().getBgImgPath());
                            refreshFeeHtml(-2);
                        }
                    });
                } else if (type == 2) {
                    if (item.name.equalsIgnoreCase("theme_user")) {
                        showCustomDistanceWindow(item);
                        EventMapData mapData2 = new EventMapData();
                        mapData2.page_type = "reading";
                        mapData2.page_name = "书籍阅读页";
                        mapData2.page_key = getBookIdString();
                        mapData2.cli_res_type = "distance";
                        Util.clickEvent(mapData2);
                    } else {
                        configChanger.styleTo(item.name);
                        // Choosing a style also switches to the layout paired with that style in
                        // the window.
                        OrderedItem layoutItem = windowStyle.getStyle2Layout(item.name);
                        configChanger.layoutTo(layoutItem.name, 0, isBookBusy());
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("val", item.name);
                        BEvent.event("bkmu0604", map);
                    }
                }
                return true;
            }
        });
        windowStyle.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int kind) {
            }

            @Override
            public void onClosed(int kind) {

                // brightnessChanged is a shared field, so a brightness change is reported by
                // whichever window closes first, and only once.
                if (brightnessChanged) {
                    brightnessChanged = false;
                    Map<String, String> extra = new ArrayMap<>();
                    extra.put("bar", "mutil");
                    extra.put("page_type", "reading");
                    extra.put("cli_res_type", "change_brightness");
                    extra.put("mode", ConfigMgr.getInstance().getReadConfig().isNightMode() ? "night_mode" : "day_mode");
                    extra.put("book_type", bookType);
                    BEvent.clickEvent(extra, true, null);
                }

                SystemBarUtil.closeNavigationBar(getActivity());
                // A type-19 guide still showing is dismissed together with this window.
                if (guideHelper != null && guideHelper.getShowingGuideType() == 19) {
                    guideHelper.dismiss();
                }
                topWindow = null;
            }
        });

        mControl.show(900000001, windowStyle);
        setScreenAdjustItem(windowStyle.getWindowReadType());
        showOldGuideDialog("guideOld19");
    }

    private void checkClipboardPermission() {
        // After the user allows it once, the choice is stored and later copies skip the dialog.
        if (!SPHelperTemp.getInstance().getBoolean("isAllowClipboard", false)) {
            AlertDialogController dialogController = ((Activity_BookBrowser_TXT) getActivity()).getAlertDialogController();
            String message = getString(R.string.recommend_read_clipbrd);
            dialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int event, Object msg) {
                    // 11: the user allowed clipboard access
                    if (event == 11) {
                        SPHelperTemp.getInstance().setBoolean("isAllowClipboard", true);
                        copySelectedText();
                    }
                }
            });
            dialogController.showDialog(getActivity(), message, "提示",
                    getString(R.string.op_no),
                    getString(R.string.recommend_allow), true, false);
        } else {
            copySelectedText();
        }
    }

    private void loadCloudProgress() {
        CloudManager.getInstance().requestReadProgress(layoutCore, book.getBookItem().mID, new CloudProgressListener() {
            @Override
            public void onFinish(ArrayList result) {
                // The refresh is posted to the handler, so bookmarks and page redraw run there
                // even when the result is empty.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (highLighter != null && book != null) {
                            highLighter.setBookMarks(book.getBookMarks());
                            layoutCore.onRefreshPage(false);
                        }
                    }
                });
                // A null result counts as empty, and empty results leave cloudItem and
                // cloudSyncPending unchanged.
                final int length = result == null ? 0 : result.size();
                if (layoutCore == null || book == null)
                    return;
                if (length > 0) {
                    // Only the first item is used. Clearing the pending flag before message 2006
                    // means the handler sees the finished state.
                    cloudItem = (CloudItem) result.get(0);
                    cloudSyncPending = false;
                    if (getHandler() != null) {
                        getHandler().sendEmptyMessage(2006);
                    }
                }
            }

            @Override
            public void onError(int code) {
                // Failures are logged only in debuggable builds and are otherwise ignored.
                if (PluginRely.isDebuggable()) {
                    LOG.D("handleAlertCloudSys", "handleAlertCloudSys: 阅读页打开书 请求服务端进度数据，请求失败 " + code);
                }
            }
        });
    }

}
