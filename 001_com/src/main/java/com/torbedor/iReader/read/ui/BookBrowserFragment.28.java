package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.ReadTask;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.voice.entity.BookBrowserAudioBean;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {

    // region Members
    public LayoutCore layoutCore;
    /**
     * Replaced by setPageMargins, which stores the caller's array itself rather than a copy.
     */
    private int[] paddings = {0, 0, 0, 0};
    public BaseBook book;
    private boolean mReady;
    BookSessionHelper bookSession;
    boolean delayScheduled;
    private ExpressionManager ideaHelper;  //笔记管理
    BookBrowserAudioBean audioBean;
    private boolean addedToShelf;
    boolean isAdShowing;
    int chapterIndex = -1;
    boolean autoOrderFlag;
    private boolean autoBuyEnabled;
    private boolean isBookLoading;
    String bookId;
    private String bookPath3;
    private String bookName2;
    private InfoBarPopup infoBarPopup;
    private IAdView adView;
    private IAdView listenAdView;
    private AbsWindow bottomWindow;  //底部浮层
    private boolean audioBound;
    private boolean audioVisible;
    private BookBrowserAudioLayout audioLayout;
    private boolean autoEnabled = true;
    private PrimaryHelper primaryHelper;
    private int adPayId;
    private boolean isFeeFlow;
    private ReadingStatsManager readTimer;
    private FeeInfo readBean;
    boolean bookOpened;
    private boolean chapterDialogShowing;   //章节删除提示
    private Rect visibleRect;
    private boolean isFirstPageShown;
    private boolean hasLoaded;
    private NightShadowBookBrowserFrameLayout nightShadowLayout;    //灰色蒙层
    private ReadTask readTask;    //任务
    private List<Integer> menuIds;
    private Runnable delayedRunnable;

    // endregion

    // region Core Methods
    public synchronized void setTouchLocked(boolean pLocked) {
        mReady = pLocked;
    }

    /**
     * 强制刷新tts阅读页面
     */
    public void reloadChapterForTts() {
        try {
            // parseInt throws when bookId is null or not numeric. The catch below logs it, and no
            // refresh happens.
            if (TTSEntryUtils.getInstance() != null && TTSEntryUtils.getInstance().isNeedRefresh(Integer.parseInt(bookId))) {
                if (layoutCore != null) {
                    layoutCore.reloadChapterByCatalogIndex(TTSEntryUtils.getInstance().mNeedRefreshChapId);
                    layoutCore.reloadChapter();
                    if (PluginRely.isDebuggable()) {
                        String msg = "刷新了阅读页：" + TTSEntryUtils.getInstance().mNeedRefreshChapId;
                    }
                    // The refresh data is cleared only after a reload. If layoutCore is null, the
                    // pending refresh stays for the next call.
                    TTSEntryUtils.getInstance().clearRefreshData();
                }
            }
        } catch (Exception ex) {
            LOG.e(ex);
        }
    }

    /**
     * 展示删除章节对话框
     */
    public void showChapterDeleteDialog() {
        // Guards against stacking a second dialog. The flag is set before the dialog is shown, and
        // this method never clears it.
        if (chapterDialogShowing) {
            return;
        }
        // The dialog shows only while this per-book flag is true. Confirming removes it, and so
        // does cancelling with the checkbox ticked, so the dialog is not offered for that book
        // again.
        if (!TmpBookPrefs.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId2(), false)) {
            return;
        }
        if (getActivity() == null || !(getActivity() instanceof ActivityBase)) {
            return;
        }
        if (!(book instanceof SubscribeBook) || book.isBusy()) {
            return;
        }
        chapterDialogShowing = true;
        AlertDialogController alertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup customWidget = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
        Util.applyAlertDialogCenterMargin(customWidget);
        TextView tvDelShow = customWidget.findViewById(R.id.delete_content_show);
        tvDelShow.setText(R.string.read_chap_error_delete_content);

        CheckBox checkBox = customWidget.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    reportClickEvent("unshow");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        customWidget.findViewById(R.id.checkbox_container).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The container toggles the checkbox itself, so it reads the state before
                // flipping. "unshow" is reported on the same unchecked-to-checked change that the
                // checkbox's own listener sees after its toggle.
                if (!checkBox.isChecked()) {
                    reportClickEvent("unshow");
                }
                checkBox.setChecked(!checkBox.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventCode, Object bundle) {
                // Code 1 returns without any report. Code 11 is handled and reported as "confirm",
                // and every other code is reported as "cancel".
                if (eventCode == 1) {
                    return;
                }
                if (eventCode == 11) {
                    finish();
                    File localBookDir = new File(PATH.getSerializedEpubBookDir(getBookId2()));
                    if (localBookDir.isDirectory()) {
                        File[] epubFiles = localBookDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                // Only ".zycp" files inside the serialized book directory are
                                // deleted.
                                return !TextUtils.isEmpty(filename) && filename.endsWith(".zycp");
                            }
                        });
                        for (File epubFile : epubFiles) {
                            epubFile.delete();
                            if (localBookDir.isFile() && localBookDir.exists()) {
                                localBookDir.delete();
                            }
                        }
                    }
                    TmpBookPrefs.getInstance().remove("chapter_content_delete_dialog" + getBookId2());
                    reportClickEvent("confirm");
                } else {
                    if (checkBox.isChecked()) {
                        TmpBookPrefs.getInstance().remove("chapter_content_delete_dialog" + getBookId2());
                    }
                    reportClickEvent("cancel");
                }
            }
        });
        alertDialogController.showDialogSingle(getActivity(), customWidget, APP.getString(R.string.ask_tital), APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
        // The global dialog flag is raised after the dialog is shown.
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    public int getChapterIndex2() {
        // Returns 0 when no book is loaded, the same value as the first chapter.
        return book != null ? book.getCurrentChapIndex() : 0;
    }

    /**
     * 重新加载付费页，-1 为当前章节，-2 时不指定章节
     */
    public void refreshFeeHtml(final int index) {
        // A busy book skips the reload entirely; nothing is queued for later.
        if (book.isBusy()) {
            return;
        }
        if (PluginRely.isDebuggable()) {
            // The stack trace is built only in debuggable builds, to show which caller asked for
            // the reload.
            LOG.D("GZGZ_FEE", "refreshFeeHtml " + index + "--触发位置是：" + Log.getStackTraceString(new Throwable()));
        }
        // The reload is posted to the handler, so book.getCurrentChapIndex() is read when the
        // runnable runs, not when this method is called.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                int[] cid = null;
                // Maps the caller's index to the core's chapter array. -1 uses the current chapter
                // and -2 leaves cid null so no chapter is named. Any other value is one-based, so
                // index 5 reloads chapter index 4.
                if (index == -1) {
                    cid = new int[]{book.getCurrentChapIndex()};
                } else if (index != -2) {
                    cid = new int[]{index - 1};
                }
                layoutCore.reloadFeeHtml(cid);
            }
        });
    }

    public List<Integer> getPageMarks() {
        return menuIds;
    }

    /**
     * 展示词典插件更新对话框
     */
    public void showUpdateTtsDialog() {
        APP.showDialog_custom(getString(R.string.ask_tital), getString(R.string.dict_dlg_has_update_message), R.array.alert_btn_tip_update_tts,
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int eventCode, Object bundle) {
                        if (eventCode == 1) {
                            return;
                        }
                        if (eventCode == 11) {
                            Plugin.startPluginDICT(getActivity());
                        }
                    }
                }, true, null);
    }

    public boolean isBookBusy() {
        // True only when a book exists and it is busy.
        return !(book == null || !book.isBusy());
    }


    /**
     * 设置书籍显示区间的内边距
     */
    public void setPageMargins(int[] pageMargins) {
        paddings = pageMargins;
    }


    /**
     * 设置tts阅读下是否可翻页
     */
    public void setTtsPageTurnEnabled(boolean pEnable) {
        if (layoutCore == null || !TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
            return;
        }
        // Enabling page turn is refused while mControl reports that window as showing, and the
        // state is then left unchanged. Disabling always goes through.
        if (pEnable && bottomWindow != null && mControl != null) {
            if (mControl.isShowing(900000002)) {
                return;
            }
        }
        // Tracks the same value that is passed to setEnableTTSPageTurn.
        isFirstPageShown = pEnable;
        layoutCore.setEnableTTSPageTurn(pEnable);
        if (pEnable) {
            updateTtsBall(false);
        }
    }

    /**
     * 埋点跟踪
     */
    public void trackEnterPage() {
        // Tracking failures are swallowed so they never affect reading.
        try {
            JSONObject object = new JSONObject();
            object.put("book_id", getBookKey());
            object.put("cid", getChapterIndex3());
            object.put("is_pushin", hasBookName());
            MineRely.sensorsTrack("enter_Page", object);
        } catch (Exception e) {
        }
    }

    public boolean isBeanFlagSet() {
        return readBean != null && readBean.free;
    }

    /**
     * Schedules delayed execution of delayedRunnable if not already pending.
     */
    public void scheduleDelayedRun() {
        // Only one delayed run may be pending. This method never resets delayScheduled, so later
        // calls do nothing until the flag is cleared.
        if (delayScheduled) return;
        delayScheduled = true;
        // Removing any queued copy first keeps at most one instance of delayedRunnable in the
        // handler queue, due 200 ms from now.
        getHandler().removeCallbacks(delayedRunnable);
        getHandler().postDelayed(delayedRunnable, 200L);
    }

    /**
     * Sets the loading flag; ignored once autoOrderFlag is set.
     */
    public void setPendingFlag(boolean pFlag) {
        // Once autoOrderFlag is set, isBookLoading is frozen at its last value.
        if (autoOrderFlag) {
            return;
        }
        isBookLoading = pFlag;
    }

    /**
     * Returns the flag on readBean, or true if readBean is null.
     */
    public boolean isBeanFlagSetOrNull() {
        // Unlike isBeanFlagSet, a missing readBean counts as true here.
        return readBean == null || readBean.free;
    }

    public void setListenModeEnabled(boolean pEnable) {
        isFeeFlow = pEnable;
        AdUtil.onListenReadModelChange(adView, isFeeFlow);
        AdUtil.onListenReadModelChange(listenAdView, isFeeFlow);
    }

    /**
     * Returns the fee unit value of readBean.
     */
    public int getChapterOffset() {
        // Requires readBean to be set; there is no null check.
        return readBean.feeUnit;
    }

    public PrimaryHelper getPrimaryHelper() {
        // Created on first use and reused after that; getSecondaryHelper follows the same pattern.
        if (primaryHelper == null) {
            primaryHelper = new PrimaryHelper(this);
        }
        return primaryHelper;
    }

    public boolean isAutoEnabled() {
        return autoEnabled;
    }


    public InfoBarPopup getSecondaryHelper() {
        if (infoBarPopup == null) {
            infoBarPopup = new InfoBarPopup(this);
        }
        return infoBarPopup;
    }

    /**
     * Stores the flag; when set, the DB temp-insert book id and path are reset.
     *
     * @param pFlag new flag value
     */
    public void setTmpInsertMode(boolean pFlag) {
        addedToShelf = pFlag;
        // Only turning the mode on resets the DB temp-insert id and path. Turning it off just
        // stores the flag.
        if (pFlag) {
            DBAdapter.getInstance().resetTmpInsertBookIdAndPath(getBookId2(), getBookFilePath());
        }
    }

    /**
     * Forwards the pay result to the ad view.
     */
    public void onAdPayResult(final String pTradeNo, boolean pSuccess, String pMsg) {
        AdUtil.transactPayResult(adView, pTradeNo, pSuccess, pMsg, adPayId);
    }

    public boolean isListenModeEnabled() {
        return isFeeFlow;
    }


    public boolean isTtsPositionVisible() {
        // Requires a non-null layoutCore. A mark that starts on one page and ends on the next
        // counts as visible on both pages.
        return TTSEntryUtils.isTTSPlaying() && (layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkStartPosition()) || layoutCore.isPositionInCurPage(TTSEntryUtils.getMarkEndPosition()));
    }

    public void resetScrollState() {
        showIdeaPostTips(false, -1, -1);
    }

    public long getTaskProgressMs() {
        return readTimer != null ? readTimer.getProgressMs() : 0;
    }

    /**
     * 是否已没有下一章
     */
    public boolean isLastChapter() {
        if (layoutCore != null) {
            return !layoutCore.hasNextChap();
        }
        return false;
    }


    public void showAutoScrollTip() {
        // Shows the tip at most three times per limit value. The counter starts at the limit when
        // unset. With limit 100 it shows at 100, 101 and 102, then the stored 103 stops it.
        int limit = Integer.parseInt(Device.APP_UPDATE_VERSION);
        int value = SPHelperTemp.getInstance().getInt("AutoScrollNum", limit);
        if (value >= limit && value < limit + 3) {
            SPHelperTemp.getInstance().setInt("AutoScrollNum", value + 1);
            APP.showToast(R.string.tip_auto_scroll);
        }
    }

    /**
     * 推送权限被禁用时的提示弹窗
     */
    public void showPushPermissionDialog() {
        AlertDialogController dialogController = new AlertDialogController();
        String msg = getString(R.string.warn_push_permission);
        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventCode, Object bundle) {
                // Code 12 is only reported as a "cancel" click. Code 11 opens settings and is
                // reported as "set", and any other code does nothing.
                if (eventCode == 12) {
                    if (book != null && book.getBookItem() != null) {
                        ArrayMap<String, String> arr = new ArrayMap<String, String>();
                        arr.put("page_type", "reading");
                        arr.put("page_name", book.getBookItem().mName);
                        arr.put("page_key", String.valueOf(book.getBookItem().mBookID));
                        arr.put("cli_res_type", "cancel");
                        arr.put("block_type", "window");
                        arr.put("block_name", "禁用提示弹窗");
                        arr.put("block_id", "");
                        arr.put("block_pos", "");
                        PluginRely.clickEvent(arr, true, null);
                    }
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                boolean isOk = eventCode == 11;
                if (isOk) {
                    Intent intent = new Intent(getActivity(), ActivityMySetting.class);
                    // Started from the activity, so the result goes to the activity's
                    // onActivityResult, not this fragment's.
                    getActivity().startActivityForResult(intent, 36866);
                    PluginRely.overridePendingTransition();
                    if (book != null && book.getBookItem() != null) {
                        ArrayMap<String, String> arr = new ArrayMap<String, String>();
                        arr.put("page_type", "reading");
                        arr.put("page_name", book.getBookItem().mName);
                        arr.put("page_key", String.valueOf(book.getBookItem().mBookID));
                        arr.put("cli_res_type", "set");
                        arr.put("block_type", "window");
                        arr.put("block_name", "禁用提示弹窗");
                        arr.put("block_id", "");
                        arr.put("block_pos", "");
                        PluginRely.clickEvent(arr, true, null);
                    }
                }
            }
        });
        dialogController.showDialog(getActivity(), msg, "", getString(R.string.op_no), getString(R.string.op_go_to_settings), true, true);
        // The exposure event is reported each time the dialog is shown, after showDialog.
        if (book != null && book.getBookItem() != null) {
            ArrayMap<String, String> arr = new ArrayMap<String, String>();
            arr.put("page_type", "reading");
            arr.put("page_name", book.getBookItem().mName);
            arr.put("page_key", String.valueOf(book.getBookItem().mBookID));
            arr.put("cli_res_type", "expose");
            arr.put("block_type", "window");
            arr.put("block_name", "禁用提示弹窗");
            arr.put("block_id", "");
            arr.put("block_pos", "");
            PluginRely.showEvent(arr, true, null);
        }
    }

    public void removePageMark(Integer pMenuId) {
        if (!menuIds.isEmpty()) {
            try {
                // The parameter is an Integer, so this calls List.remove(Object) and removes the
                // matching menu id; an int argument would remove by index instead. Any exception
                // from the list is only logged.
                menuIds.remove(pMenuId);
            } catch (Exception ex) {
                LOG.e(ex);
            }
        }
    }

    public void setFlipEnabled(boolean pEnable) {
        bookOpened = pEnable;
    }

    public boolean isCurrentBookInTts() {
        return TTSEntryUtils.isCurrentBookIsInTTS(getBookFilePath(), getBookId2());
    }

    /**
     * 判断是否非常态阅读（横屏、自动滚屏或滚动翻页）
     */
    public boolean isEffectActive() {
        return isLandscapeOrientation() || layoutCore.mIsAutoScrolling || ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3;
    }

    public void bindAudioBar(final BookBrowserAudioBean pBean, boolean pReady) {
        // Set once on the first bind and never cleared here.
        if (!audioBound) {
            audioBound = true;
        }
        // A missing bean, an empty or non-positive book id, or a blank name hides the audio bar
        // and still calls onPageDrawn.
        if (pBean == null || TextUtils.isEmpty(pBean.bookId) || Integer.valueOf(pBean.bookId) <= 0 || StringUtil.isBlank(pBean.bookName)) {
            onPageDrawn();
            audioVisible = false;
            return;
        }
        // With no audioLayout the bean is not stored and audioVisible keeps its previous value.
        if (audioLayout != null) {
            audioVisible = true;
            audioBean = pBean;
            audioLayout.bind(pBean);
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    openClubDetail(pBean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            audioLayout.setPlayClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (pBean.isPlaying()) {
                        audioLayout.pause();
                    } else {
                        // Net type -1 is treated as offline. The click is still tracked before
                        // returning.
                        if (Device.getNetType() == -1) {
                            APP.showToast(R.string.tip_net_error);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Resumes the existing playback when possible, and only otherwise starts
                        // the bean anew.
                        if (!audioLayout.tryResume(mPresenter)) {
                            mPresenter.playAudio(pBean, true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            audioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取广告
     */
    public View attachAdView(IAdView pAdView, int pItemId, int pContainerId) {
        View adView = null;
        if (pAdView != null) {
            Bundle param = buildDefaultPageArgs();
            param.putInt("param_jni_ad_item_id", pItemId);
            param.putInt("param_jni_ad_item_show_view_id", pContainerId);
            adView = pAdView.getAdView(param);
        }
        if (adView != null) {
            ViewParent parent = adView.getParent();
            // The ad view may still be attached to an earlier container. It is detached here
            // because adding a view that already has a parent throws IllegalStateException.
            if (parent != null) {
                ViewGroup vg = (ViewGroup) parent;
                vg.removeView(adView);
            }
        }
        return adView;
    }

    public boolean isAnyScrollActive() {
        // Same checks as isEffectActive, plus a visible TTS mark.
        return isLandscapeOrientation() || layoutCore.mIsAutoScrolling || ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3 || isTtsPositionVisible();
    }

    public void checkUpdateNotify() {
        // When offline, no request is made and only the serial notify check runs.
        if (Device.getNetType() == -1) {
            checkSerialNotify();
            return;
        }
        String url = URL.URL_GET_UPDATE_NOTIFY + "&bookId=" + bookId;
        PluginRely.IPluginHttpListener onPluginEvent = new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int eventId, Object data, Object... obj) {
                String strJson = String.valueOf(data);
                // Only event 5 is handled. isAdShowing changes only when the response has code 0
                // and a body, and otherwise keeps its previous value.
                if (eventId == 5) {
                    if (strJson != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(strJson);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject jsonBody = jsonObject.optJSONObject("body");
                                if (jsonBody != null) {
                                    isAdShowing = jsonBody.optBoolean("state");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), onPluginEvent, null);
    }

    public void submitReadTask(boolean pForce) {
        int iTime = 1006, iType = 1007, minUseTime = 4000, bookCountLimit = 1021, readDurationLimit = 1020, bookAgeLimit = 14;
        if (hasValidValue(getBookKey())) {
            ReadTaskManager.getInstance().submit(readTask, pForce, bookPath3, getBookId2(), iTime, iType, minUseTime, bookCountLimit, readDurationLimit, bookAgeLimit);
        }
    }

    /**
     * 刷新笔记管理
     */
    public void flushNoteManager() {
        if (ideaHelper != null) {
            // Reset before load so notes from the previous chapter are dropped. chapterIndex is -1
            // until a chapter is set.
            ideaHelper.reset();
            ideaHelper.load(chapterIndex);
        }
    }
    // endregion
}
