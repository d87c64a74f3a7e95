package com.torbedor.iReader.read.ui;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.JNIAdItemLifeCycle;
import com.torbedor.iReader.JNI.runtime.JNIAdItemParams;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.runtime.RecordJNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.bookshelf.ui.view.GuideView;
import com.torbedor.iReader.bookshelf.ui.view.IdeaGuideView;
import com.torbedor.iReader.core.fee.FeeManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.crashcollect.CrashReporter;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.ChapterEndCoinTask;
import com.torbedor.iReader.read.task.ReadTaskHelper;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.read.ui.bookEnd.BookEndView;
import com.torbedor.iReader.task.gold2.bean.GoldTasknd;
import com.torbedor.iReader.task.gold2.bean.RedEnvelopesTask;
import com.torbedor.iReader.task.read.ReadTaskOpenRedEnveProgressLayout;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.view.bookCityWindow.BookCityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.lang.ref.WeakReference;

import chapterwidget.NightModeController;

/**
 * 阅读页
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver,
        JNIEventCallback, JNITokenLoader, BookBrowserListener {

    private int viewWidth = -1;
    int currentChapterIndex = -1;

    private boolean feeCheckEnabled = true;
    String bookId;
    public BaseBook book;
    boolean firstOpenShown;
    public LayoutCore layoutCore;


    private boolean bookOpened;
    private boolean needsDrawAd;
    private IAdView adView;
    private IAdView adViewLeft;
    private IAdView bottomAdView;
    private Rect adPadding;
    private FooterView chapterCommentView;
    private SparseArray<FooterView> chapterCircleViews;

    private BookAdSwitch pageHelper;
    private IAdView chapterEndAdView;

    private IAdView bookEndAdView;
    private BookEndView bookEndView;
    private String cachedBookId;
    public String fromPage;

    private chapterwidget.ReadStyleHelper readStyleHelper;
    private NightModeController nightModeController;
    private SparseArray<RedEnvelopesTask> redEnvelopeTasks;
    private chapterwidget.EyeProtectHelper eyeProtectHelper;
    private chapterwidget.ColorModeHelper colorModeHelper;
    private Runnable postAdRunnable;
    private Runnable pageRefreshTask;

    private FeeInfo readBean;

    private BookHighLight highLight;


    private boolean isRewardOpened;
    private boolean drmDialogShowing;
    private boolean isRewardLocked;
    private boolean autoOrderPending;
    private GalleryManager galleryManager;

    private View.OnKeyListener keyListener;
    private BookOpenListener bookOpenListener;
    private ReadGuideWindow readGuideWindow;

    private FooterView.ActionListener circleAdListener;

    private PageScrollHelper bookRenderer;
    private boolean needsAutoOrder;
    private BgImageView bgImageView;
    private LinearLayout bottomToolLayout;
    private IdeaGuideView ideaGuideView;
    private IdeaGuideView ideaGuideView2;
    private GuideView guideView;
    private WindowWebView bookCityWebView;
    private CommonWindow commonWindow;
    private AbsWindow popupWindow;
    private AdProxy adProxy;
    private SparseArray<WeakReference<ReadOrderItem>> cachedViews;
    private final PageView.AdPageVideoBitmapCallback adVideoCallback;
    private long lastActionTime;
    private boolean adRemoved;

    /**
     * Called by the layout engine for each ad slot on a page. It picks the view to attach by adId.
     * Any exception is reported instead of thrown, so one failing slot cannot stop the page from
     * drawing.
     */
    @Override
    public void onDrawPageAdItem(PageView view, JNIAdItem jniAdItem) {
        try {
            int adId = jniAdItem.adId;
            int type = jniAdItem.adDataSourceType;
            addMenuId(adId);
            if (1026 == adId) {
                DirectUnlockOrderView orderView = null;
                // Orders are keyed by the book id followed by adDataSourceType + 1 as text. For
                // example, book "123" with type 0 gives "1231". A view is attached and cached only
                // when that order exists.
                String orderKey = bookId + (jniAdItem.adDataSourceType + 1);
                ReadOrder readOrder = BookBrowserPresenter.readOrders.get(orderKey);
                if (readOrder != null) {
                    orderView = getUnlockOrderView(jniAdItem, readOrder);
                    view.addView(orderView);
                    // The cache holds a weak reference per data source type. A later draw of the
                    // same type replaces the entry, and the view can be collected once the page
                    // drops it.
                    cachedViews.put(jniAdItem.adDataSourceType, new WeakReference<>(orderView));
                }
            } else if (1025 == adId) {
                UnlockOrderView orderView = null;
                String orderKey = bookId + (jniAdItem.adDataSourceType + 1);
                ReadOrder readOrder = BookBrowserPresenter.readOrders.get(orderKey);
                if (readOrder != null) {
                    orderView = obtainUnlockOrderView(jniAdItem, readOrder);
                    view.addView(orderView);
                    cachedViews.put(jniAdItem.adDataSourceType, new WeakReference<>(orderView));
                }
            } else if (1024 == adId) {
                ReadOrderView readOrderView = null;
                String orderKey = bookId + (jniAdItem.adDataSourceType + 1);
                ReadOrder readOrder = BookBrowserPresenter.readOrders.get(orderKey);
                if (readOrder != null) {
                    readOrderView = obtainReadOrderView(jniAdItem, readOrder);
                    view.addView(readOrderView);
                    cachedViews.put(jniAdItem.adDataSourceType, new WeakReference<>(readOrderView));
                }
            } else if (1008 == adId) {
                View goldMapView = getGoldMapView();
                if (goldMapView == null) return;
                if (bgImageView != null && bottomToolLayout != null) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomToolLayout.getLayoutParams();
                    // The background is shifted by the outer round size of the progress layout
                    // plus the bottom tool layout's top margin. For example, a margin of 30 adds
                    // 30 to that size.
                    int y = ReadTaskOpenRedEnveProgressLayout.ROUND_WH_OUTER + params.topMargin;
                    bgImageView.setTopOffset(y);
                }
                view.addView(goldMapView);

                // The menu opens from the center only when firstOpenShown is set and the stored
                // time is on the same day as now. The stored time defaults to 0 when missing and
                // is then set to now.
                if (firstOpenShown && DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), SPHelper.getInstance().getLong(CONSTANT.SP_KEY_FIRST_OPEN_BOOK_SHOW_MENU_TIME, 0))) {
                    openMenuFromCenter();
                    SPHelper.getInstance().setLong(CONSTANT.SP_KEY_FIRST_OPEN_BOOK_SHOW_MENU_TIME, PluginRely.getServerTimeOrPhoneTime());
                }
            } else if (1006 == adId) {
                if (adViewLeft == null) return;
                Bundle bundle = new Bundle();
                bundle.putInt("param_jni_ad_item_id", adId);

                View videoAd = adViewLeft.getAdView(bundle);
                if (videoAd == null)
                    return;
                // A view can have only one parent, so addView would throw IllegalStateException if
                // the reused video ad were still attached elsewhere. Detaching it first prevents
                // that.
                ViewParent parent = videoAd.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoAd);
                }
                view.addView(videoAd);
                view.setAdPageVideoBitmapCallback(adVideoCallback);
            } else if (1019 != adId && 1020 != adId && 1021 != adId && 1023 != adId && 1000 != adId && 1022 != adId
                    && 1011 != adId && 1027 != adId && 1028 != adId && 1029 != adId && 1036 != adId) {
                // The ids excluded by the enclosing condition go to the generic ad branch at the
                // end. Every other id is handled here by its own case.
                if (1 == adId) {
                    View audioLayout = getAudioLayout();
                    if (audioLayout == null) return;
                    view.addView(audioLayout);
                } else if (1009 == adId) {
                    if (!isSpecialBookType2()) return;
                    // The index stays -100 when the item carries no lifecycle data. The footer
                    // lookup and the circle cache then use -100 as the key.
                    int chapterIndex = -100;
                    if (jniAdItem instanceof JNIAdItemLifeCycle) {
                        chapterIndex = ((JNIAdItemLifeCycle) jniAdItem).getChapterIndex();
                    }
                    if (APP.closeCircleConfig) {
                        // This casts book to BaseBookParser, so book must be one here. Any failure
                        // is caught by the outer handler.
                        FooterView footerView = ((BaseBookParser) book).getChapterExtras().getFooterView(chapterIndex);
                        footerView.setListener(circleAdListener);
                        footerView.setPageName(getFragmentScreenName());
                        footerView.setFromPage(fromPage);
                        footerView.setItemId(getBookId2());

                        // -1 is MATCH_PARENT for the width and the height is fixed to the bar
                        // height. The top margin follows the engine rect when one is given and
                        // stays 0 otherwise.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, FooterView.BAR_HEIGHT);
                        RectF rect = jniAdItem.adRect;
                        if (rect != null) {
                            params.topMargin = (int) rect.top;
                        }

                        chapterCommentView = footerView;
                        view.addView(footerView, params);
                        chapterCircleViews.put(chapterIndex, footerView);
                    }
                } else if (1016 == adId) {
                    if (jniAdItem instanceof chapterwidget.RedEnvelopeAdItem) {
                        chapterwidget.RedEnvelopeAdItem adItem = (chapterwidget.RedEnvelopeAdItem) jniAdItem;

                        // prefer the live task from the task helper when it is a red envelope task
                        RedEnvelopesTask redEnvelopesTask = adItem.getTask();
                        GoldTasknd gTask = ReadTaskHelper.getInstance().getTask(31, false);
                        // Falls back to the item's own task when the helper returns null or a task
                        // of another type.
                        redEnvelopesTask = gTask instanceof RedEnvelopesTask ? (RedEnvelopesTask) gTask : redEnvelopesTask;

                        // TTS page turning is off while the controller runs and comes back on in
                        // onFinish.
                        nightModeController = new NightModeController(redEnvelopesTask, adItem.getPosition());
                        nightModeController.setListener(new NightModeController.ModeListener() {
                            @Override
                            public void onStart() {
                                setTtsPageTurnEnabled(false);
                            }

                            @Override
                            public void onFinish() {
                                setTtsPageTurnEnabled(true);
                            }
                        });
                        View redEnvelopCommentView = nightModeController.createView(getActivity());
                        onLinkChanged("RedEnvelopesTask", "引擎获取章尾红包view");
                        // The task is stored under the current chapter index minus one. For
                        // example, chapter 5 is stored at key 4, and a task already at that key is
                        // replaced.
                        if (redEnvelopeTasks != null) {
                            //  绑定到当前触发的章节
                            redEnvelopeTasks.put(getCurrentChapIndex() - 1, nightModeController.getCurrentTask());
                            onLinkChanged("RedEnvelopesTask", "记录当前显示的task: 对应章节是 --" + (getCurrentChapIndex() - 1));
                        }
                        Util.removeView(redEnvelopCommentView);
                        // Size and top margin are taken from the engine's ad rect and truncated to
                        // int. For example, a top of 120.7 gives a margin of 120.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                        lp.topMargin = (int) jniAdItem.adRect.top;
                        view.addView(redEnvelopCommentView, lp);
                    }
                } else if (1030 == adId) {
                    if (jniAdItem instanceof chapterwidget.GoldTaskAdItem) {
                        chapterwidget.GoldTaskAdItem adItem = (chapterwidget.GoldTaskAdItem) jniAdItem;

                        long timer = getReadTimerR();
                        // Because colorModeHelper is a field, a helper from an earlier draw is
                        // kept when no matching chapter info is found now. The fallback below
                        // applies only while it is still null.
                        if (book instanceof BaseBookParser) {
                            if (((BaseBookParser) book).getChapterExtras() != null) {
                                goldtask.GoldTaskInfo taskInfo = ((BaseBookParser) book).getChapterExtras().getGoldTaskInfo(timer, true);
                                if (taskInfo != null && adItem.getTaskInfo() != null) {
                                    // A helper is built from the chapter's info only when the
                                    // item's task info contains it.
                                    if (adItem.getTaskInfo().contains(taskInfo)) {
                                        colorModeHelper = new chapterwidget.ColorModeHelper(taskInfo);
                                    }
                                }
                            }

                        }
                        if (colorModeHelper == null) {
                            colorModeHelper = new chapterwidget.ColorModeHelper(adItem.getTaskInfo());
                        }
                        View goldTaskView = colorModeHelper.getView(getActivity());
                        onLinkChanged("gold_recon", "引擎获取章尾阅读计时任务view");
                        Util.removeView(goldTaskView);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                        lp.topMargin = (int) jniAdItem.adRect.top;
                        view.addView(goldTaskView, lp);
                    }
                } else if (1031 == adId) {
                    if (jniAdItem instanceof chapterwidget.ThirtyTaskAdItem) {
                        chapterwidget.ThirtyTaskAdItem thirtyTaskAdItem = (chapterwidget.ThirtyTaskAdItem) jniAdItem;
                        ThirtyTaskData bean = thirtyTaskAdItem.getTaskData();
                        // Without task data the slot is left empty.
                        if (bean == null) return;
                        eyeProtectHelper = new chapterwidget.EyeProtectHelper();
                        eyeProtectHelper.setData(bean.amount, bean.monthAmount, bean.url, bean.isShowTypeOne(), bean.isCompleted());
                        View thirtyTaskView = eyeProtectHelper.getView(getActivity());
                        onLinkChanged("UserThirtyTask_jni", "引擎获取章尾 30日任务 view");
                        Util.removeView(thirtyTaskView);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                        lp.topMargin = (int) jniAdItem.adRect.top;
                        view.addView(thirtyTaskView, lp);
                    }
                } else if (1032 == adId) {
                    if (jniAdItem instanceof chapterwidget.ReadEndRewardItem) {
                        ChapterEndCoinTask mTask = ReadTaskManager.getInstance().getChapterEndTask(false);
                        // Attached only when a chapter-end task exists and reports itself valid.
                        if (mTask != null && mTask.isValid()) {
                            readStyleHelper = new chapterwidget.ReadStyleHelper(getActivity());
                            readStyleHelper.bindTask(mTask);
                            View helperView = readStyleHelper.getView();
                            Util.removeView(helperView);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                            lp.topMargin = (int) jniAdItem.adRect.top;
                            view.addView(helperView, lp);
                        }
                    }
                } else if (1017 == adId) {
                    View chapterEndView = chapterEndAdView.getAdView(null);
                    // Only the horizontal padding comes from adPadding; the view's own top and
                    // bottom padding are kept.
                    chapterEndView.setPadding(adPadding.left, chapterEndView.getPaddingTop(), adPadding.right, chapterEndView.getPaddingBottom());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) jniAdItem.adRect.width(), (int) jniAdItem.adRect.height());
                    params.topMargin = (int) jniAdItem.adRect.top;
                    Util.removeView(chapterEndView);
                    view.addView(chapterEndView, params);
                } else if (1018 == adId) {
                    // When isPageTurning() is true, the proxy's book-end ad is created once and
                    // reused. Otherwise a BookEndView is created once and reused. Either way it is
                    // detached before being added again.
                    if (isPageTurning()) {
                        if (bookEndAdView == null) {
                            bookEndAdView = adProxy.getAdView(getContext(), getHandler(), "BOOK_END_DJTS");
                        }

                        // The proxy result is added only if it is a View.
                        if (bookEndAdView instanceof View) {
                            Util.removeView((View) bookEndAdView);
                            view.addView((View) bookEndAdView);
                        }
                    } else {
                        if (bookEndView == null) {
                            bookEndView = new BookEndView(getContext(), getBookIdString(), new BookEndView.BookEndListener() {
                                @Override
                                public void onBookEndClick() {
                                }
                            });
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                            // The book end view fills the page below an 80dp top margin.
                            params.topMargin = Util.dipToPixel2(80);
                            bookEndView.setLayoutParams(params);
                        }
                        Util.removeView(bookEndView);
                        view.addView(bookEndView);
                    }
                }
            } else {
                if (adView == null) return;
                // needsDrawAd is consumed once by record and generic items and then cleared. A
                // 1011 item with the insert-in-current-page param always draws, other 1011 items
                // never draw, and neither changes needsDrawAd.
                adRemoved = false;
                if (jniAdItem instanceof RecordJNIAdItem) {
                    showReadPageAd(adView, adId, needsDrawAd, type);
                    needsDrawAd = false;
                } else if (1011 == adId && jniAdItem instanceof JNIAdItemParams) {
                    JNIAdItemParams jniAdItemParams = (JNIAdItemParams) jniAdItem;
                    String param = jniAdItemParams.getParam();
                    if (TextUtils.equals(param, "param_insert_ad_item_in_curt_page")) {
                        showReadPageAd(adView, adId, true, type);
                    } else {
                        showReadPageAd(adView, adId, false, type);
                    }
                } else {
                    showReadPageAd(adView, adId, needsDrawAd, type);
                    needsDrawAd = false;
                }

                View adChildView = attachAdView(adView, adId, type);
                // When no child view is ready, nothing is attached for this draw. Unless a quick
                // click is in progress, one retry runnable is posted, and which one depends on
                // whether the patch page is current.
                if (adChildView == null) {
                    if (!PluginRely.inQuickClick()) {
                        if (isPatchPageCurrent()) {
                            getHandler().post(postAdRunnable);
                        } else {
                            getHandler().post(pageRefreshTask);
                        }
                    }
                    return;
                }

                view.addView(adChildView);
                view.setAdPageVideoBitmapCallback(adVideoCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(getHandler(), e);
        }
    }

    /**
     * Applies the font choice to the engine when it exists. The click event is sent either way,
     * with type "open" or "close".
     */
    @Override
    public void onEpubFontSwitchRefresh(boolean isUseSyFont) {
        if (layoutCore != null) {
            if (book instanceof SubscribeBook && book.isFeeExempt()) {
                layoutCore.setIsMainTextUseSystemFont(isUseSyFont);
            } else {
                layoutCore.setIsMainTextUseSystemFont(isUseSyFont);
            }
        }

        EventMapData event = new EventMapData();
        event.page_type = "font";
        event.cli_res_type = "font_change";
        SimpleArrayMap map = new ArrayMap<>();
        map.put("type", isUseSyFont ? "open" : "close");
        event.ext = map;
        Util.clickEvent(event);
    }

    /**
     * Handlers are tried in a fixed order and the first one that consumes the key wins. While the
     * voice player is in state 3 or TTS is playing, false is returned before any of them are
     * asked.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LOG.I("REWARD_MID_DRAW_VIDEO", "====== onKeyDown ===== ");
        if (VoicePlayer.getInstance().getPlayState() == 3) {
            return false;
        }
        if (TTSEntryUtils.isTTSPlaying()) {
            return false;
        }
        if (galleryManager != null && galleryManager.handleKeyDown(keyCode, event)) {
            return true;
        }

        if (pageHelper != null && pageHelper.handleKeyDown(keyCode, event)) {
            return true;
        }

        if (bookRenderer != null && bookRenderer.handleKeyDown(keyCode, event)) {
            return true;
        }
        if (bookOpenListener != null) {
            if (bookOpenListener.isShowing() && bookOpenListener.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        // A book-city web view with history goes back one page before any other window is closed.
        WebView webView = bookCityWebView;
        if (webView != null && webView.canGoBack()) {
            bookCityWebView.goBack();
            return true;
        }
        RelativeLayout windowLayout = commonWindow;
        if (windowLayout != null && windowLayout.isShown()) {
            BookCityWindowManager.getInstance().close(4, commonWindow);
            return true;
        }

        if (bottomAdView != null && ((View) bottomAdView).onKeyDown(keyCode, event)) {
            return true;
        }

        if (adView != null && ((View) adView).onKeyDown(keyCode, event)) {
            return true;
        }
        // While any guide is present or showing, the volume keys are swallowed and never reach
        // keyListener below. Other keys pass on.
        if (guideView != null
                || readGuideWindow != null
                || (ideaGuideView != null && ideaGuideView.isShowing())
                || (ideaGuideView2 != null && ideaGuideView2.isShowing())
        ) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            }
        }
        // keyListener is called with a null view. On a consumed key both volume directions set the
        // same two flags and schedule the audio view.
        if (keyListener != null) {
            boolean keyDown = keyListener.onKey(null, keyCode, event);
            if (keyDown) {
                scheduleShowAudio();
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    isRewardLocked = true;
                    autoOrderPending = true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    isRewardLocked = true;
                    autoOrderPending = true;
                }
                return keyDown;
            }
        }
        // The search window opens only when no window is shown. The key still goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && !mControl.hasShowWindow()) {
            showSearchWindow();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fewer handlers are asked on key up than on key down. Gallery, page helper, open listener,
     * web view and common window are skipped.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LOG.I("REWARD_MID_DRAW_VIDEO", "====== onKeyUp ===== " + keyCode);
        if (bookRenderer != null && bookRenderer.handleKeyUp(keyCode, event)) {
            return true;
        }
        if (bottomAdView != null && ((View) bottomAdView).onKeyUp(keyCode, event)) {
            return true;
        }
        if (adView != null && ((View) adView).onKeyUp(keyCode, event)) {
            return true;
        }
        if (keyListener != null) {
            boolean keyDown = keyListener.onKey(null, keyCode, event);
            if (keyDown) {
                // Both volume directions set the same two flags on a consumed key up.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    isRewardOpened = true;
                    drmDialogShowing = true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    isRewardOpened = true;
                    drmDialogShowing = true;
                }
                return keyDown;
            }
        }

        // Back is tracked only when nothing above consumed the key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            trackReturnClick("物理返回", "返回");
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns the fee page for a chapter, or null when the chapter should show none. Each check
     * below ends with null as soon as it applies.
     */
    @Override
    public com.torbedor.iReader.JNI.ui.JNIHtmlItem onLoadFeeHtml(int chapterIndex) {
        LOG.I("GZGZ_FEE", "onLoadFeeHtml:" + chapterIndex);
        // 收费入口
        if (!feeCheckEnabled && book.getCurrentChapterIndex() != chapterIndex) {
            // 非当前阅读章节
            return null;
        }
        // The SubscribeBook cast further down runs only after this check and the exemption check
        // have passed.
        if (!isSpecialBookType()) {
            return null;
        }
        if (book.isFeeExempt()) {
            return null;
        }
        if (!((SubscribeBook) book).isFeeChapter(chapterIndex)) {
            return null;
        }

        if (FeeManager.isLimitedFree(book.getBookItem().mBookID)) {
            return null;
        }

        // Book effect mode 3 never gets a fee page.
        if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3) {
            return null;
        }

        // Fee unit 10 from either the stored info or the presenter returns null. Whole-book
        // purchase is then left to the server order, as the log says.
        if (readBean != null && readBean.feeUnit == 10) {
            LOG.I("GZGZ_FEE", "mFeeInfo.mFeeUnit=10,付费书全本购买直接弹服务端订单");
            return null;
        }

        if (mPresenter != null && mPresenter.feeUnit == 10) {
            LOG.I("GZGZ_FEE", "mPresenter.mFeeUnit=10,付费书全本购买直接弹服务端订单");
            return null;
        }

        JNIHtmlItem html = mPresenter.getFeeHtml(String.valueOf(book.getBookItem().mBookID), chapterIndex);
        LOG.I("GZGZ_FEE", "mPresenter 返回的FeeHtml是否null " + (html == null));
        return html;
    }


}
