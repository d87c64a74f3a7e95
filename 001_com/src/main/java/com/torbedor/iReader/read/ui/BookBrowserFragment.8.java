package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ForegroundListener;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.core.serializedEpub.bean.VipOrderExt;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.ReadCoreHelper;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.ui.view.TTSReturnToTTSView;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.report.report.ReportField;

import java.lang.ref.WeakReference;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading screen fragment. It receives callbacks from the layout core and places popups relative
 * to the on-screen text rectangles the core reports.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    /**
     * Weak so the static helpers below never keep a closed fragment alive. Those helpers do
     * nothing when it is unset or cleared.
     */
    private static WeakReference<BookBrowserFragment> instanceRef;
    public BookView bookView;
    public LayoutCore layoutCore;
    public String bookPath2;
    public BaseBook book;
    public String fromPage;
    SystemBarTintManager statusBarTint;
    ReaderPresenter bookSession;
    boolean autoOrderFlag;
    String bookId;
    int currentChapterIndex = -1;
    private yb.ColorModeHelper colorModeHelper;
    private FrameLayout contentLayout;
    private ForegroundListener foregroundListener;
    private boolean mIsPendingCheck;
    private int mPageMode;
    private ReadCoreHelper openFailInfo = new ReadCoreHelper();
    private int currentChapter;
    private int lastBookIndex;
    private ReadingStatsManager readTimer;
    private RectF pageRect = null;
    private FooterView chapterCommentView;
    private SparseArray<WeakReference<ReadOrderItem>> cachedViews;
    boolean autoFlipOnAd;
    private TTSReturnToTTSView ttsReturnView;
    private boolean feeTaskCancelled;

    /**
     * Reapplies the stored pageRect to the layout core. It silently does nothing if the fragment,
     * core or stored rect is missing.
     */
    public static void restoreIdeaRect() {
        if (instanceRef == null) return;

        BookBrowserFragment fragment = instanceRef.get();
        if (fragment == null) return;

        if (fragment.layoutCore == null) return;

        if (fragment.pageRect == null) return;

        fragment.layoutCore.setInformationIdeaRectParam(fragment.pageRect);
    }

    /**
     * Passes the rect straight to the core without storing it in pageRect, so restoreIdeaRect
     * later returns to the stored rect rather than this one.
     */
    public static void setIdeaRect(RectF rect) {
        if (instanceRef == null) return;

        BookBrowserFragment fragment = instanceRef.get();
        if (fragment == null) return;

        if (fragment.layoutCore == null) return;

        fragment.layoutCore.setInformationIdeaRectParam(rect);
    }

    private void refreshTtsReturnViewTheme() {
        if (ttsReturnView == null) return;
        if (ttsReturnView.getParent() == null) return;

        ttsReturnView.refreshNightDay();
    }

    /**
     * Shows a popup centred above the given text rect, with its arrow on the rect centre. It is
     * kept inside the parent width and flipped below the text when the space above is too small.
     */
    private final void showTaggingView(String message, Rect start, View.OnClickListener listener) {
        int parentWidth = bookView.getMeasuredWidth();
        int parentHeight = bookView.getMeasuredHeight();
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        int paddingVertical = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        // Four paddings narrower than the display. With a 1080 px display and 45 px padding, text
        // is laid out in 900 px.
        int contentMeasureWidth = DeviceInfor.DisplayWidth(getActivity()) - (padding << 2);

        TaggingLayout taggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), message, contentMeasureWidth);
        int windowWidth = taggingView.mWidth + padding * 2;
        int windowHeight = taggingView.mHeight + paddingVertical * 2 + taggingLayout.getTriangleHeight();
        // Centres the window on the rect midpoint. With left 100, right 300 and window width 400,
        // xOffset is 200 - 200 = 0.
        int xOffset = start.left + ((start.right - start.left) / 2) - windowWidth / 2;
        int yOffset = start.top - windowHeight - 5;
        int triangleWidth = taggingLayout.getTriangleWidth();

        // A negative left edge is moved in to one padding. A right overflow is pulled back so one
        // padding remains on the right.
        if (xOffset < 0) {
            xOffset = padding;
        } else if (xOffset + windowWidth > parentWidth) {
            xOffset = parentWidth - windowWidth - padding;
        }

        // The arrow position is relative to the window, so it still points at the rect centre
        // after clamping. With centre 200, xOffset 45 and triangle width 20, it is 200 - (10 + 45)
        // = 145.
        int triangleLeft = start.left + ((start.right - start.left) / 2) - (triangleWidth / 2 + xOffset);
        taggingLayout.setTriangle(triangleLeft, true);
        // 1 anchors the scale pivot at the bottom edge (popup above the text). It becomes 0 when
        // the popup is placed below.
        float pivotY = 1;
        if (yOffset < 0) {
            // no room above the text: show below it if there is more space there
            if (start.top - 5 < parentHeight - start.bottom - 5) {
                yOffset = start.bottom;
                taggingLayout.setTriangle(triangleLeft, false);
                pivotY = 0;
                int spaceBelow = parentHeight - start.bottom - 5;
                // The height is capped to the space below the text. The ScrollView lets the
                // clipped text scroll.
                windowHeight = spaceBelow > windowHeight ? windowHeight : spaceBelow;
            } else {
                // Stays above but shrinks to fit between the top margin and the text. The window
                // then ends exactly at start.top.
                windowHeight = windowHeight > start.top - 5 ? start.top - 5 : windowHeight;
                yOffset = start.top - windowHeight;
                pivotY = 1;
            }
        }

        ScrollView mainView = new ScrollView(getActivity());
        mainView.setLayoutParams(new WindowManager.LayoutParams(contentMeasureWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainView.addView(taggingView);
        mainView.setVerticalScrollBarEnabled(false);
        taggingLayout.addView(mainView);
        taggingLayout.setBackgroundColor(0x0);
        taggingLayout.setPadding(padding, paddingVertical, padding, paddingVertical);
        if (listener != null) {
            taggingView.setOnClickListener(listener);
        }

        WindowSite site = new WindowSite(getActivity().getApplicationContext(), xOffset, yOffset, windowWidth, windowHeight);
        // Horizontal pivot as a fraction of the window width at the rect centre. With centre 200,
        // xOffset 45 and width 400 it is 155 / 400 = 0.3875.
        site.setWindowPivotY(pivotY, (start.left + (start.right - start.left) / 2 - xOffset) * 1.0f / windowWidth);
        site.setBodyView(taggingLayout);
        // Both tagging popups use this same window id, which is why the URL handler below
        // dismisses by it.
        mControl.show(900000002, site);
    }

    /**
     * Two-step display: the view is first added invisibly to the activity content so it can
     * measure itself. The popup is built only when the size callback reports the measured size.
     */
    private final void showTaggingViewExtended(String message, Rect start) {
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        // This value is also used as the vertical padding of the popup, in height2 and in
        // setPadding below.
        final int triangleWidth = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        final int contentMeasureWidth = DeviceInfor.DisplayWidth(getActivity()) - (padding << 2);

        final TaggingViewExtended taggingView = new TaggingViewExtended(getActivity(), message, contentMeasureWidth, padding, triangleWidth);
        taggingView.setUrlClickListener(new TaggingViewExtended.UrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                mControl.dissmiss(900000002);
                bookSession.openLink(getActivity(), book, url);
            }
        });
        taggingView.setSizeChangeListener(new TaggingViewExtended.SizeChangeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // the view was only attached to measure itself; move it into the popup
                ((ViewGroup) taggingView.getParent()).removeView(taggingView);
                taggingView.setVisibility(View.VISIBLE);

                int contentMeasureSlimWidth = contentMeasureWidth;
                // The measured width is capped at the width used for measuring, so the popup is
                // never wider than that.
                if (width > contentMeasureSlimWidth) width = contentMeasureSlimWidth;

                final int parentWidth = bookView.getMeasuredWidth();
                final int parentHeight = bookView.getMeasuredHeight();
                final TaggingLayout taggingLayout = new TaggingLayout(getActivity());
                int xOffset;
                int yOffset;
                int width2 = padding * 2;
                int windowWidth = width + width2;
                int height2 = triangleWidth * 2;
                int windowHeight = height + height2 + taggingLayout.getTriangleHeight();
                xOffset = start.left + ((start.right - start.left) / 2) - windowWidth / 2;
                yOffset = start.top - windowHeight - 5;


                if (xOffset < 0) {
                    xOffset = padding;
                } else if (xOffset + windowWidth > parentWidth) {
                    xOffset = parentWidth - windowWidth - padding;
                }

                // Uses the layout's own triangle width, not the local triangleWidth above.
                int triangleLeft = start.left + ((start.right - start.left) / 2) - (taggingLayout.getTriangleWidth() / 2 + xOffset);
                taggingLayout.setTriangle(triangleLeft, true);
                float pivotY = 1;
                if (yOffset < 0) {
                    // no room above the text: show below it if there is more space there
                    if (start.top - 5 < parentHeight - start.bottom - 5) {
                        yOffset = start.bottom;
                        taggingLayout.setTriangle(triangleLeft, false);
                        pivotY = 0;
                        int height3 = parentHeight - start.bottom - 5;
                        windowHeight = height3 > windowHeight ? windowHeight : height3;
                    } else {
                        int height3 = windowHeight;
                        windowHeight = height3 > start.top - 5 ? start.top - 5 : height3;
                        yOffset = start.top - windowHeight;
                        pivotY = 1;
                    }
                }

                ScrollView mainView = new ScrollView(getActivity());
                mainView.setLayoutParams(new WindowManager.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                mainView.addView(taggingView);
                mainView.setVerticalScrollBarEnabled(false);
                taggingLayout.addView(mainView);
                taggingLayout.setBackgroundColor(0x0);
                taggingLayout.setPadding(padding, triangleWidth, padding, triangleWidth);

                WindowSite site = new WindowSite(getActivity().getApplicationContext(), xOffset, yOffset, windowWidth, windowHeight);
                site.setWindowPivotY(pivotY, (start.left + (start.right - start.left) / 2 - xOffset) * 1.0f / windowWidth);
                site.setBodyView(taggingLayout);
                mControl.show(900000002, site);
            }
        });

        // The measuring pass needs the view attached to a window; only then can the size callback
        // arrive.
        if (null != getActivity().getWindow())
            getActivity().addContentView(taggingView, new LinearLayout.LayoutParams(contentMeasureWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // INVISIBLE rather than GONE, so the view is still laid out and measured without being
        // seen.
        taggingView.setVisibility(View.INVISIBLE);
        // The listeners are set before loading, so the size callback reaches the popup code above.
        taggingView.reloadContent();
    }

    /**
     * Rebuilds the layout core catalog from the chapter list, between addCatalogStart and
     * addCatalogOver. It returns false and leaves the catalog untouched when the core is missing,
     * the book type does not match, or the list is null or empty. Only SerialEpubChapterItem
     * entries are added.
     */
    private boolean loadSerialCatalog() {
        if (layoutCore == null) return false;

        if (!isSpecialBookType()) return false;

        List list = book.getChapterList(false);
        if (list == null) return false;

        int size = list.size();
        if (size <= 0) return false;


        // Cleared first so a reload replaces the catalog instead of appending to it.
        layoutCore.clearCatalogList();
        layoutCore.addCatalogStart(book.getCatalogBookId(), book.getCatalogVersion());

        for (int i = 0; i < size; ++i) {
            ChapterItem item = (ChapterItem) list.get(i);
            if (item == null || !(item instanceof SerialEpubChapterItem)) continue;

            SerialEpubChapterItem chapItem = (SerialEpubChapterItem) item;
            layoutCore.addCatalogItem(chapItem.mName, chapItem.mWordCount, chapItem.getChapIndex(), chapItem.getEditVersion(), chapItem.isDeleted());

            // Split on an empty string gives a one-element array [""], so a null file list still
            // passes an array to the core.
            if (chapItem.mChapFiles == null) chapItem.mChapFiles = "";

            String[] chapFiles = chapItem.mChapFiles.split(";");
            // Empty word and size lists are passed as null rather than parsed.
            int[] chapWords = TextUtils.isEmpty(chapItem.mChapWords) ? null : parseIntArray(chapItem.mChapWords.split(";"));
            int[] chapSizes = TextUtils.isEmpty(chapItem.mChapSizes) ? null : parseIntArray(chapItem.mChapSizes.split(";"));
            layoutCore.addCatalogData(chapItem.getChapIndex(), chapItem.mLevel, chapFiles, chapWords, chapSizes);
        }
        layoutCore.addCatalogOver();

        // Set only after a complete catalog has been sent to the core.
        mIsPendingCheck = true;
        return true;
    }

    /**
     * Returns false with a toast when there is no book or TTS is disabled for it. Otherwise it
     * starts playback through either the unlocked path or the video-unlock path and returns true.
     */
    final boolean checkTtsEnable() {
        if (book == null || !book.isTtsEnabled()) {
            if (PluginRely.isDebuggable())
                LOG.D("TTS", "\u5f53\u524d\u4e66\u7c4d\u6ca1\u6709\u7248\u6743\uff0c\u4e0d\u652f\u6301tts");
            APP.showToast(R.string.book_forbiden_tts);
            return false;
        }
        if (ub.AppPrivacyConfig.getInstance().isUnlocked()) {
            resumeFromUnlock();
        } else {
            startTtsPlayback("VIDEOFREE", "VIDEOUNLOCKTIME", false);
        }
        return true;
    }

    private void onShareText(String text, String fromPage, int type) {
        // The share runs before tracking, so a JSON failure below never blocks it. Tracking errors
        // are dropped.
        clearBookHighLight();
        shareBookText(text);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_page", this.fromPage);
            jsonObject.put("page", getFragmentScreenName());
            jsonObject.put("block", "item");
            jsonObject.put("position", "\u9605\u8bfb\u9875-\u6587\u5b57\u7f16\u8f91\u6761");
            jsonObject.put("content", "\u5206\u4eab");
            jsonObject.put("item_id", getBookIdString());
            MineRely.sensorsTrack("click_Item", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Needs book and layoutCore set. The order key is bookId followed by the 1-based chapter
     * number: bookId "123" with chapter index 4 gives "1235". The gift balance must be strictly
     * positive.
     */
    private boolean isGiftFeePage() {
        String payKey = bookId + (book.getCurrChapIndex() + 1);
        ReadOrder order = BookBrowserPresenter.readOrderMap.get(payKey);
        boolean result = layoutCore.isHtmlFeePageCur() && order != null && order.isGiftPage() && ic.FeeManager.getInstance().getGiftBalance() > 0L;
        return result;
    }

    /**
     * Notifies only when the chapter or page changed. Direction compares page indexes within the
     * same chapter, otherwise chapter indexes. Chapter 3 page 5 to chapter 4 page 0 counts as
     * forward.
     */
    private void checkPageChanged() {
        int curChapterIndex = book.getRealChapIndex(layoutCore.getChapIndexCur());
        int curBookIndex = layoutCore.getPageIndexCur();
        if (currentChapter == curChapterIndex
                && lastBookIndex == curBookIndex)
            return;

        notifyAdPageChanged(currentChapter == curChapterIndex ? curBookIndex > lastBookIndex : curChapterIndex > currentChapter, curChapterIndex, curBookIndex, currentChapter, lastBookIndex, -100);

        // Updated after the notification so it receives the previous position as the old values.
        currentChapter = curChapterIndex;
        lastBookIndex = curBookIndex;
    }

    private final void logVisibility(boolean truth) {
        LOG.E("LOG", "setVisibility:" + truth);
    }

    private void registerAdView(IAdView ad, int mode, int firstCid, int bookCid, int oldFirstCid, int oldBookCid) {
        mPageMode = mode;
        Bundle bundle = buildReadPageAdBundle(firstCid, bookCid, oldFirstCid, -100, -100);
        bundle.putInt("param_jni_ad_item_id", mode);
        bundle.putInt("param_jni_ad_item_show_view_id", oldBookCid);
        AdUtil.registerAdViewForInteraction(ad, bundle);
    }

    /**
     * Does nothing without fail info or with code 0. Otherwise it picks a message for the code,
     * may send an error report for codes 1 and 9, and always records the open_error event. A toast
     * is shown only for a non-empty message.
     */
    private final void onOpenBookFail(String chapterInfo) {
        ReadCoreHelper openFailInfo = this.openFailInfo;
        if (openFailInfo == null) return;
        int failCode = openFailInfo.errorCode;
        if (failCode == 0) return;
        String failReason = openFailInfo.errorMessage;

        if (PluginRely.isDebuggable()) {
            LOG.D("common_reyun_test", "\u9605\u8bfb\u9875openFail-->failCode:" + failCode + "\n" + Log.getStackTraceString(new Throwable()));
        }

        switch (failCode) {
            case 1:
            case 9:
                failReason = getString(Device.getNetType() == -1
                        ? R.string.refresh_tip_error : R.string.tip_openbook_fail);
                // Only the report is skipped here; the event and toast below still happen.
                if (feeTaskCancelled || !vd.ReportSwitch.isEnabled(bookPath2)) {
                    break;
                }
                ArrayMap<String, String> config = new ArrayMap<>();
                config.put("book_id", getBookIdString());
                config.put("bookPath", bookPath2);
                ZLError error;

                // Serial books take the last error and add a 1-based chapter id. Other books take
                // the open error.
                if (isSpecialBookType()) {
                    error = layoutCore.getLastError();
                    config.put("serialized_epub_mark", String.valueOf(1));
                    config.put("chapter_id",
                            String.valueOf(core.getPositionChapIndex(layoutCore.getPosition()) + 1));
                } else {
                    error = layoutCore.getOpenError();
                }
                // No report without an error or with a non-positive code.
                if (error == null || error.code <= 0)
                    break;

                // the book file is missing on the server side: download it again
                if (error.code == 408) {
                    APP.setReDownloadBookItem(book.getBookItem());
                    break;
                }

                config.put("scene_reason_code", String.valueOf(error.code));
                String logMessage = error.toString();
                if (isSpecialBookType()) {
                    // Serial books carry both errors in the message, since either may hold the
                    // cause.
                    logMessage = "getLastError=" + logMessage + " ; getOpenError=" + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString());
                }
                config.put("error_msg", (chapterInfo == null ? "" : chapterInfo) + logMessage);
                // Code 1 is reported as "6" and code 9 as "7".
                config.put("scene_reason", failCode == 1 ? "6" : "7");
                config.put("isOpenBook", autoOrderFlag ? "0" : "1");

                // The auto-order flag picks the report channel and flips isOpenBook.
                if (autoOrderFlag) {
                    vd.Logger2.getInstance().report(config);
                } else {
                    com.torbedor.report.ReportSender.send(ReportField.OPEN_BOOK, config);
                }
                break;
            case 2:
            case 3:
                failReason = getString(R.string.tip_openbook_fail);
                break;
            case 4:
                failReason = getString(R.string.tip_openbook_fail_nosupport);
                break;
            case 6:
                failReason = getString(R.string.tip_openbook_fail_drm_net_invalid);
                break;
            case 7:
                failReason = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                break;
            case 8:
                failReason = getString(R.string.tip_openbook_fail_drm_invalid);
                break;
            case 10:
                failReason = getString(R.string.tip_net_error);
                break;
            case 20704:
                // Keeps the message from the core when present, otherwise uses the default text.
                if (TextUtils.isEmpty(failReason))
                    failReason = getString(R.string.tip_openbook_fail_drm_expired);
                break;
            case 20706:
                // keeps the message reported by the core
                break;
            case 20707:
                failReason = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                break;
            default:
                if (isSpecialBookType() && autoOrderFlag) {
                    failReason = getString(R.string.chapter_accept_fail);
                } else {
                    failReason = getString(R.string.tip_openbook_fail);
                }
                break;
        }

        ArrayMap<String, String> values = new ArrayMap<>();
        values.put("reason", String.valueOf(failCode));
        values.put("bookid", bookId);
        values.put("bookname", bookPath2);
        BEvent.event("open_error", values);

        if (!TextUtils.isEmpty(failReason)) {
            APP.showToast(failReason);
        }
    }

    /**
     * Submits the read timer, then uploads tasks 200 ms later, only while contentLayout exists.
     * colorModeHelper must already be set.
     */
    private void uploadReadTasks() {
        if (readTimer != null) {
            readTimer.submit();
        }
        if (contentLayout != null) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MineRely.uploadTasks();
                }
            }, 200L);
        }
        colorModeHelper.update(getCurrChapterId(), getCurrPageIndex());
    }

    private void trackBuyVip(VipOrderExt ext, String button) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forward_source", "book");
            jsonObject.put("buy_method", "\u81ea\u8d2d");
            jsonObject.put("vip_price", ext.basePrice);
            jsonObject.put("actual_payment_amount", ext.price);
            jsonObject.put("preferential_amount", ext.basePrice - ext.price);
            jsonObject.put("vip_combo", ext.name);
            jsonObject.put("vip_number", ext.getVipNum());
            jsonObject.put("vip_count_type", "0");
            jsonObject.put("is_automatic_renewal", false);
            jsonObject.put("item_id", getVipItemId());
            jsonObject.put("item_type", "book");
            jsonObject.put("source_detail", "lock_ad_Small");
            jsonObject.put("renewal_price", 0);
            jsonObject.put("button", button);
            AdEventReporter.track("buy_vip", jsonObject);
        } catch (Exception e) {
        }
    }

    private void updateFullScreen() {
        // Left unchanged while the menu is shown.
        if (mControl.hasShowMenu()) return;

        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            // The opposite flag is cleared first so only one of the two full-screen flags is ever
            // set.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Created once and reused on later calls.
            if (statusBarTint == null) {
                statusBarTint = SystemBarUtil.getSystemBar(getActivity(), true);
            }
            updateSystemBarTint();
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
        }
    }

    private void sendDelayedCheck() {
        getHandler().sendEmptyMessageDelayed(200004, 200L);
    }

    private final void onShowTagging(JNIMessageStrs strs, Rect rect) {
        showTaggingViewExtended(strs.str1, rect);
    }

    /**
     * Unregisters and drops references before releaseResources. Nulling the fields makes a second
     * call skip these steps.
     */
    private void releaseListeners() {
        if (foregroundListener != null) {
            com.torbedor.iReader.app.ForegroundMonitor.getInstance().removeListener(foregroundListener);
            foregroundListener = null;
        }
        if (chapterCommentView != null) {
            chapterCommentView = null;
        }
        if (cachedViews != null) {
            cachedViews.clear();
            cachedViews = null;
        }
        releaseResources();
    }

    private void restoreTtsPosition() {
        if (!autoFlipOnAd) return;

        // Cleared before the core check, so the restore runs at most once per set flag even when
        // the core is missing.
        autoFlipOnAd = false;
        if (layoutCore == null) return;

        // The patch page is removed before jumping back to the TTS position, then the view is
        // redrawn.
        layoutCore.removeCurtPatchPage();
        layoutCore.onGotoPosition(TTSEntryUtils.getCurtTTSPosition());
        refreshReadView();
    }
}
