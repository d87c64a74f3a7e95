package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.collection.ArrayMap;
import com.torbedor.iReader.JNI.UICore;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.ui.ReadTimeRecorder;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.ChapterRecBookManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.read.Config.Config_UserStore;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.ui.chap.ChapterListWindow;
import com.torbedor.iReader.task.AddBookShelfReport;
import com.torbedor.iReader.tools.ExceptionReporter;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.WindowCustomBackgroundTheme;
import com.torbedor.iReader.ui.window.WindowReadFont;

import fee.CouponHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    public BaseBook book;
    private boolean isStart;
    private boolean mInitialized;
    String bookId;
    ChapterRecBookManager.RecordBookInfo recordBookInfo;
    private GalleryManager galleryManager;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;//配置控制
    private BroadcastReceiver broadcastReceiver;
    private GestureDetector gestureDetector;
    public BookView bookView;
    private BookAdSwitch pageHelper;
    private boolean bookOpened;
    private String bookPath3;
    private ChapterListWindow chapListWindow;
    private String bookName;
    private String bookFormat;
    private boolean autoBuyEnabled;
    private String bookAuthor;
    private WindowCustomBackgroundTheme themeWindow;
    private Rect visibleRect;
    boolean addedToShelf;
    // 当期那绘制界面尺寸
    private int viewWidth = -1;
    /**
     * Both sizes stay -1 until a view size is recorded.
     */
    private int viewHeight = -1;
    // 时间
    private Time lastTime = new Time();
    /**
     * These are copies made with MotionEvent.obtain for replay; each is recycled and nulled once
     * delivered.
     */
    private MotionEvent lastMotionEvent = null;
    public MotionEvent lastTouchEvent = null;
    private MotionEvent lastTouchEvent2 = null;
    /**
     * This flag is set by setSourceInfo and is false while a source name is present.
     */
    boolean canTurnPage = true;
    /**
     * True while the gallery owns a single-finger gesture.
     */
    private boolean isDragging = false;
    private CouponHelper bookTracker = new CouponHelper();
    private Runnable hideBackgroundRunnable;

    private void registerTimeReceiver() {
        // A later call does nothing while the receiver field is set, including after a failed
        // registration.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_TIME_TICK.equals(action)) {
                        // TIME_TICK 每1min执行一次
                        lastTime.setToNow();
                        // Before a layout core exists, the time goes to the static UICore setter
                        // instead of the instance.
                        if (layoutCore == null) {
                            UICore.setInformationTimeStatic(lastTime.format("%H:%M"));
                        } else {
                            layoutCore.setInformationTimeParam(lastTime.format("%H:%M"));
                        }
                        if (book != null) {
                            BookItem bookItem = book.getBookItem();
                            if (bookItem != null) {
                                // Each tick adds 1 to the reading time recorded for the open book.
                                // A book without an item records nothing.
                                ReadTimeRecorder.getInstance().record(bookItem.mName, bookItem.mFile, bookItem.mBookID, 1);
                            }
                        }
                        // 刷新手机时间
                        if (chapListWindow != null) {
                            chapListWindow.refreshTime();
                        }
                        LOG.I("read_bottom_info", "时间刷新：" + lastTime.format("%H:%M:%S"));
                    } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) { // 电池电量
                        // Battery broadcasts are acted on only when isPromptIntervalElapsed()
                        // allows it. Otherwise the level is dropped, not queued.
                        if (!isPromptIntervalElapsed())
                            return;
                        lastTime.setToNow();
                        LOG.I("read_bottom_info", "电量刷新：" + lastTime.format("%H:%M:%S"));
                        // Level over scale gives a fraction, e.g. 57 / 100 = 0.57, and missing
                        // extras give 0 / 100 = 0. The division is in float, so a scale of 0
                        // yields infinity or NaN rather than an exception.
                        int level = intent.getIntExtra("level", 0);
                        int scale = intent.getIntExtra("scale", 100);

                        if (layoutCore == null) {
                            UICore.setInformationPowerStatic((float) level / scale);
                        } else {
                            layoutCore.setInformationPowerParam((float) level / scale);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            // Battery-changed is a sticky broadcast, so the current level arrives right after
            // registering. Time ticks are delivered only to receivers registered at run time like
            // this one.
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Any failure, including a fragment with no activity, is logged and ignored. The
            // reader then gets no time or battery updates from this receiver.
            try {
                getActivity().registerReceiver(broadcastReceiver, filter);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    private boolean hasBookName() {
        return !TextUtils.isEmpty(bookName);
    }

    private void trackShelfWindowClick(String button) {
        // Tracking errors are caught and printed, so a failed report never interrupts the click.
        try {
            JSONObject data = new JSONObject();
            data.put("block", "window");
            data.put("position", "加入书架拦截弹窗");
            data.put("button", button);
            data.put("item_id", getBookId2());
            data.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("click_Window", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void setupBookView() {
        // The layout core is handed to the book first. An unloaded book is loaded, and touch and
        // key listeners are attached here only when the book is already loaded.
        if (book != null) {
            book.setLayoutCore(layoutCore);
            if (!book.isLoaded()) {
                book.load();
            } else {
                setupTouchListener();
                initKeyListener();
            }
        }
        // instanceof is false for null, so this check also covers a null book.
        if (book instanceof BaseBookParser && ((BaseBookParser) book).getExtension() != null) {
            ((BaseBookParser) book).getExtension().setLayoutCore(layoutCore);
        }
    }

    final void trackItemClick(String position, String itemName) {
        // Only JSONException is caught; when it occurs the event is dropped silently.
        try {
            JSONObject data = new JSONObject();
            putMainChapterInfo(data);
            data.put("position", position);
            data.put("item_id", getBookIdString());
            data.put("item_type", "button");
            data.put("item_name", itemName);
            MineRely.sensorsTrack("v3_click_Item", data);
        } catch (JSONException e) {
        }
    }

    private void sendBookCallback(final String method, final String pkg) {
        // Nothing is requested unless the flag is set and CouponHelper allows this method and
        // package pair.
        if (isBeanFlagSet() && CouponHelper.canRequest(method, pkg)) {
            bookTracker.request(method, pkg, getBookIdString(), new Callback() {
                @Override
                public void onReply(Bundle bundle, Object... objects) {
                    // The reply is keyed by the package when one is given, otherwise by the method
                    // name.
                    handleVideoCallback(TextUtils.isEmpty(pkg) ? method : pkg, bundle);
                }
            });

        }
    }

    final void setSourceInfo(String adnName, String adnReadType, boolean isClickAdChapter) {
        this.bookFormat = adnReadType;
        this.bookAuthor = adnName;
        // Page turning is allowed only when adnName is null or empty.
        canTurnPage = TextUtils.isEmpty(adnName);
    }

    private void onBookClosed() {

        // The shared order map is cleared on every close, whether or not a book was opened.
        if (BookBrowserPresenter.readOrderMap != null)
            BookBrowserPresenter.readOrderMap.clear();
        // Shelf and exit reports are sent only for a book that actually opened. The exit report is
        // skipped once the book has been added to the shelf.
        if (book != null && book.isOpened()) {
            AddBookShelfReport.reportAddBookShelf();
            if (!addedToShelf)
                AdEventReporter.reportReadExit(getBookKey(), false, null);
        }
        // exitReader runs in every case, including a null book.
        exitReader();
    }

    /**
     * 生成重命名前后两个文件状态的描述，重命名前的描述带上文件路径
     */
    private String buildRenameFileInfo(String oldPath, String newPath, boolean isBefore) {
        StringBuilder builder = new StringBuilder();
        builder.append(isBefore ? "Rename Before, " : "Rename After, ");
        File oldFile = new File(oldPath);
        builder.append("fileZero=");
        // Paths appear only in the before record; the after record lists flags alone, e.g. "Rename
        // After, fileZero=, isHidden=false, exists=true, ...".
        if (isBefore) {
            builder.append(oldPath);
        }
        builder.append(", isHidden=");
        builder.append(oldFile.isHidden());
        builder.append(", exists=");
        builder.append(oldFile.exists());
        builder.append(", canRead=");
        builder.append(oldFile.canRead());
        builder.append(", canWrite=");
        builder.append(oldFile.canWrite());
        File newFile = new File(newPath);
        // The two files are separated by a fullwidth semicolon.
        builder.append(" \uff1b fileNew=");
        if (isBefore) {
            builder.append(newPath);
        }
        return builder.append(", isHidden=").append(newFile.isHidden()).append(", exists=").append(newFile.exists())
                .append(", canRead=").append(newFile.canRead()).append(", canWrite=").append(newFile.canWrite())
                .toString();
    }

    private void trackShelfWindowShow() {
        try {
            JSONObject data = new JSONObject();
            data.put("block", "window");
            data.put("position", "加入书架拦截弹窗");
            data.put("item_id", getBookId2());
            data.put("chapters_id", getChapterIndex3());
            MineRely.sensorsTrack("popup_Window", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportOpenBookFail(int failReason, String failMes, String detail) {
        StringBuilder stringBuilder = new StringBuilder();
        // Parts are joined without separators, e.g. reason 3 with no message or detail gives
        // "引擎打开书失败:reason:3".
        stringBuilder.append("引擎打开书失败:reason:").append(failReason);
        if (!TextUtils.isEmpty(failMes))
            stringBuilder.append("meesage:").append(failMes);
        if (!TextUtils.isEmpty(detail))
            stringBuilder.append("detailMsg:").append(detail);
        // The channel task event is skipped for the ignoreTFEngineFail message. The log, exception
        // and event reports below are sent regardless.
        if (isToufangChannel() && !"ignoreTFEngineFail".equals(failMes)) {
            Map<String, String> map = new HashMap<>();
            map.put("other_msg", String.valueOf(failReason));
            // Any download time above zero marks the book as downloaded.
            if (IreaderApplication.downloadBookTime > 0L)
                map.put("is_download_book", "true");
            else
                map.put("is_download_book", "false");
            AdEventReporter.reportTaskEvent("task_toufang_engineiniti_req", 6, "fail", "eng4", "" + bookId, map);
        }
        LOG.APM_I(LOG.DJ_APM_OPEN_BOOK, "引擎开书失败-" + stringBuilder);
        ExceptionReporter.report("引擎解析异常", "引擎开书失败-" + stringBuilder, new Throwable("引擎解析异常"));
        AdEventReporter.reportEvent(100, 6, "fail", stringBuilder.toString(), bookId, -1);
    }

    private void showReadPageAd(IAdView adView, int itemId, int showViewId) {
        Bundle bundle = buildDefaultPageArgs();
        bundle.putInt("param_jni_ad_item_id", itemId);
        bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
        AdUtil.showReadPageAd(adView, bundle);
    }

    private void showBackgroundThemeWindow() {
        if (GuideStore.shouldShowGuide("guideOld19")) {
            Message msg = Message.obtain();
            msg.what = 910034;
            APP.sendMessage(msg);
        }
        WindowCustomBackgroundTheme backgroundTheme = new WindowCustomBackgroundTheme(getActivity().getApplicationContext());
        backgroundTheme.setIsAssetBook(isAutoReadEnabled());
        themeWindow = backgroundTheme;
        backgroundTheme.setOnViewClickListener(new WindowCustomBackgroundTheme.OnViewClickListener() {

            @Override
            public boolean onItemClick(View v, int what, OrderedItem orderedItem, boolean isPrivilege) {
                // A privileged item that cannot enable reading closes both windows and returns
                // false, applying nothing.
                if (isPrivilege) {
                    if (!tryEnableReading(-1)) {
                        mControl.dismissWithoutAnimation(900000001);
                        mControl.dissmiss(900000002);
                        return false;
                    }
                }
                int textColor = 0;
                WindowReadFont themeAndBright = (WindowReadFont) mControl.getWindow(900000001);
                if (themeAndBright != null) {
                    themeAndBright.changeThemeSelected(orderedItem);
                }
                // The theme is switched before the chosen colour or image is set, so the selection
                // is applied on top of it.
                configChanger.themeTo(orderedItem.themeName, isBookBusy());
                // 字体颜色
                if (what == 1) {//字体色
                    // For a font colour the view tag must be an Integer; any other tag throws at
                    // this cast.
                    textColor = (int) v.getTag();
                    configChanger.fontColorTo(textColor);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("ztys", String.valueOf(textColor));
                    BEvent.event("bkmu060301", params);
                } else if (what == 2) {
                    if (ConfigMgr.getInstance().getReadConfig().mRead_Theme != null) {
                        ConfigMgr.getInstance().getReadConfig().mRead_Theme.setPrivilegeStatus(isPrivilege);
                    }
                    // 如果是夜间背景,需要切换皮肤
                    if (orderedItem.themeName.startsWith("theme_bg_yejian")) {
                        ConfigMgr.getInstance().getReadConfig().changeReadNight(orderedItem.themeName);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                    } else {
                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                    }
                    // A background tag is either an Integer colour or a Config_Read_Theme carrying
                    // an image. Anything else fails the cast below.
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        textColor = (int) tag;
                        configChanger.bgColorTo(textColor);
                    } else {
                        Config_Read_Theme theme = (Config_Read_Theme) v.getTag();
                        configChanger.getRenderConfig().setBgColor(theme.bgColor);
                        configChanger.useBgImg(true);
                        configChanger.bgImgTo(theme.bgImgPath, theme.bgImgMode, isBookBusy());
                    }

                    showDisplayText(configChanger.getRenderConfig().getBgColor(),
                            configChanger.getRenderConfig().isUseBgImgPath2(),
                            configChanger.getRenderConfig().getBgImgPath());

                    updateStatusBarLightMode();
                }
                return true;
            }

            @Override
            public void onViewClick(View v, int what, OrderedItem orderedItem, boolean isPrivilege) {
                if (what == 4) {//确定按钮

                    // Confirming reapplies the theme, then restores the custom background and font
                    // colour from Config_UserStore so they override the theme's values.
                    configChanger.themeTo(orderedItem.themeName, isBookBusy());

                    // 如果是夜间背景,需要切换皮肤
                    if (orderedItem.themeName.startsWith("theme_bg_yejian")) {
                        ConfigMgr.getInstance().getReadConfig().changeReadNight(orderedItem.themeName);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(true);
                    } else {
                        ConfigMgr.getInstance().getGeneralConfig().changeReadStyleRec(ConfigMgr.getInstance().getReadConfig().mUseTheme);
                        ConfigMgr.getInstance().getGeneralConfig().changeNight(false);
                    }

                    refreshFeeHtml(-2);

                    // 这里需要对配置自定义项还原
                    Config_UserStore config_userStore = ConfigMgr.getInstance().getConfig_UserStore();
                    if (config_userStore.useBgImg) {
                        configChanger.useBgImg(true);
                        configChanger.bgImgTo(config_userStore.bgImgPath, config_userStore.bgImgMode, isBookBusy());
                    } else {
                        configChanger.bgColorTo(config_userStore.bgColor);
                    }
                    configChanger.fontColorTo(config_userStore.fontColor);

                    showDisplayText(configChanger.getRenderConfig().getBgColor(),
                            configChanger.getRenderConfig().isUseBgImgPath2(),
                            configChanger.getRenderConfig().getBgImgPath());


                    WindowReadFont themeAndBright = (WindowReadFont) mControl.getWindow(900000001);
                    if (themeAndBright != null) {
                        themeAndBright.changeThemeSelected(orderedItem);
                    }

                    APP.showToast("设置成功");

                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = "书籍阅读页";
                    data.page_key = getBookIdString();
                    data.cli_res_type = "recovery";
                    data.block_type = "background";
                    data.block_name = "自定义背景";
                    Util.clickEvent(data);
                } else if (what == 3) {//相册按钮
                    BEvent.event("bkmu_bkg");
                    // Removing before posting keeps at most one pending hide, which runs 200 ms
                    // after the last tap.
                    getHandler().removeCallbacks(hideBackgroundRunnable);
                    getHandler().postDelayed(hideBackgroundRunnable, 200);
                    EventMapData data = new EventMapData();
                    data.page_type = "reading";
                    data.page_name = "书籍阅读页";
                    data.page_key = getBookIdString();
                    data.cli_res_type = "image";
                    data.block_type = "background";
                    data.block_name = "自定义背景";
                    Util.clickEvent(data);
                }
            }

        });
        // viewWidth and viewHeight are still -1 if no view size has been recorded.
        backgroundTheme.setWindowInfo(APP.isScreenPortrait, isImmersiveMode(), viewWidth, viewHeight);
        mControl.show(900000002, backgroundTheme);
    }

    private ChapterRecBookManager.RecordBookInfo getRecordBookInfo() {
        int bookId = getBookId2();
        // The cached record is reused only when it belongs to the current book id; otherwise the
        // manager is asked.
        if (recordBookInfo != null && recordBookInfo.getRecordBookId() == bookId) {
            return recordBookInfo;
        }
        return ChapterRecBookManager.getInstance().findRecordInfoById(bookId);
    }

    private void setupTouchListener() {
        // Each time the listener is installed, a new detector replaces any earlier one.
        gestureDetector = new TouchGestureDetector(new GestureListener());

        if (null != book) {
            FrameLayout view = bookView;
            if (null != view) {
                // Being long-clickable makes the view's own onTouchEvent consume the down whenever
                // this listener returns false. That way the later events of the same gesture still
                // reach the listener.
                view.setLongClickable(true);
                bookView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean res = false;

                        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
                        int maskedCount = event.getPointerCount();
                        if (maskedCount > 1) {
                            boolean isPageShowing = pageHelper != null && (pageHelper.isShowing() || pageHelper.isScrolling());
                            if (isPageShowing) {
                                // Replay the saved two-finger press before the current event, so
                                // the page helper sees the gesture from its start. The copy is
                                // then recycled and cleared, so it is delivered at most once.
                                if (null != lastMotionEvent) {
                                    pageHelper.onTouch(v, lastMotionEvent);
                                    lastMotionEvent.recycle();
                                    lastMotionEvent = null;
                                }
                                res = pageHelper.onTouch(v, event);
                                // The page helper's touching flag is cleared when a gesture ends
                                // or a finger lifts. Any other action leaves it as it is.
                                if (maskedAction == MotionEvent.ACTION_CANCEL || maskedAction == MotionEvent.ACTION_DOWN
                                        || maskedAction == MotionEvent.ACTION_UP
                                        || (maskedAction == MotionEvent.ACTION_POINTER_UP)) {
                                    pageHelper.setTouching(false);
                                }
                                return res;
                            }
                            // The gallery touch view follows the same replay-once rule, using the
                            // copy saved with the two-finger press.
                            if (galleryManager != null && galleryManager.getTouchView() != null) {
                                if (null != lastTouchEvent) {
                                    galleryManager.getTouchView().onTouchEvent(lastTouchEvent);
                                    lastTouchEvent.recycle();
                                    lastTouchEvent = null;
                                }
                                return galleryManager.getTouchView().onTouchEvent(event);
                            }
                            if (maskedAction == MotionEvent.ACTION_POINTER_DOWN && maskedCount == 2) {
                                if (layoutCore.onTwoFingerPress((int) event.getX(0), (int) event
                                        .getY(0), (int) event.getX(1), (int) event.getY(1))) {
                                    // 双指按下被处理时取消单指手势，并记下事件留给后续的分发
                                    if (maskedAction == MotionEvent.ACTION_POINTER_DOWN) {
                                        // Turning the original event into a cancel makes the
                                        // gesture detector drop the single-finger gesture it had
                                        // started, since the layout core has taken the two-finger
                                        // press.
                                        event.setAction(MotionEvent.ACTION_CANCEL);
                                        gestureDetector.onTouchEvent(event);
                                    }
                                    // MotionEvent.obtain copies the event after it became a
                                    // cancel, so each copy gets the masked action set back. The
                                    // copies are replayed later to the page helper and the gallery
                                    // touch view.
                                    lastMotionEvent = MotionEvent.obtain(event);
                                    lastMotionEvent.setAction(maskedAction);
                                    lastTouchEvent = MotionEvent.obtain(event);
                                    lastTouchEvent.setAction(maskedAction);
                                    return true;
                                }
                            }
                        }

                        if (maskedCount == 1) {
                            // Once the gallery has accepted a single-finger gesture it keeps it.
                            // While isDragging is set, every event except a new down goes to the
                            // gallery, even if shouldHandleTouch would refuse it.
                            if (galleryManager != null
                                    && ((event.getAction() != MotionEvent.ACTION_DOWN && BookBrowserFragment.this.isDragging)
                                    || galleryManager.shouldHandleTouch(event))) {
                                // lastTouchEvent2 is the down saved further below. When the
                                // gallery takes over mid-gesture it first gets that down, so it
                                // does not see a move without a start.
                                if (null != lastTouchEvent2) {
                                    galleryManager.handleTouch(lastTouchEvent2);
                                    lastTouchEvent2.recycle();
                                    lastTouchEvent2 = null;
                                }
                                res = galleryManager.handleTouch(event);
                                // isDragging stays true until the gallery handles a cancel, up or
                                // outside event. A false result leaves the flag unchanged and lets
                                // the event fall through to the gesture detector.
                                if (res) {
                                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                                            || event.getAction() == MotionEvent.ACTION_UP
                                            || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                        BookBrowserFragment.this.isDragging = false;
                                    } else {
                                        BookBrowserFragment.this.isDragging = true;
                                    }
                                    return res;
                                }
                            } else {
                                // Any single-finger event the gallery does not claim ends a drag.
                                BookBrowserFragment.this.isDragging = false;
                            }
                            // Every single-finger down is copied so it can be replayed if the
                            // gallery claims the gesture on a later event.
                            if (maskedAction == MotionEvent.ACTION_DOWN && maskedCount == 1) {
                                lastTouchEvent2 = MotionEvent.obtain(event);
                                lastTouchEvent2.setAction(maskedAction);
                            }
                        }

                        // While the menu is shown, the gesture detector gets nothing and the
                        // listener returns false.
                        if (!isMenuPresenterShowing()) {
                            res = gestureDetector.onTouchEvent(event);
                        }
                        return res;
                    }
                });
            }
        }
    }

    private boolean finishIfExternalUnavailable() {
        // A null book is treated like an external one. The method returns true, after finishing,
        // only when the book is not internal and Util.toastSdcard() returns true.
        if (book != null ? !PATH.isInternalBook(book.getBookItem().mFile) : true) {
            if (Util.toastSdcard()) {
                finish();
                return true;
            }
        } else {
            return false;
        }
        return false;
    }
}
