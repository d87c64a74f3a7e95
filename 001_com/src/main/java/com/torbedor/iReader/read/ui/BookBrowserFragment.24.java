package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.OnlineEntrance;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.guide.GuideManager;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.bean.ParagraphEmoji;
import com.torbedor.iReader.idea.bean.ParagraphExpression;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.DictPluginHelper;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.history.model.ReadHistoryModel;
import com.torbedor.iReader.read.task.ReadGoldTask;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.DeviceFlags;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

import gift.GiftRecorder;

import org.json.JSONObject;

import privacy.AppPrivacyConfig;

import request.RequestHelper;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    private BookHighLight mHighLight;
    private DictPluginHelper mDictPlugin;

    public BaseBook mBook;
    public long mReadStartTime;
    private boolean mIsPause;

    private boolean mLoadAndLockFromRewardFlag;
    private boolean mOneCoinFlag;
    private ReadingStatsManager mReadStatsManager;

    String mBookId;
    public LayoutCore layoutCore;
    HighLighter mHighLighter;
    private ExpressionManager ideaHelper;
    public BookView bookView;
    private BookBrowserHelper mBrowserHelper;
    private boolean ideaGuideDismissed;
    private boolean mHasOpenBook;
    private boolean mStateFlag;
    private Time mTime = new Time();
    boolean mStartedFromLinking;

    /**
     * Only links to the gotoRead.php page are parsed for a book id; any other non-empty URL is
     * opened as given. An empty URL shows a toast and returns before mStartedFromLinking is set.
     */
    private void openBookFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            APP.showToast("书籍打开失败");
            return;
        }

        mStartedFromLinking = true;
        // Any exception in this block, such as a missing or non-numeric bookId making
        // Integer.parseInt throw, falls back to opening the raw URL.
        if (url.contains("/zybook3/u/p/gotoRead.php?")) {
            try {
                Uri uri = Uri.parse(url);
                String bookId = uri.getQueryParameter("bookId");
                String encStr = uri.getQueryParameter("encStr");
                String from = uri.getQueryParameter("previous_page");
                // The open order is: a local book file if it exists, then the read-history entry,
                // then a bundle carrying the id and encStr. Each open returns at once so the later
                // ones don't run.
                if (PluginRely.canOpenBookBroswer()) {
                    // Cleared before the open calls below run.
                    mHasOpenBook = false;
                    APP.mCurOpenReadFrom = from;
                    int orderId = Integer.parseInt(bookId);
                    String path = PluginRely.getBookItemFile(orderId);
                    if (!TextUtils.isEmpty(path) && FILE.isExist(path)) {
                        PluginRely.openBook(path, true);
                        return;
                    } else {
                        ReadHistoryModel item = PluginRely.getBookReadHistory(bookId);
                        if (item != null) {
                            PluginRely.openBook(item);
                            return;
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Activity_BookBrowser_TXT.KEY_BOOK_ID, Integer.parseInt(bookId));
                            bundle.putString(Activity_BookBrowser_TXT.KEY_ENC_STR, encStr);
                            PluginRely.openBook(bundle, true);
                        }
                    }
                } else {
                    // When the book browser can't be opened, the online detail page is opened
                    // instead. previous_page is appended only when present.
                    StringBuilder builder = new StringBuilder();
                    builder.append(URL.URL_BOOK_ONLINE_DETAIL1).append(bookId);
                    if (!TextUtils.isEmpty(from)) {
                        builder.append("&previous_page=").append(from);
                    }
                    PluginOpener.openUrl(getActivity(), builder.toString(), null, -1, true);
                }
            } catch (Exception e) {
                PluginOpener.openUrl(getActivity(), url, null, -1, true);
            }
        } else {
            PluginOpener.openUrl(getActivity(), url, null, -1, true);
        }
    }

    /**
     * Sends the leave event for the old chapter before the enter event for the new one. The start
     * time is then reset, so the next interval counts from entering `to`.
     */
    private void recordReadEnter(int from, int to) {
        trackReadLeave(from);
        trackReadEnter(to);
        mReadStartTime = mReadStatsManager.getCurrentTime();
    }

    /**
     * Does nothing while the activity is gone or finishing, or while another global dialog is
     * showing, so the gold-task dialog never stacks over it.
     */
    private void showReadGoldTask(ReadGoldTask task) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isGlobalDialogShowing()) {
            return;
        }
        new ReadGoldTaskDialog(activity, getBookIdString(), task).show();
    }

    private void refreshReadState() {
        cancelDelayedMessage451();
    }

    /**
     * Tracking errors are swallowed so reporting never breaks reading.
     */
    private void trackComment(String source, String name) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("$is_first_time", true);
            obj.put("comment_resouce", source);
            obj.put("chapters_id", getChapterIndex3());
            obj.put("item_type", "book");
            obj.put("item_id", getBookKey());
            AdEventReporter.report(name, obj);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing when no ad proxy is available. feeInfo must not be null.
     */
    private void initRewardVideo(FeeInfo feeInfo) {
        Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle data = new Bundle();
            data.putString("transact_command", "init_video");
            data.putString("reward_video_position", "VIDEOFREE");
            data.putString("param_video_bookid", mBookId);
            data.putInt("param_fee_unit", feeInfo.feeUnit);
            proxy.transact(data, null);
        }
    }

    private boolean isRewardActive() {
        if (mLoadAndLockFromRewardFlag) {
            return true;
        }
        if (mOneCoinFlag) {
            return true;
        }
        return false;
    }

    private final void applyHighlight(int from, int to) {
        handleDrmToken(from, to, true);
    }

    /**
     * The book fields are filled only when both the book and its item exist; otherwise the gift
     * page opens with an empty bundle. Nothing opens when detached from the activity.
     */
    final void openSendGift() {
        Bundle bundle = new Bundle();
        if (mBook != null && mBook.getBookItem() != null && mBook.getBookItem() != null) {
            bundle.putString("id", String.valueOf(mBook.getBookItem().mBookID));
            bundle.putInt("chapterId", mBook.getChapterId());
            bundle.putInt("fromType", 2);
            bundle.putString("name", mBook.getBookItem().mName);
            GiftRecorder.record(String.valueOf(mBook.getBookItem().mBookID), mBook.getBookItem().mName);
        }
        if (getActivity() != null) {
            PluginOpener.startFragment(true, getActivity(), PluginOpener.getPluginPath("pluginwebdiff_bookstore2") + "/SendGiftFragment", bundle, 8457, true);
        }
    }

    private void trackReadEnter(int chapter) {
        try {
            JSONObject obj = new JSONObject();
            putMainChapterInfo(obj);
            obj.put("main_chapter", chapter);
            obj.put("status", "enter");
            MineRely.sensorsTrack("v3_read_novel", obj);
        } catch (Exception ignored) {
        }
    }

    private RectF mPageRect = null;

    private GuideManager mGuide;

    /**
     * @param gesture    手势
     * @param beLoc      是否聚焦高亮区域
     * @param showCancel 是否保留当前高亮
     */
    private final void showHighlightMenu(TwoPointF gesture, boolean beLoc, final boolean showCancel) {
        int menuWidth;
        int menuHeight;
        int arrowHeight;
        int arrowMarginX = 0;

        // Without showCancel the current highlight is dropped, so the menu treats the selection as
        // new and takes its text from the layout core.
        if (!showCancel) mHighLight = null;
        int screenWidth = bookView.getMeasuredWidth();
        int screenHeight = bookView.getMeasuredHeight();

        int margin = Util.dipToPixel(getActivity().getApplicationContext(), 20);
        menuHeight = Util.dipToPixel(getActivity().getApplicationContext(), 40 + 8 + 8);
        arrowHeight = Util.dipToPixel(getActivity().getApplicationContext(), 5);
        float x = Util.dipToPixel(getActivity().getApplicationContext(), 20);
        // Places the menu half its height below the first touch point. With density 2, menuHeight
        // is 56dp = 112px, so y = 56 + point.y.
        float y =  menuHeight / 2 + gesture.mPoint1.y;
        menuWidth = Util.dipToPixel(getActivity().getApplicationContext(), 328);
        // Keeps the 328dp width when it fits. Otherwise it uses the view width minus a 20dp margin
        // on each side. Example: density 2 and width 600px give 656 > 600, so 600 - 80 = 520.
        if (menuWidth > screenWidth) {
            menuWidth = screenWidth - 2 * margin;
        } else {
            menuWidth = Util.dipToPixel(getActivity().getApplicationContext(), 328);
        }
        // Removes the first screen inset value from both sides of the menu.
        int maxWidth = menuWidth - DeviceFlags.getScreenInsets()[0] * 2;
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("tg", showCancel ? "1" : "0");
        BEvent.event("ps_menu", arrayMap);
        WindowReadHighlight menu = new WindowReadHighlight(getActivity().getApplicationContext(),
                gesture, (int) x, (int) y, maxWidth, menuHeight, arrowMarginX);
        menu.noPaddingTop = true;
        boolean guideDict = SPHelperTemp.getInstance().getBoolean("guideDict", false);
        menu.setDictGuide(guideDict);
        int menuColor;
        // The rubber is shown for an existing highlight or when the selection overlaps one. A new
        // selection uses the saved color, falling back to the same value as option 1 below.
        if (mHighLight != null) {
            menu.setShowRubber(true);
            menuColor = mHighLight.color;
        } else {
            if (layoutCore.isHighlightOverlap(0)
                    || layoutCore.isHighlightOverlap(1)) {
                menu.setShowRubber(true);
            }
            int colorValue = SPHelper.getInstance().getInt("HighlightColor", -36352);
            menuColor = colorValue;
        }
        menu.setPaintColor(menuColor);

        if (beLoc) menu.enableFocus();
        else menu.disableFocus();

        menu.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
                setTtsPageTurnEnabled(false);
            }

            @Override
            public void onClosed(int id) {
                // Only reacts to this menu's own close. Page turning stays off while paused.
                // Focused highlights are cleared and the layout core leaves highlight mode.
                if (id == menu.getId()) {
                    if (!mIsPause) setTtsPageTurnEnabled(true);
                    if (beLoc) {
                        mHighLighter.clearPicture();
                        layoutCore.exitHighlight();

                    }
                    hideIdeaGuides();
                    if (mGuide != null && mGuide.getPopupGravity() == 9527) {
                        mGuide.dismissGuides();
                    }
                }
            }
        });
        menu.setListener(new WindowReadHighlight.OnHighlightClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 0:
                        addHighlight();
                        break;
                    case 1:
                        reloadChap(-36352);
                        break;
                    case 2:
                        reloadChap(-11093194);
                        break;
                    case 3:
                        reloadChap(-12408335);
                        break;
                    case 4:
                        reloadChap(-6004769);
                        break;
                    case 5:
                        BEvent.event("ps_delete");
                        saveOrClearHighLight();

                        ArrayMap<String, String> datas = new ArrayMap<>();
                        datas.put("bid", getBookIdString());
                        datas.put("cid", String.valueOf(getChapterIndex3()));
                        BEvent.event("read_cachuhuaxian", datas);
                        break;
                    case 6:      // 想法
                        addHighlightIdea();
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("way", "0");
                        BEvent.event("ps_note", map);
                        break;

                    case 7:
                        BEvent.event("ps_copy");
                        checkClipboardPermission();
                        break;
                    case 8:
                        BEvent.event("ps_error_correct");
                        showErrorReportDialog();
                        break;
                    case 9:
                        String dictStr = "";
                        String remark = "";
                        int noteType = -1;
                        // For an existing highlight this reads mHighLight.mIdea.noteType, so mIdea
                        // must be set.
                        if (mHighLight != null) {
                            dictStr = mHighLight.summary;
                            noteType = mHighLight.mIdea.noteType;
                            remark = mHighLight.remark;
                        } else {
                            dictStr = layoutCore.getHighlightContentContainLineBreak(-1, 0);
                        }
                        // Text is converted only when the language option is on.
                        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                            dictStr = core.convertStrFanJian(dictStr, 1);
                        }
                        shareHighlight(dictStr, remark, noteType);
                        break;
                    case 10:
                        int dictStatus = WindowReadHighlight.mInstallDictStatus;
                        // Statuses 2 and 3 open the update dialog and status 1 opens the
                        // dictionary. In every case the highlight is cleared and the newest plugin
                        // version is stored, narrowed to a float.
                        if (dictStatus == 3 || dictStatus == 2) {
                            showUpdateTtsDialog();
                        } else if (dictStatus == 1) {
                            showDictPlugin();
                        }
                        clearBookHighLight();
                        double v = PluginUtil.getPluginNewestVersion("plugin_dict2");
                        SPHelperTemp.getInstance().seFloat("plugin_dict2_version", (float) v);
                        BEvent.event("dict");
                        break;
                    case 11:
                        // Applies the color chosen when the menu opened, not one read at click
                        // time.
                        applyHighlightColor(menuColor, false);
                        ArrayMap<String, String> datas2 = new ArrayMap<>();
                        datas2.put("bid", getBookIdString());
                        datas2.put("cid", String.valueOf(getChapterIndex3()));
                        BEvent.event("read_huaxian", datas2);
                        break;
                    default:
                        break;
                }
            }

        });


        // The summary is read once, when the menu opens, and the dictionary listener keeps this
        // value. The lowercasing further down happens after the capture, so lookups keep the
        // original case.
        String dictStr = "";
        if (mHighLight != null) {
            dictStr = mHighLight.summary;
        } else {
            dictStr = layoutCore.getHighlightContentContainLineBreak(-1, 0);
        }
        final String summaryText = dictStr;
        menu.setDictListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A view without a tag is only tracked; no lookup happens.
                if (view.getTag() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                String key = summaryText;
                if (summaryText == null) {
                    key = "";
                }
                String url = null;
                int tag = Integer.parseInt(view.getTag().toString());
                // Tag 5 uses the dictionary plugin URL only when a dictionary is loaded, and
                // otherwise the encyclopedia search.
                if (tag == 5) {
                    if (mDictPlugin != null && mDictPlugin.getDictionary() != null) {
                        //有道
                        BEvent.event("youdao_inquiry");
                        url = DictPluginHelper.generateSearchUrl(key);
                    } else {
                        //百度百科
                        BEvent.event("baike_inquiry");
                        url = DictWrapper.generateBaikeSearchUrl(key);
                    }
                } else if (tag == 4) {
                    //爱词霸
                    url = DictWrapper.generateIcibaSearchUrl(key);
                } else if (tag == 3) {
                    //百科
                    BEvent.event("baike_inquiry");
                    url = DictWrapper.generateBaikeSearchUrl(key);
                }
                setTtsPageTurnEnabled(false);
                OnlineEntrance.openOnlineUrl(getActivity(), url);
                Util.overridePendingTransition(getActivity(), R.anim.options_panel_enter, 0);
                // Click tracking runs on both return paths of this listener.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mControl.show(900000003, menu);
        // Sharing is hidden when the book id is 0 or in a multi-package build.
        if (getBookId2() == 0 || MineRely.isMultiPackage()) {
            menu.hideShare();
        }
        if (isTtsPluginInstalled() || isDictPluginInstalled()) {
            try {
                // Lowercasing only affects the text shown in the menu. If it throws, the text is
                // shown unchanged.
                dictStr = dictStr.toLowerCase();
            } catch (Throwable ignored) {
            }
            menu.setDictText(dictStr, mDictPlugin != null ? mDictPlugin.getDictionary() : null);
        }
        menu.setParams((int) x, (int) y, maxWidth, menuHeight, gesture, screenWidth, screenHeight, 0, arrowHeight, margin);
        menu.setSelfOnGlobalLayoutListener(new WindowReadHighlight.ShowGuideListener() {

            @Override
            public void onGlobalLayoutCompleted(final boolean isAbove, final View anchor) {
                // The idea guide appears 500 ms after layout and never appears again once it has
                // been dismissed.
                if (!ideaGuideDismissed) {
                    getView().postDelayed(new Runnable() {
                        public void run() {
                            showIdeaGuide(isAbove, anchor);
                        }
                    }, 500);
                }
            }
        });

        menu.setOnParagraphExpressionClickListener(new ExpressionManager.OnExpressionClickListener() {
            @Override
            public void onExpressionClick(View v, ParagraphExpression item, ParagraphEmoji data) {
                ideaHelper.selectExpression(item, data);
                scheduleDelayedRun();
            }
        });

        // Both branches give a 1-based chapter index, so expressions load under the same numbering
        // for saved and new highlights.
        int chapterIndex = 0;
        int paragraphId = 0;
        if (mHighLight != null) {
            chapterIndex = mHighLight.getChapterId();
            paragraphId = (int) mHighLight.getParagraphId();
        } else {
            chapterIndex = layoutCore.getHighlightParagraphChapterIndex() + 1; // 引擎0-index，转为1-index
            paragraphId = layoutCore.getHighlightParagraphID();
        }
        ideaHelper.loadExpressions(chapterIndex, paragraphId, new ExpressionManager.OnExpressionLoadListener() {
            @Override
            public void onLoaded(ParagraphExpression data) {
                menu.bindParagraphExpressions(data);
                scheduleDelayedRun();
            }
        });
        // A failed report is ignored and does not affect the menu.
        try {
            JSONObject obj = new JSONObject();
            obj.put("block", "item");
            obj.put("position", "阅读页长按提示");
            AdEventReporter.report("get_Item", obj);
        } catch (Exception e) {

        }
    }

    RequestHelper requestHelper;

    private void loadHighlightAsync(int paragraphId, String title, int chapterIndex) {
        // Created on first use and reused by later requests.
        if (requestHelper == null) {
            requestHelper = new RequestHelper();
        }
        requestHelper.request(title, chapterIndex, new RequestHelper.Callback() {
            @Override
            public void onSuccess() {
                // Only a successful request resets the read state; failures leave it as is.
                resetReadState(chapterIndex, paragraphId);
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Without read access, the privacy dialog is posted after 300 ms. The method still returns
     * true when auto-read is enabled, even though the dialog is shown.
     */
    private boolean tryEnableReading(final int index) {
        boolean hasAccess = hasReadAccess(false);
        if (!hasAccess) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppPrivacyConfig.getInstance().show(0, false, index);
                }
            }, 300);
        }
        return hasAccess || isAutoReadEnabled();
    }
}
