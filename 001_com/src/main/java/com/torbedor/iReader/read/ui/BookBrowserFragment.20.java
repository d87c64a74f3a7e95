package com.torbedor.iReader.read.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.guide.GuideStore;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.LayoutConfig;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.read.Config.StyleConfig;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.read.task.ExitReadPopupData;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.read.util.TTSilentSDownloadManager;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.gold.task.ITimingProgress;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.gold2.bean.ComponentGuideTactic;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.RoundImageView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.widge.widget.WidgetUtil;
import header.HeaderManager;
import header.HeaderUtil;
import java.util.ArrayList;
import logs.Logger2;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements
        GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    public static boolean isPageReloading = false;

    public BaseBook book;                //当前图书
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookView bookView;
    private ListenController bookRenderer;
    boolean addedToShelf;

    private boolean adRemoved;
    private ReadingStatsManager readTimer;

    private PushBookTimingTask goldTaskManager;

    private BookBrowserAudioLayout audioLayout;
    private boolean isPaused;

    private boolean dialogExited;
    private long timeStamp;
    private ReadPageHelper readPageHelper;
    private boolean opened;
    boolean autoOrderFlag;
    private String extraText;
    private AbsWindow popupWindow;

    /**
     * Detaches the audio layout from any current parent before returning it, because adding a view
     * that still has a parent throws IllegalStateException. The result is null only if
     * initAudioLayout leaves audioLayout unset.
     */
    private View getAudioLayout() {
        if (audioLayout == null) {
            initAudioLayout();
        }
        if (audioLayout != null) {
            ViewParent parent = audioLayout.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(audioLayout);
            }
        }
        return audioLayout;
    }

    /**
     * Creates the timing task only once; later calls keep the existing instance and its listener.
     */
    private void initGoldTiming() {
        if (goldTaskManager == null) {
            goldTaskManager = new PushBookTimingTask();
            goldTaskManager.setTimingProgress(new ITimingProgress() {
                @Override
                public void onStartTiming() {

                }

                @Override
                public void onCompleteAllTiming() {
                    // Once every timing step has finished, hands off to pushBookTimingTask.
                    pushBookTimingTask();
                }

                @Override
                public void onProgressChange(int position) {

                }

                @Override
                public void onCompleteSingleTiming(String bookId, int position) {
                    // Shows the recommendation toast only when a book id came with the step; an
                    // empty or null id ends the step silently.
                    if (!TextUtils.isEmpty(bookId)) {
                        APP.showToast(APP.getString(R.string.gold_recommend_book_tips));
                    }
                }
            });
        }
    }

    /**
     * Returns true when no TTS player fragment exists, or when one exists but is not the top
     * fragment. It returns false only while the player page is on top.
     */
    private boolean isTtsPageHidden() {
        boolean pageHidden = false;
        if (TTSPlayerFragment.sPlayerFragment != null) {
            Object page = PluginRely.getTopFragment(this);
            if (!(page instanceof TTSPlayerFragment)) {//如果不是当前播放页
                pageHidden = true;
            }
        } else {
            pageHidden = true;
        }
        LOG.E("lrAd", " 当前是否隐藏 isTTSPageHide " + pageHidden);
        return pageHidden;
    }

    /**
     * The ad-destroy call gets the removed-ad and page-reloading flags as they stand at this
     * moment, so it sees whether the page is being reloaded.
     */
    private void destroyJniAd(IAdView view, int adItemId, int showViewId) {
        Bundle bundle = buildDefaultPageArgs();
        bundle.putInt("param_jni_ad_item_id", adItemId);
        bundle.putBoolean("is_remove_ad", adRemoved);
        bundle.putBoolean("is_reload_page", isPageReloading);
        bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
        AdUtil.jNIAdItemDestroy(view, bundle);
    }


    /**
     * 打开阅读设置界面
     */
    final void openReadSetting() {
        AdEventReporter.reportClick(getBookIdString(), "book", "阅读设置", "更多阅读设置");
        ReadEventLogger.logReadingClick(getBookIdString(), "more");
        // Renders before the delay, and the setting screen opens 300 ms later. The result comes
        // back with request code 17, which the result handling must match.
        bookView.requestRender();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideStatusBarOnKitKat();
                Intent intent = new Intent(getActivity(), ActivityReaderSetting.class);
                intent.putExtra("setting_type", "default");
                intent.putExtra("bookId", getBookIdString());
                // Reads book into a local once, because it may have become null by the time the
                // delayed task runs. Without a book the conversion extra is left out.
                BaseBook bookInfo = book;
                if(null != bookInfo){
                    intent.putExtra("ableFanjianConversion", bookInfo.isFanjianConvertible());
                }
                startActivityForResult(intent, 17);
                Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
            }
        }, 300);
    }

    private void stopListenIfPlaying() {
        if (null != bookRenderer && bookRenderer.isPlaying()) {
            bookRenderer.stop();
        }
    }

    private Rect visibleRect;

    /**
     * Shows the bottom retention dialog offering a home-screen widget. A null tactic shows nothing
     * and records no count.
     */
    private void showComponentGuideDialog(final ComponentGuideTactic componentGuideTactic) {
        if (componentGuideTactic == null) {
            return;
        }
        LinearLayout rootView = (NightShadowLinearLayout) View.inflate(getActivity(), R.layout.dialog_component_guide, null);
        rootView.setBackground(Util.getShapeRoundBg(Util.dipToPixel2(20), Util.dipToPixel2(20), 0.0F, 0.0F, Color.WHITE));

        final ZYDialog zyDialog = ZYDialog.newDialog(getActivity())
                .setTheme(R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setAnimationId(R.style.Animation_menuAnim)
                .setGravity(Gravity.BOTTOM)
                .setTransparent(true)
                .setDimAmount(0.45f)
                .setCanceledOnTouchOutside(true)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setRootView(rootView).create();

        final ImageView closeView = (ImageView) rootView.findViewById(R.id.Id_widget_back);
        final TextView componentMainTitle = (TextView) rootView.findViewById(R.id.Id_widget_title);
        final TextView componentSecondTitle = (TextView) rootView.findViewById(R.id.Id_widget_second_title);
        final TextView componentDesc = (TextView) rootView.findViewById(R.id.Id_common_tips);
        final TextView cancleBtn = (TextView) rootView.findViewById(R.id.Id_widget_cancel_btn);
        final TextView conFirmBtn = (TextView) rootView.findViewById(R.id.Id_widget_confirm_btn);
        final TextView continuBtn = (TextView) rootView.findViewById(R.id.Id_continue_read);
        final TextView bookNameTv = (TextView) rootView.findViewById(R.id.id_book_name);
        final RoundImageView bookCoverIv = (RoundImageView) rootView.findViewById(R.id.book_cover_iv);
        final View bookContainer = rootView.findViewById(R.id.book_container);

        bookCoverIv.setCornerRadius(Util.dipToPixel2(3));

        cancleBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0x0D333333));

        conFirmBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0xFFFC422C));

        continuBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0x0D333333));

        PluginRely.loadImage(bookCoverIv, PluginRely.appendURLParam(PluginRely.URL_COVER_DOWNLOAD + getBookId2()), 0, 0, R.drawable.book_cover_default, PluginRely.getDrawable(R.drawable.book_cover_default), null);

        bookNameTv.setText(getBookName());
        componentMainTitle.setText(componentGuideTactic.getGuideMainTitle());
        componentSecondTitle.setText(componentGuideTactic.getGuideSecondTitle());
        componentDesc.setText(componentGuideTactic.getGuideDesc());

        // The casts assume the title sits in a RelativeLayout and the book block in a
        // LinearLayout. If the layout differs, the exception is printed and the dialog still shows
        // with default spacing.
        try {
            if (isAddedToBookshelf()) {
                //加书架时，主标题居中显示
                RelativeLayout.LayoutParams firstTitleParams = (RelativeLayout.LayoutParams) componentMainTitle.getLayoutParams();
                firstTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                componentMainTitle.setLayoutParams(firstTitleParams);

                //加书架后，隐藏次标题
                componentSecondTitle.setVisibility(View.GONE);

                //加书架后，标题与书的顶部距离 16dp
                LinearLayout.LayoutParams bookLayoutParams = (LinearLayout.LayoutParams) bookContainer.getLayoutParams();
                bookLayoutParams.topMargin = Util.dipToPixel2(16);
                bookContainer.setLayoutParams(bookLayoutParams);
            } else {
                // 不加书架时，标题移除 addrule
                RelativeLayout.LayoutParams firstTitleParams = (RelativeLayout.LayoutParams) componentMainTitle.getLayoutParams();
                firstTitleParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                componentMainTitle.setLayoutParams(firstTitleParams);

                componentSecondTitle.setVisibility(View.VISIBLE);
                //不加书架，标题与书的顶部距离 30dp
                LinearLayout.LayoutParams bookLayoutParams = (LinearLayout.LayoutParams) bookContainer.getLayoutParams();
                bookLayoutParams.topMargin = Util.dipToPixel2(30);
                bookContainer.setLayoutParams(bookLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View.OnClickListener traceClickListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //快速点击控制
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (v == closeView) {//收起
                    trackPopupClick("收起");//埋点
                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                } else if (v == cancleBtn) {//直接退出
                    trackPopupClick("直接退出");
                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                    // Marks the exit as coming from this dialog before finishing.
                    dialogExited = true;
                    finish();
                } else if (v == conFirmBtn) {//添加桌面
                    trackPopupClick("添加到桌面");
                    WidgetUtil.autoAddWidget();

                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                    // Adds the book to the shelf only if it is not there yet, and records that
                    // this dialog added it.
                    if (!isAddedToBookshelf()) {
                        addedToShelf = true;
                        PluginRely.addToBookShelf(getBookId2());
                    }
                } else if (v == continuBtn) {//继续阅读
                    if (zyDialog != null) {
                        zyDialog.dismiss();
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        closeView.setOnClickListener(traceClickListener);
        cancleBtn.setOnClickListener(traceClickListener);
        conFirmBtn.setOnClickListener(traceClickListener);
        continuBtn.setOnClickListener(traceClickListener);

        // Keep this order: the flag from dialogWindowFocusNotAle stays in place while the dialog
        // is shown and the navigation bar hidden, and is cleared only afterwards.
        Window window = zyDialog.getWindow();
        SystemBarUtil.dialogWindowFocusNotAle(window);
        zyDialog.show();
        SystemBarUtil.dialogWindowHideNavigationBar(window);
        SystemBarUtil.dialogWindowClearFocusNotAle(window);

        // 组件挽留弹窗触发
        try {
            JSONObject object = new JSONObject();
            object.put("click_Page", "阅读页");
            object.put("page_type", "阅读页挽留弹窗");
            object.put("block", "window");
            object.put("position", "组件挽留弹窗");
            AdEventReporter.reportEvent("popup_Window", object);
        } catch (Exception ignore) {
        }

        // Read-then-write increment of the total show count; a second key records today's show.
        WidgetUtil.setShowWidgetDialogCounts("exit_dialog", WidgetUtil.getShowWidgetDialogCounts("exit_dialog") + 1);
        AdUtil.setTodayCount("SP_KEY_WIDGET_EXIT_READ_TODAY_SHOW_COUNT");

    }

    /**
     * Book item types 3 and 4 are never saved here, and a book whose header path is empty is
     * skipped. A null list saves an empty item list for the file. book must be non-null.
     */
    final void saveBookMarks(ArrayList<BookMark> bookmarks) {
        if (book.getBookItem().mType != 3 && book.getBookItem().mType != 4) {
            String file = HeaderUtil.getFilePath(book.getBookItem());
            if (StringUtil.isEmpty(file)) {
                return;
            }
            int count = (bookmarks == null) ? 0 : bookmarks.size();
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                BookMark bookmark = bookmarks.get(i);
                items.add(HeaderUtil.buildItem(file, bookmark.mPositon));
            }
            //save header.
            HeaderManager.getInstance().save(1, file, items);
        }
    }

    private boolean tryShowReadTask() {
        // Requires readTimer to be set. Returns true only when a popup was shown, so the caller
        // can skip its own exit handling.
        ExitReadPopupData readPopupData = ReadTaskManager.getInstance().getExitReadPopup(readTimer.getReadTime(), isAddedToBookshelf());
        if (readPopupData != null) {
            showExitReadDialog(readPopupData);
            return true;
        }
        return false;
    }

    /**
     * View translation getters need API 11.
     */
    @TargetApi(11)
    private float getViewTranslation(View view, boolean horizontal) {
        return horizontal ? view.getTranslationX() : view.getTranslationY();
    }

    private ReadOrderView.ReadOrderListener feeButtonCallback;
    private ReadOrderView createReadOrderView(int chapIndex) {
        ReadOrderView readOrderView = new ReadOrderView(getContext(), chapIndex);
        readOrderView.setActionListener(feeButtonCallback);
        return readOrderView;
    }

    /**
     * 是否已经下载了tts插件包
     */
    final boolean isTtsPluginReady() {
        AbsPlugin plugin = PluginFactory.createPlugin("plugin_tts");
        if (null == plugin || !plugin.isInstall(0.0, false)) {
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", "tts 插件未下载");
            }
            return false;
        }
        if (TTSilentSDownloadManager.getInstance().isDownloading()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("LISTEN_AND_READ", "tts 语音包正在下载");
            }
            return false;
        }
        return true;
    }

    /**
     * Reuses one lazily created Rect instead of allocating one on every call.
     */
    private final void setClipRect(int l, int t, int r, int b) {
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        visibleRect.left = l;
        visibleRect.top = t;
        visibleRect.right = r;
        visibleRect.bottom = b;
    }

    /**
     * Stops auto scroll only while it is running, so an idle core gets no stop call.
     */
    private void stopAutoScroll2() {
        if (layoutCore.mIsAutoScrolling) {
            layoutCore.onStopAutoScroll();
        }
    }

    /**
     * -1 until a chapter is known.
     */
    int currentChapterIndex = -1;//当前章节

    private void resumeCurrentChapter() {
        // Special book types reopen the chapter directly unless auto ordering is on, in which case
        // the DRM token is requested again for the same chapter. All other books go through
        // handler message 410.
        if (isSpecialBookType()) {
            if (!autoOrderFlag) {
                onBookOpened(currentChapterIndex);
            } else {
                Logger2.getInstance().begin();
                Logger2.getInstance().log("chapFee,resumeDrm,bookId=" + getBookId2() + ",chapter=" + currentChapterIndex);
                handleDrmToken(getBookId2(), currentChapterIndex, true);
            }

        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    private void showCustomDistanceWindow(final OrderedItem custom) {
        if (GuideStore.shouldShowGuide("guideOld19")) {
            Message m = Message.obtain();
            m.what = 910034;
            APP.sendMessage(m);
        }
        // Uses the application context for the window. popupWindow holds the window until it
        // reports closed.
        final WindowReadCustomDistance distanceWindow = new WindowReadCustomDistance(getActivity().getApplicationContext());
        popupWindow = distanceWindow;
        distanceWindow.isImmersive = isImmersiveMode();
        distanceWindow.setCustomSummary(custom);
        distanceWindow.setListenerSeek(new ListenerSeek() {

            @Override
            public void onSeek(View v, int progress, int inited) {

            }

            @Override
            public void adjust(View v, int progress, int inited) {
                // Re-applies the custom style and layout before each change, so the adjustment
                // lands on the custom entry rather than a preset.
                OrderedItem custom = distanceWindow.getCustomSummary();
                if (custom != null) {
                    configChanger.styleTo(custom.name);
                    configChanger.layoutTo(custom.name, 0, isBookBusy());
                }
                if (distanceWindow.mDuanLine_SeekBar == v)            // 段间距
                {
                    // Spacing sliders run in tenths: progress 15 gives 1.5.
                    configChanger.sectSpaceTo(progress / 10.0f);
                } else if (distanceWindow.mLineLine_SeekBar == v)    // 行间距
                {
                    configChanger.lineSpaceTo(progress / 10.0f);
                } else if (distanceWindow.mUDLine_SeekBar == v)        // 上下间距
                {
                    // Padding sliders run in hundredths of an inch before conversion to pixels:
                    // progress 50 gives 0.5 in.
                    int pixel = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingTBTo(pixel, isBookBusy());
                } else if (distanceWindow.mLRLine_SeekBar == v)        // 左右间距
                {
                    int pixel = Util.inToPixel(getActivity().getApplicationContext(), progress / 100f);
                    configChanger.paddingLRTo(pixel, isBookBusy());
                }

                WindowReadFont fontStyleWindow = (WindowReadFont) mControl.getWindow(900000001);
                if (fontStyleWindow != null) {
                    fontStyleWindow.changeStyleSelected(custom);
                }

                BEvent.event("bkmu0605");
            }
        });

        distanceWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onOpened(int visible) {

            }

            @Override
            public void onClosed(int visible) {
                popupWindow = null;
            }
        });

        distanceWindow.setOnResetListener(new Runnable() {
            public void run() {
                OrderedItem custom = distanceWindow.getCustomSummary();
                if (custom != null) {
                    configChanger.styleTo(custom.name);
                    // Reset applies the custom style and the layout paired with it, then logs the
                    // reset click.
                    OrderedItem layout = ((WindowReadFont) mControl.getWindow(900000001)).getStyle2Layout(custom.name);
                    configChanger.layoutTo(layout.name, 0, isBookBusy());
                }

                EventMapData ev = new EventMapData();
                ev.page_type = "reading";
                ev.page_name = "书籍阅读页";
                ev.page_key = getBookIdString();

                ev.cli_res_type = "recovery";
                ev.block_type = "distance";
                ev.block_name = "自定义间距";
                Util.clickEvent(ev);
            }
        });
        // The window is shown before its sliders are set up, and setInited(true) is called last,
        // after all four ranges and values are in place.
        mControl.show(900000002, distanceWindow);
        StyleConfig styleConfig = StyleConfig.get(ConfigMgr.getInstance().getReadConfig().mUseStyle);
        LayoutConfig layoutConfig = LayoutConfig.get(ConfigMgr.getInstance().getReadConfig().mUseLayout, 0);
        // Converts stored values to slider steps with Math.rint, which rounds halves to even. For
        // example, paddingTB 0.123 gives 12.3, which becomes 12, and a line space of 0.25 gives
        // 2.5, which becomes 2.
        float ud = layoutConfig.paddingTB * 100;
        float lr = layoutConfig.paddingLR * 100;
        int ud_value = (int) Math.rint(ud);
        int lr_value = (int) Math.rint(lr);

        float line = (styleConfig.lineSpace * 10.0f);
        float duan = (styleConfig.sectSpace * 10.0f);
        int line_progress = (int) Math.rint(line);
        int dunan_progress = (int) Math.rint(duan);

        // Each slider runs from 0 to its maximum times the same scale, in steps of 1, so a saved
        // value maps back to the same position it was set from.
        distanceWindow.setLRDistance((int) (LayoutConfig.MAX_PADDING_LR * 100), 0, 1, lr_value);
        distanceWindow.setUDDistance((int) (LayoutConfig.MAX_PADDING_TB * 100), 0, 1, ud_value);
        distanceWindow.setLineDistance((int) (StyleConfig.MAX_LINE_SPACE * 10), 0, 1, line_progress);
        distanceWindow.setDuanDistance((int) (StyleConfig.MAX_SECT_SPACE * 10), 0, 1, dunan_progress);
        distanceWindow.setInited(true);

    }
}
