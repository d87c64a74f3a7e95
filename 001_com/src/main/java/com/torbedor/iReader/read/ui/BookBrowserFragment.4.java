package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.PageEventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.drm.DrmCallback;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSDoubleClickTipsView;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.read.task.ConfigItem;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowMenu_Bar;
import com.torbedor.iReader.ui.window.WindowReadBright;
import com.torbedor.report.ReportSender;
import com.torbedor.report.report.ReportField;

import java.lang.ref.WeakReference;
import logging.Logger2;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public BaseBook book;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public String bookPath2;
    public BookView bookView;

    private WindowBase topWindow;
    private WindowCustomBackgroundTheme themeWindow;

    private ReadingStatsManager readTimer;
    private String bookName;
    private BookSession epubConverter;
    private AbsWindow autoScrollWindow;
    private CloudItem cloudItem;
    private BrowserDelegate browserDelegate;

    HighLighter highLighter;
    IdeaManager ideaManager;

    private boolean hasLoaded;

    private BookHighLight highLight;
    private Rect highlightRect;

    private boolean bookOpened;

    boolean autoOrderFlag;

    private boolean drmPassed;
    private boolean autoBuyEnabled;
    private String traceId;
    private String bookFrom;
    String bookId;

    private boolean autoOrderPending;
    private boolean drmDialogShowing;

    private TTSReturnToTTSView ttsReturnView;
    TTSDoubleClickTipsView ttsDoubleClickTips;
    private Runnable hideTipsRunnable;


    private int lastPageIndex = -1;

    private static WeakReference<BookBrowserFragment> instanceRef;

    /**
     * With no network, the server round trip is skipped and handleDrmTimeStamp falls back to the
     * phone clock. Once a time stamp has succeeded, drmPassed short-circuits any later request.
     */
    private final void requestDrmTimeStamp() {

        LOG.E("LOG", "down DRM TimeStamp");
        boolean haveNet = DeviceInfor.getNetTypeImmediately(APP.getAppContext()) != -1;
        if (!haveNet) {
            handleDrmTimeStamp(null, "NET_TYPE_INVALID=true");
            return;
        }
        if (drmPassed) {
            refreshPageWithIndex(7);
            getHandler().sendEmptyMessage(406);
            return;
        }
        {
            DRMHelper drmHelper = new DRMHelper();
                drmHelper.setDrmCallback(new DrmCallback() {

                    @Override
                    public void onComplete(final String s) {
                        // The DRM callback result is posted through the application rather than
                        // handled on the callback's thread. A successful stamp is remembered in
                        // drmPassed.
                        IreaderApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                drmPassed = handleDrmTimeStamp(s, "onComplete");
                            }
                        });
                    }

                    @Override
                    public void onError(final String s) {
                        IreaderApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(s)) {
                                    // Error text is capped at 500 characters so the report stays
                                    // bounded.
                                    handleDrmTimeStamp(null, "onError=" + (s.length() > 500 ? s.substring(0, 500) : s));
                                }
                            }
                        });
                    }
                });
                drmHelper.requestTimeStamp();
        }
    }

    /**
     * Does nothing until a layout core exists.
     */
    private void setEnableKeyTouchEvent(boolean enable) {
        if (layoutCore == null) {
            return;
        }
        layoutCore.setConfigEnableKeyTouchEvent(enable);
    }

    /**
     * Skipped while the return-to-TTS view is showing. The tips view is created once and reused,
     * and it is added and tracked only when it has no parent, so repeated calls never attach it
     * twice.
     */
    final void showTtsDoubleClickTips() {
        if (bookView == null) {
            return;
        }
        if (isViewAttached2(ttsReturnView) && ttsReturnView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (UtilTools.isShowTTSTips(book)) {
            if (ttsDoubleClickTips == null) {
                ttsDoubleClickTips = new TTSDoubleClickTipsView(getContext());
                if (ttsDoubleClickTips.llClose != null) {
                    ttsDoubleClickTips.llClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Closing by hand and the timeout both swap the tips for the
                            // return-to-TTS view.
                            trackTtsButton("click_Ball", "关闭双击提示");
                            removeDoubleClickTips();
                            setupTtsReturnView();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }

            if (ttsDoubleClickTips.getParent() == null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = Util.dipToPixel2(80);
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                bookView.addView(ttsDoubleClickTips, lp);
                trackTtsButton( "popup_Ball","双击提示");
            }

            if (getHandler() != null) {
                // hide the tips automatically after five seconds
                hideTipsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        removeDoubleClickTips();
                        setupTtsReturnView();
                    }
                };
                // Hides the tips after 5000 ms unless they were closed earlier.
                getHandler().postDelayed(hideTipsRunnable, 5000);
            }
        } else {
            setupTtsReturnView();
        }
    }

    /**
     * On a patch page, removing that page is the page turn. On a fee page the turn is blocked.
     */
    private void goNextPage() {
        if (this.layoutCore != null) {
            if (this.layoutCore.isPatchPageCur()) {
                this.removeCurtPatchPage(false);
                return;
            }
            if (this.layoutCore.isHtmlFeePageCur()) {
                return;
            }
            this.layoutCore.onNextPage(0, 0);
            this.onViewReady();
        }
    }

    private void applyHighlightColor(int color, boolean shouldReport) {
        saveHighlightColor(color, shouldReport);
    }

    /**
     * A non-zero status makes the item usable at once. Status 0 needs a read timer whose time has
     * reached the item's threshold.
     */
    private boolean canUseConfigItem(ConfigItem item) {
        if (item.getStatus() != 0) {
            return true;
        }

        if (readTimer == null) {
            return false;
        }

        return getReadTimerZ() >= getItemTimeMillis(item);
    }


    /**
     * Clears the global flag so later global dialogs can show, and drops the pending cloud item.
     */
    private void onGlobalDialogDismiss(DialogInterface dialogInterface) {
        GlobalFieldRely.isShowingGlobalDialog = false;
        cloudItem = null;
    }

    // Applies the DRM server time, falling back to the phone time; reports the error when both fail.
    private boolean handleDrmTimeStamp(String timeStamp, String tag) {
        boolean success = true;
        String reportMsg = "";
        int error = -1;

        if (!StringUtil.isEmpty(timeStamp)) {
            error = core.setMemTime(timeStamp);
            if (error != 0) {
                reportMsg = "setMemTime=" + error + ",timeStamp=" + timeStamp;
            }
        }

        if (error != 0) {
            // The core takes the phone time in seconds, so 1,700,000,123,456 ms becomes
            // 1,700,000,123.
            long time = System.currentTimeMillis() / 1000;
            error = core.setPhoneCurtTime(time);
            if (error != 0) {
                reportMsg = reportMsg + " ; setPhoneCurtTime=" + error + ",curTime=" + time;
            }
        }

        if (error == 0) {
            if (!isSpecialBookType()) {
                getHandler().sendEmptyMessage(410);
            } else if (!autoOrderFlag) {
                refreshBookPage();
            }
        } else {
            success = false;
            refreshPageWithIndex(7);
            getHandler().sendEmptyMessage(406);
            String imei = SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "");
            reportMsg += " ; SPtime=" + imei + " ; " + tag;
            ArrayMap<String, String> drmMap = new ArrayMap<>();
            drmMap.put("book_id", getBookIdString());
            drmMap.put("bookPath", bookPath2);
            drmMap.put("error_msg", reportMsg);
            drmMap.put("scene_reason", String.valueOf(8));
            // autoOrderFlag selects the channel: "0" reports go through Logger2 and "1" reports
            // through ReportSender with the OPEN_BOOK field.
            drmMap.put("isOpenBook", autoOrderFlag ? "0" : "1");
            if (autoOrderFlag) {
                Logger2.getInstance().report(drmMap);
            } else {
                ReportSender.send(ReportField.OPEN_BOOK, drmMap);
            }
        }
        return success;
    }

    /**
     * When autoOrderFlag is set, the previous book file, its MainView and its layout core are torn
     * down first. The old core must be closed before layoutCore is reassigned from the session, or
     * it can no longer be reached.
     */
    private void initBookSession() {
        if (autoOrderFlag) {
            FILE.deleteFileSafe(bookPath2);
            if (bookView.getChildAt(0) instanceof MainView) {
                bookView.removeView(bookView.getChildAt(0));
            }
            layoutCore.close();
        }
        bookOpened = true;

        BookSession session = epubConverter;
        layoutCore = session.layoutCore;
        book = session.book;
        bookPath2 = session.bookPath;
        bookId = String.valueOf(book.getBookItem().mBookID);
        // Messages from the session are routed into this fragment's handleMessage.
        epubConverter.setMessageListener(new BookSession.MessageListener() {
            @Override
            public void onMessage(Message msg) {
                handleMessage(msg);
            }
        });
        setupBookView2();
    }

    private void showAutoScrollWindow() {
        // Scrolling is paused while the window is up. onClosed resumes it only when the closing
        // window is this one.
        layoutCore.onSuspendAutoScroll();
        final WindowAutoScroll autoScroll = new WindowAutoScroll(getActivity().getApplicationContext());
        autoScrollWindow = autoScroll;
        autoScroll.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        autoScroll.setListenerAutoScroll(new ListenerAutoScroll() {
            @Override
            public void changeScrollStatus(boolean close) {
                layoutCore.onStopAutoScroll();
                autoScroll.close();
                // Analytics failures are swallowed so they cannot stop the window from closing.
                try {
                    BEvent.event("bkmu0802");
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("tg", String.valueOf(0));
                    map.put("val", String.valueOf(ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed));
                    BEvent.event("bkmu08", map);
                } catch (Exception e) {
                }
            }

            @Override
            public void changeSpeed(int value, int action) {
                // The window slider runs opposite to the stored speed, so the stored speed is 101
                // minus the slider value. A speed of 30 shows as 71, and a slider value of 71
                // stores 30. The same mapping is used in init below.
                int speed = 101 - value;
                configChanger.autoScrollSpeedTo(speed);
                layoutCore.setConfigScrollSpeed(speed);
                // Only actions 1 and -1 are reported, as add and reduce. Any other action just
                // applies the speed.
                if (action == 1 || action == -1) {
                    if (book != null && book.getBookItem() != null) {
                        PageEventTracker.reportClickWithBlock("reading", book.getBookItem().mName, "" + book.getBookItem().mBookID, action == 1 ? "add" : "reduce", action == 1 ? "加速" : "减速", "window", "自动翻页弹窗", null);
                    }
                }
            }
        });
        autoScroll.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int id) {
                if (autoScroll.getId() == id) {
                    layoutCore.onResumeAutoScroll();
                }
                autoScrollWindow = null;
            }

            @Override
            public void onOpened(int id) {
            }
        });
        final SharedPreferences preferences = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScroll.setAutoScrollListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Toggles the stored mode between 0 and 1. The event sends "2" for new mode 0 and
                // "1" for mode 1.
                int mode = preferences.getInt("AutoScrollMode", 0) == 0 ? 1 : 0;
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("set", mode == 0 ? "2" : "1");
                BEvent.event("autoflipMode", map);
                // The new mode goes to config and core before the effect is reloaded, then the
                // label is updated and the window is dismissed.
                configChanger.autoScrollEffectTo(mode);
                layoutCore.setConfigScrollMode(mode);
                layoutCore.reloadScrollEffect();
                autoScroll.setAutoScrollText(mode);
                mControl.dissmiss(autoScroll.getId());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mControl.show(900000001, autoScroll);
        // The label is set after show, from the stored mode.
        autoScroll.setAutoScrollText(preferences.getInt("AutoScrollMode", 0));
    }

    /**
     * Acts only on result 0. The order cache is cleared before the jump, and the jump is skipped
     * if the view detached while the request was in flight.
     */
    private void requestPageJump(final int pageIndex, String s) {
        mPresenter.requestReadOrder(s, new BookBrowserPresenter.PresenterResultListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    if (BookBrowserPresenter.readOrderCache != null) {
                        BookBrowserPresenter.readOrderCache.clear();
                    }
                    if (mPresenter.isViewAttached()) {
                        // The chapter index is pageIndex minus one, floored at zero: both 1 and 0
                        // map to 0.
                        mPresenter.jumpToChapter(getBookIdString(), Math.max(pageIndex - 1, 0));
                    }
                }
            }
        });
    }

    /**
     * Static entry that holds the fragment only weakly. It does nothing when no instance is
     * registered, the instance was collected, or no book core exists yet.
     */
    public static void refreshEnableFlags() {
        if (instanceRef == null) {
            return;
        }
        BookBrowserFragment controller = instanceRef.get();
        if (controller == null) {
            return;
        }
        if (controller.layoutCore == null) {
            return;
        }
        controller.layoutCore.setConfigEnableFlag(ConfigMgr.getInstance().getReadConfig().getEnableFlag());
        controller.reloadCurrentPage();
    }

    /**
     * True only for an opened online book with auto-buy off and no database row matching its ID
     * and file.
     */
    private boolean needsBookRegister() {
        BookItem item = null;

        if (book != null && book.getBookItem() != null) {
            item = DBAdapter.getInstance().queryBookIDWithoutPath(book.getBookItem().mBookID, book.getBookItem().mFile);
        }

        // This local shadows the field of the same name and holds the combined online-and-opened
        // test.
        boolean bookOpened = false;
        if (this.bookOpened && book != null && book.isOnlineBook()) {
            bookOpened = true;
        }
        if (bookOpened && !autoBuyEnabled && item == null) {
            return true;
        }
        return false;
    }

    /**
     * A tapped highlight's summary takes priority over the current selection. The text is
     * converted when the mLanguage setting is on.
     */
    private void copySelectedText() {
        String highlightContent;
        if (highLight != null) {
            highlightContent = highLight.summary;
        } else {
            highlightContent = layoutCore.getHighlightContentContainLineBreak(-1, 0);
        }

        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            highlightContent = core.convertStrFanJian(highlightContent, 1);
        }
        try {
            ClipboardManager cmb = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(highlightContent);
            APP.showToast(getResources().getString(R.string.content_copy));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        clearBookHighLight();

    }

    /**
     * Only acts while the DRM dialog flag is set. A pending auto order absorbs the first call, so
     * two calls are needed before drmDialogShowing clears.
     */
    private void resetTipsFlags() {
        if (!drmDialogShowing) {
            return;
        }
        if (autoOrderPending) {
            autoOrderPending = false;
        } else {
            drmDialogShowing = false;
        }
    }

    private final void refreshSelection(int bookIndex, int fileOffset) {
        handleDrmToken(bookIndex, fileOffset, false);
    }

    private boolean isImmersiveMode () {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    /**
     * The color is saved as the new default selection color. An existing highlight is recolored in
     * the book, the core and the idea manager and the page is redrawn. Otherwise a new highlight
     * is made from the selection, and a negative result means it already exists.
     */
    private void saveHighlightColor(int color, boolean shouldReport) {
        SPHelper.getInstance().setInt("HighlightColor", color);
        if (highLighter != null) {
            highLighter.setSelectColor(color);
        }
        if (highLight != null) {
            book.updateHighlightColor(highLight, color);
            layoutCore.editHighlightItem(highLight.id, highLight.getType(), highLight.getType());
            ideaManager.updateHighlight(highLight);
            layoutCore.onRefreshPage(true);
        } else {
            if (book.addHighlight(null, color) < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            clearBookHighLight();
        }
        if (shouldReport) {
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("color", color + "");
            BEvent.event("ps_color", map);
            TaskMgr.getInstance().addFeatureTask(16);
        }

    }

    /**
     * Nothing happens for an unknown key. The menu opens only if a highlight rectangle is known,
     * with its top-left and bottom-right corners as the two points.
     */
    private final void handleHighLightClick(int keyId) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(keyId);
        if (highLight == null) {
            return;
        }
        if (highlightRect != null) {
            TwoPointF points = new TwoPointF();
            points.mPoint1 = new PointF(highlightRect.left, highlightRect.top);
            points.mPoint2 = new PointF(highlightRect.right, highlightRect.bottom);
            showHighlightMenu(points, true, true);
        }
    }

    private void showDictPlugin() {
        String fileName = "plugin_dict2";
        String dowloadPath = FileDownloadConfig.getDownloadFullPath(fileName);
        // An existing download task for the dictionary is taken as installed.
        boolean hasDowload = FileDownloadManager.getInstance().getTask(dowloadPath) != null;
        if (hasDowload) {
            Plugin.startPluginDICT(getActivity());
        } else {
            APP.showDialog_custom(getString(R.string.dict_dlg_restmind_title), getString(R.string.dict_dlg_notinstall_message), R.array.alert_btn_tip_install_dict, new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object object) {
                    // Button 1 does nothing. Only 11 counts as confirm and starts the plugin.
                    if (which == 1) {
                        return;
                    }
                    boolean clickConfirm = which == 11;
                    if (clickConfirm) {
                        BEvent.event("instal_dict");
                        Plugin.startPluginDICT(getActivity());
                    }
                }
            }, true, null);
        }
    }

    private void refreshEyeProtectIcon() {
        AbsWindow absWindow = mControl.getMenuWindows();
        if (absWindow != null && absWindow instanceof WindowMenu_Bar) {
            WindowMenu_Bar windowMenuBar = (WindowMenu_Bar) absWindow;
            windowMenuBar.refreshEyeProtectImage();
        }
    }

    private void initBrightnessWindow(final WindowReadBright brightnessWindow) {
        brightnessWindow.isImmersive = isImmersiveMode();
        brightnessWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
            }

            @Override
            public void onClosed(int id) {
                SystemBarUtil.closeNavigationBar(getActivity());
            }
        });
        boolean autoBrightness;
        float brightness;
        // Night mode keeps its own auto flag and brightness. The stored fraction is scaled to the
        // 0–100 slider, so 0.45 becomes 45.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightnessForNight;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightnessForNight;
        } else {
            autoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
            brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;
        }
        brightnessWindow.init(100, 10, (int) (brightness * 100), 1, autoBrightness);

        boolean nightModel = false;
        // Night state follows whether the theme name starts with this prefix. The read style is
        // recorded only outside night mode.
        if (ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_bg_yejian")) {
            nightModel = true;
        }
        ConfigMgr.getInstance().getGeneralConfig().changeNight(nightModel);

        if (!ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
        }
        brightnessWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("tg", !ConfigMgr.getInstance().getReadConfig().mProtectEyes ? "1" : "0");
                map.put("pos", "2");
                BEvent.event("mu05080101", map);
                Util.changeProtectEyesMIUILocal(!ConfigMgr.getInstance().getReadConfig().mProtectEyes);
                // The icon is chosen from the flag read after the toggle call.
                if (ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
                    brightnessWindow.setEyeProctectBg(R.drawable.menu_eyes_icon2, "#888bb900");
                } else {
                    brightnessWindow.setEyeProctectBg(R.drawable.menu_eyes_icon1, "#666666");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        brightnessWindow.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The window is dismissed before the settings screen opens. Returning false leaves
                // the long press unconsumed.
                mControl.dissmiss(brightnessWindow.getId());
                Intent intent = new Intent(getActivity(), ActivitySettingProtectEyes.class);
                APP.startActivity(intent);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                return false;
            }
        });
    }
}
