package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.task.gold.task.PushBookTimingTask;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;

import db.ChapterDownloader;
import fee.ChapterFeeHelper;
import java.lang.ref.WeakReference;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import observer.UpdateListener;
import observer.UpdateSource;
import org.json.JSONException;
import org.json.JSONObject;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter>
                                 implements GlobalObserver.EpubFontSwitchObserver,
                                            JNIEventCallback, JNITokenLoader,
                                            BookBrowserListener {
    public static boolean readConfigChanged;
    public BaseBook mBook;
    private long lastStartTime;
    private ReadHandler mReadHandler;
    private ReadingStatsManager readTimer;
    private PushBookTimingTask goldTaskManager;
    private boolean mSurfaceReady;
    private int mCurrentChapter;
    private int mPageMode;
    public LayoutCore layoutCore;
    public MainView mainView;
    public ConfigChanger configChanger;
    private Searcher searcher;
    BookBrowserDelegate browserDelegate;
    public BookView bookView;
    private boolean mBookOpened;
    private NightShadowBookBrowserFrameLayout nightShadowBookBrowserFrameLayout;
    private int mReadPercent;
    private String mBookPath;
    private int mScreenOrientation;
    private Dialog mShareDialog;
    private boolean mIsResumed;
    Activity_BookBrowser_TXT activity;
    private boolean mIsFreeBook;
    private FrameLayout mContentLayout;
    private Rect mVisibleRect;
    private int mSurfaceWidth = -1;
    private int mSurfaceHeight = -1;
    private String mFeeSource;
    private SparseArray<WeakReference<ChapterAdView>> mChapterAdViews;
    public float readProgress;

    /* 用当前背景图和文字图盖住页面，执行回调后淡出 */
    private void fadeOutSnapshot(Runnable callback) {
        Bitmap bgBitmap = layoutCore.getBgBitmap();
        Bitmap fontBitmap = layoutCore.getFontBitmap();
        if (bgBitmap != null && fontBitmap != null) {
            ImageView bgView = new ImageView(getActivity());
            ImageView fontView = new ImageView(getActivity());
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            fontView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgView.setImageBitmap(bgBitmap);
            fontView.setImageBitmap(fontBitmap);
            // The overlays go directly above bookView, at +1 and +2, so they cover the rendered
            // page while views added higher in the frame stay on top. The text layer is as tall as
            // its bitmap, not the whole frame.
            int indexOfChild = nightShadowBookBrowserFrameLayout.indexOfChild(bookView);
            nightShadowBookBrowserFrameLayout.addView(bgView, indexOfChild + 1, new FrameLayout.LayoutParams(-1, -1));
            nightShadowBookBrowserFrameLayout.addView(fontView, indexOfChild + 2,
                    new FrameLayout.LayoutParams(-1, fontBitmap.getHeight()));
            // After 100 ms the callback runs while the snapshot still covers the page. The
            // overlays then fade from alpha 1 to 0 over 250 ms.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.run();
                    }
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            bgView.setAlpha(1.0F - ((Float) animation.getAnimatedValue()).floatValue());
                            fontView.setAlpha(1.0F - ((Float) animation.getAnimatedValue()).floatValue());
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removal is posted to a later handler turn instead of running inside
                            // the animator's end callback.
                            BookBrowserFragment.this.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    BookSHUtil.removeFromParent(bgView);
                                    BookSHUtil.removeFromParent(fontView);
                                }
                            });
                        }
                    });
                    animator.setDuration(250L);
                    animator.start();
                }
            }, 100L);
            return;
        }
        // If either bitmap is missing there is no overlay and no delay, and the callback runs at
        // once.
        if (callback != null) {
            callback.run();
        }
    }

    private ReadOrderView getReadOrderView(JNIAdItem item, ReadOrder order) {
        View view = getCachedAdView(item.adDataSourceType);
        ReadOrderView orderView;
        if (view instanceof ReadOrderView) {
            orderView = (ReadOrderView) view;
        } else {
            orderView = null;
        }
        int orientation = getScreenOrientation();
        if (orderView == null) {
            orderView = createReadOrderView(orientation);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE",
                        "\u83b7\u53d6orderView: \u65b0\u5efaview\uff1a " + item.adDataSourceType
                        + "--\u5f53\u524d\u7ae0\u8282\u662f\uff1a" + mCurrentChapter);
            }
        } else if (orderView.getOrientation() != orientation) {
            // A cached view built for the other orientation is dropped from the cache and
            // replaced, never reused.
            mChapterAdViews.remove(item.adDataSourceType);
            orderView = createReadOrderView(orientation);
            if (PluginRely.isDebuggable()) {
                LOG.D("GZGZ_FEE",
                        "\u83b7\u53d6orderView: \u65b9\u5411\u53d8\u5316 \u65b0\u5efaview \uff1a "
                        + item.adDataSourceType + "--\u5f53\u524d\u7ae0\u8282\u662f\uff1a" + mCurrentChapter);
            }
        } else if (PluginRely.isDebuggable()) {
            LOG.D("GZGZ_FEE",
                    "\u83b7\u53d6orderView: \u590d\u7528view \uff1a " + item.adDataSourceType
                    + "--\u5f53\u524d\u7ae0\u8282\u662f\uff1a" + mCurrentChapter);
        }
        orderView.setReadOrder(order);
        // Book info is only set when the item's adDataSourceType equals the current chapter.
        // Otherwise the reused view keeps whatever book info it already had.
        if (mCurrentChapter == item.adDataSourceType) {
            orderView.setBookInfo(getBookId2(), mCurrentChapter);
        }
        orderView.updateTheme(buildThemeKey(configChanger.getRenderConfig().getBgColor(),
                configChanger.getRenderConfig().isUseBgImgPath2(), configChanger.getRenderConfig().getBgImgPath()));
        // The view may still be attached from an earlier use. It is detached here because Android
        // refuses to add a view that already has a parent.
        ViewParent parent = orderView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(orderView);
        }
        return orderView;
    }

    private void initBookView() {
        bookView = (BookView) mContentLayout.findViewById(R.id.bookview);
        if (layoutCore == null) {
            layoutCore = new LayoutCore(new JNIHandler() {
                @Override
                public Handler getHandler() {
                    // The handler field is read on each call, not captured here, so a later
                    // assignment of mReadHandler is still seen by the core.
                    return BookBrowserFragment.this.mReadHandler;
                }
            });
            layoutCore.setEventCallback(this);
            layoutCore.setTokenLoader(this);
            layoutCore.enableDeJian();
            MainView view = createMainView(layoutCore);
            if (view != null) {
                bookView.addView(view);
                mainView = view;
            }
            applyReadConfig(layoutCore);
        }
        // These settings run on every call, not only when the core is first built, because mBook
        // may differ between calls.
        layoutCore.setFineBook(mBook.isFineBook());
        if (searcher == null) {
            searcher = new Searcher(layoutCore);
            initSearcher();
        }
        if (mBook.isFineBook()) {
            layoutCore.setIsMainTextUseSystemFont(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        } else {
            layoutCore.setIsMainTextUseSystemFont(true);
        }
        bookView.setListener(null);
        bookView.setSurfaceCallback(new BookView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated() {
                layoutCore.onSurfaceCreate();
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // This runs on every surface change, even when the size is unchanged.
                updateSurfaceState(false);
                // Zero sizes and repeated sizes are ignored. The fields start at -1, so the first
                // positive size always applies the config and marks the surface ready.
                if (width > 0 && height > 0 && (mSurfaceWidth != width || mSurfaceHeight != height)) {
                    mSurfaceWidth = width;
                    mSurfaceHeight = height;
                    applyReadConfig(layoutCore);
                    updateReadLayout();
                    updateScreenSize();
                    layoutCore.onSurfaceChange(width, height);
                    readConfigChanged = false;
                    mSurfaceReady = true;
                }
            }

            @Override
            public void onSurfaceDestroyed() {}
        });
        // GLSurfaceView allows setRenderer only once, so a second initBookView keeps the first
        // renderer. That renderer reads the fields live, so it still sees a replaced layoutCore.
        if (!bookView.isRendererSet()) {
            bookView.setRenderer(new GLSurfaceView.Renderer() {
                @Override
                public void onDrawFrame(GL10 gl) {
                    LayoutCore core = layoutCore;
                    // readConfigChanged is static and shared by all instances. A set flag is
                    // consumed here on the GL thread: the config is reapplied with the last known
                    // surface size before the frame is drawn.
                    if (core != null && readConfigChanged) {
                        applyReadConfig(core);
                        layoutCore.onSurfaceChange(mSurfaceWidth, mSurfaceHeight);
                        readConfigChanged = false;
                    }
                    layoutCore.onSurfaceDrawFrame();
                    bookView.onFrameDrawn();
                }

                @Override
                public void onSurfaceChanged(GL10 gl, int width, int height) {
                    if (width > 0 && height > 0 && (mSurfaceWidth != width || mSurfaceHeight != height)) {
                        mSurfaceWidth = width;
                        mSurfaceHeight = height;
                        applyReadConfig(layoutCore);
                        updateScreenSize();
                        layoutCore.onSurfaceChange(width, height);
                        readConfigChanged = false;
                        mSurfaceReady = true;
                    }
                }

                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    layoutCore.onSurfaceCreate();
                }
            });
        }
    }

    final boolean isBookFinished() {
        // A missing book or item, a fine book, an over-status of 1 and a book id of 0 are all
        // reported as finished.
        return mBook == null || mBook.getBookItem() == null || mBook.isFineBook()
                || mBook.getBookItem().mBookOverStatus == 1 || mBook.getBookItem().mBookID == 0;
    }

    private final void handlePageTurnKey(int keycode) {
        // On a normal page the key opens the menu. On a patch page or while the book-end ad shows,
        // only the listed page modes open the menu, and every other mode turns the page.
        if (!isPatchPageCurrent() && !isBookEndAdShowing()) {
            openMenuFromCenter();
            BEvent.event("bkmu");
        } else {
            switch (mPageMode) {
                case 1020:
                case 1021:
                case 1028:
                case 1022:
                    openMenuFromCenter();
                    break;
                default:
                    layoutCore.onNextPage(0, 0);
            }
        }
    }

    private void reportChapAdShow(String adId) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + mBook + " adId: " + adId);
        // Nothing is reported when the book or its item is missing.
        if (mBook != null && mBook.getBookItem() != null) {
            String bookId = "" + mBook.getBookItem().mBookID;
            String bookName = mBook.getBookItem().mName;
            Map<String, String> params = new ArrayMap<>();
            params.put("page_type", "reading");
            params.put("page_name", bookName);
            params.put("page_key", bookId);
            params.put("cli_res_type", "show");
            params.put("block_type", "ad");
            params.put("block_id", adId);

            BEvent.showEvent(params, true, null);
            LOG.D("chapad2", "reportChapAdShowEvent done, " +
                    "bookId: " + bookId + " bookName: " + bookName + " adId: " + adId);
        }
    }

    private void refreshLayoutIfAttached() {
        // Nothing is relaid out while the presenter is detached or read access is denied.
        if (mPresenter != null && mPresenter.isViewAttached() && hasReadAccess(false)) {
            applyReadConfig(layoutCore);
            updateReadLayout();
            closeNavigationBarIfNoMenu();
            reloadChapterPatch();
        }
    }

    private void showQuickSearchWindow() {
        WindowReadQuick quickWindow = new WindowReadQuick(getActivity().getApplicationContext());
        quickWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                // Other windows also report close events, so the search highlight is cleared only
                // when this quick window closes.
                if (quickWindow.getId() == id) {
                    layoutCore.exitSearchHighlight();
                    layoutCore.onRefreshPage(false);
                }
            }

            @Override
            public void onOpened(int id) {}
        });
        quickWindow.setSearchRectListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A null view just closes the window. The tracker is still called so the click is
                // recorded.
                if (view == null) {
                    quickWindow.close();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                int id = view.getId();
                if (R.id.search_quick == id) {
                    quickWindow.close();
                    showSearchWindow();
                } else if (R.id.search_next == id && searcher != null) {
                    searcher.gotoNextPage();
                } else if (R.id.search_prev == id && searcher != null) {
                    searcher.gotoPrevPage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mControl.show(900000002, quickWindow);
        // Posted so the navigation bar is closed after the window has been shown.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                SystemBarUtil.closeNavigationBar(BookBrowserFragment.this.getActivity());
            }
        });
    }

    private Bundle buildDefaultPageArgs() {
        return buildReadPageAdBundle(-100, -100,
                -100, -100, -100);
    }

    private final void stopAutoScroll() {
        layoutCore.onStopAutoScroll();
    }

    private void reportFinishReading() {
        // If building the JSON fails, the exception is swallowed and no finish event is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            // 章节信息
            putMainChapterInfo(jsonObject);

            //书籍是否已加入书架
            jsonObject.put("added_to_bookstore", isAddedToBookshelf());
            //书当前状态 已完结/连载中
            jsonObject.put("main_status", isBookFinished() ? "已完结" : "连载中");
            MineRely.sensorsTrack("v3_finish_reading", jsonObject);
        } catch (JSONException e) {
        }
    }

    private void shareBookText(String txt) {
        // Only one share dialog at a time. Empty text and having no network, which is network type
        // -1, also stop the share before any bundle is built.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(txt)) {
            return;
        }

        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(R.string.share_note_network_disconnect_tips);
            return;
        }

        BookItem bookItem = mBook.getBookItem();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", getBookIdString());
        bundle.putString("bookName", bookItem.mName);
        bundle.putString("bookAuthor", StringUtil.isEmpty(bookItem.mAuthor) ? "" : bookItem.mAuthor);
        // A locally saved cover file is preferred, and the cover download URL is only used when no
        // local file exists.
        bundle.putString("bookCover", FILE.isExist(PATH.getBookCoverPath(bookItem.mFile)) ? PATH.getBookCoverPath(bookItem.mFile) :
                URL.appendURLParam(URL.URL_COVER_DOWNLOAD + getBookId2()));
        bundle.putString("chapId", String.valueOf(getChapterIndex3()));
        bundle.putString("chapName", getChapterName());
        bundle.putString("txt", txt);
        bundle.putLong("time", System.currentTimeMillis());
        bundle.putString("qrcode", URL.getShareBookUrl(getBookIdString(), String.valueOf(getChapterIndex3())) + "&launchType=qr");
        mShareDialog = MineRely.shareImage(getActivity(), "book_txt", bundle);
        // Clearing mShareDialog on dismiss is what lets the next share open a dialog.
        mShareDialog.setOnDismissListener(dialog -> {
            SystemBarUtil.closeNavigationBar(getActivity());
            mShareDialog = null;
            GlobalFieldRely.isShowingGlobalDialog = false;
        });

        // The global flag is set only after the dialog was created, and it is cleared again when
        // the dialog is dismissed.
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    final void showSearchWindow() {
        if (searcher == null) {
            return;
        }
        final WindowReadSearch searchWindow = new WindowReadSearch(getActivity(), searcher);
        searchWindow.isImmersive = isImmersiveMode();
        searchWindow.mIsScreenPortrait = activity != null && APP.isScreenPortrait;
        searchWindow.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onOpened(int id) {
                // Reading time and the gold task both stop while searching and restart when the
                // window closes.
                readTimer.pause();
                goldTaskManager.pause();
            }

            @Override
            public void onClosed(int id) {
                // Searcher cleanup happens only for this window's id. The navigation bar and the
                // timers are restored on any close event.
                if (id == searchWindow.getId()) {
                    try {
                        if (searcher != null) {
                            searcher.exit();
                        }
                        searchWindow.hideInput();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SystemBarUtil.closeNavigationBar(getActivity());
                LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", " showSearchUI call startNormalReadDuration lastStartTime " + lastStartTime);
                startReadTimer();
                goldTaskManager.resume();
            }
        });
        mControl.show(800000000, searchWindow);
        searchWindow.setContentPadding(searchWindow.isImmersive ? DeviceInfor.getNavigationBarHeight(getActivity()) : 0);
        searchWindow.loadSearchRecord();
        searchWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击搜索结果跳转页面
                searchWindow.hideInput();
                SystemBarUtil.closeNavigationBar(getActivity());

                if (searcher != null) {
                    searcher.exit();
                }
                // The search window is dismissed before the jump. The selected position and
                // keywords are set before highlighting, so the quick window opened afterwards can
                // step through the same results.
                mControl.dissmiss(searchWindow.getId());
                SearchItem itemSelected = (SearchItem) searchWindow.mSearchBaseAdapter.getItem(position);
                if (itemSelected != null) {
                    searcher.setSelectPosition(position);
                    layoutCore.enterSearchHighlight(searcher.getSearchKeywords());
                    layoutCore.onGotoPosition(itemSelected.mSearchPositionS);
                    showQuickSearchWindow();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    final void downloadChapter(int chapterIndex, boolean autoBuy) {
        boolean buyChapter = shouldBuyChapter(chapterIndex, mBook.getBookItem(), autoBuy);
        ChapterDownloader.getInstance().downloadChapter(mBook.getBookItem().mBookID, chapterIndex, new UpdateListener() {
            @Override
            public void update(UpdateSource source, boolean success, Object data) {
                APP.hideProgressDialog();
                if (success) {
                    // && binds tighter than ||, so the fragment's own handler gets the success
                    // message when there is no current activity and the handler exists, or when a
                    // fee source is set and the fee activity is in front. Every other success goes
                    // out app-wide through APP.sendMessage.
                    if (APP.getCurrActivity() == null && BookBrowserFragment.this.getHandler() != null
                            || !TextUtils.isEmpty(mFeeSource)
                            && APP.getCurrActivity() instanceof ActivityFee) {
                        Message message = Message.obtain();
                        message.what = 90073;
                        message.obj = chapterIndex;
                        BookBrowserFragment.this.getHandler().sendMessage(message);
                    } else {
                        APP.sendMessage(90073, Integer.valueOf(chapterIndex));
                    }
                } else {
                    APP.sendMessage(90072, mBook.getBookItem().mBookID, chapterIndex);
                }
            }
        }, true, buyChapter);
    }

    private void updateReadPercent(int position, int count) {
        if (position >= 0 && count > 0) {
            // Progress is scaled to 360, not 100, and position is 0-based. For example, position 9
            // of count 20 gives 360 * 10 / 20 = 180, and the last page always gives 360. A
            // negative position or a zero count leaves the old value in place, so there is never a
            // division by zero.
            mReadPercent = (int) (360f * (position + 1) / count);
            LOG.I("Gold2_Chap", "pageIndex:" + position);
            LOG.I("Gold2_Chap", "pageCount:" + count);
            LOG.I("Gold2_Chap", "percent:" + mReadPercent);
        }
    }

    private Bundle buildReadPageAdBundle(int chapterIndex, int pageIndex, int pageCount, int adSlot, int adType) {
        boolean freeReadMode = isFreeReadMode();
        boolean pageAdEnabled = isPageAdEnabled();
        boolean chapterAdEnabled = isChapterAdEnabled();
        boolean bannerAdEnabled = isBannerAdEnabled();
        String sceneTag = getAdSceneTag();
        String positionTag = getAdPositionTag();
        boolean isAutoScrolling = layoutCore.mIsAutoScrolling;
        boolean enableVolumeKey = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        long readDuration = readTimer.getReadDuration();
        long todayDuration = readTimer.getTodayDuration();
        ChapterFeeHelper feeHelper = ChapterFeeHelper.getInstance();
        // The fee helper and the presenter take 1-based chapter numbers, so index 0 becomes
        // chapter 1. buildDefaultPageArgs passes -100, so those lookups receive -99.
        int chapterNumber = chapterIndex + 1;
        boolean chapterFree = feeHelper.isChapterFree(chapterNumber);
        boolean chapterPurchased = mPresenter.isChapterPurchased(getBookIdString(), chapterNumber);
        Long taskReadTime = ReadTaskManager.getInstance().getTaskReadTime(getBookId2());
        float chapterPrice = mPresenter.getChapterPrice(chapterNumber);
        boolean rewardAdActive = isRewardAdActive();
        return AdUtil.getReadPageAdBundle(pageAdEnabled, chapterAdEnabled, bannerAdEnabled, sceneTag, positionTag,
                chapterIndex, pageIndex, pageCount, adSlot, adType, isAutoScrolling, enableVolumeKey, freeReadMode,
                readDuration, todayDuration, chapterFree, mIsFreeBook, chapterPurchased, taskReadTime, readProgress,
                chapterPrice, rewardAdActive, isVipUser(), isAdPaused(), isAdLimited());
    }
}
