package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.idea.ExpressionManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphExpression;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BaseBookParser;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.task.ReadTaskHelper;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnve;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnveListener;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnveUiCallback;
import com.torbedor.iReader.read.task.openRedEnve.ReadRedEnveController;
import com.torbedor.iReader.read.ui.bean.FeeInfo;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.task.read.ReadTaskOpenRedEnveProgressLayout;
import com.torbedor.iReader.task.read.ReadTaskProgressManager;
import com.torbedor.iReader.tools.AppFeatureSwitch;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.FooterView;
import com.torbedor.iReader.ui.window.AbsWindow;

import fee.CouponHelper;

import storage.IdeaDao;
import storage.LocalIdeaDao;

import config.AppPrivacyConfig;

import comment.FooterData;

import night.NightModeController;

/**
 * Reader page fragment. It reacts to app broadcasts about comments, ideas, emoji, privileges, VIP,
 * TTS and recharge, and also receives JNI layout events.
 */
public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener {
    private LottieAnimationView coinAnimationView;
    public BaseBook book;
    public LayoutCore layoutCore;
    private boolean bookLoaded;
    private boolean mInitialized;
    private boolean hibarIsShow;
    private boolean mResumed;
    private FooterView chapterCommentView;
    private CouponHelper bookTracker = new CouponHelper();
    IdeaManager ideaManager;
    private BookHighLight highLight;
    private ReadTaskProgressManager readTaskProgressManager;
    private ReadRedEnveController openRedEnveManager;
    private BookPresenterHelper autoScrollHelper;
    private ExpressionManager ideaHelper;
    private ReadingStatsManager readTimer;
    private FeeInfo readBean;
    private NightModeController nightModeController;
    private JNINavigationCallback navigationCallback;
    private AbsWindow bottomWindow;
    private AbsWindow topWindow;
    private FrameLayout contentLayout;
    private Rect mHitRect;
    private int mSelectedIndex = -1;
    private String bookPath3;
    private String mFromSource;
    private String mOpenParam;
    private String mExtraInfo;
    private boolean downloadFromVip;
    private String goUrl;
    private String chargingType;
    String bookId;
    Activity_BookBrowser_TXT activity;
    @Override
    protected void handlerReceive(Context context, Intent intent) {
        if (intent == null) return;
        if (!TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            switch (action) {
                case "dj.action.topic.book.comment.publish":
                    mPresenter.setBookCommentPublished(true);
                    dismissGoldTip();
                    break;
                case "dj.action.emoji.paragraph.like":
                    // The book id is compared as an int here, so a missing extra (-1) matches only
                    // if getBookId2 also returns -1. The other cases compare string ids.
                    if (intent.getIntExtra("param_comment_book_id", -1) == getBookId2()) {
                        final int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                        final int commentParagraphId = intent.getIntExtra("param_paragraph_id", -1);
                        final int clickEmojiId = intent.getIntExtra("param_emoji_id", -1);
                        final int clickEmojiNum = intent.getIntExtra("param_emoji_num_user", 0);
                        final int emojiNumClick = intent.getIntExtra("param_emoji_num_click", 0);
                        ParagraphExpression expression = ideaHelper.getExpression(commentChapId, commentParagraphId, true);
                        // Tapping the emoji that is already active changes nothing, so this
                        // returns before any count is touched and before a redraw is scheduled.
                        if (expression.mActiveEmojiId == clickEmojiId) {
                            return;
                        }
                        // take the user's own count off the previously active emoji
                        ParagraphExpression.EmojiNum activeEmojiNum = expression.getActiveEmojiNum();
                        // Nothing is subtracted when no emoji was active yet. For example,
                        // clickNum 12 with userNum 1 becomes clickNum 11 and userNum 0.
                        if (activeEmojiNum != null) {
                            activeEmojiNum.clickNum = activeEmojiNum.clickNum - activeEmojiNum.userNum;
                            activeEmojiNum.userNum = 0;
                        }
                        activeEmojiNum = expression.getEmojiNum(clickEmojiId);
                        // Both counts are taken as absolute values from the broadcast, not added
                        // to what is stored, so a repeated broadcast leaves the same numbers.
                        activeEmojiNum.clickNum = emojiNumClick;
                        activeEmojiNum.userNum = clickEmojiNum;
                        expression.mActiveEmojiId = clickEmojiId;
                        scheduleDelayedRun();
                    }
                    break;
                // needUpload is cleared before book.deleteIdea sees the bean. Only non-private
                // ideas are passed to ideaManager.updateIdea, with false. A unique that is not
                // found in LocalIdeaDao changes nothing.
                case "dj.action.topic.PERCENT.idea.del": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    String ideaUnique = intent.getStringExtra("param_comment_idea_unique");
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        LocalIdeaBean localIdeaBean = LocalIdeaDao.getInstance().query(ideaUnique);
                        if (localIdeaBean != null) {
                            localIdeaBean.needUpload = false;
                            book.deleteIdea(localIdeaBean);
                            if (!localIdeaBean.isPrivate()) {
                                ideaManager.updateIdea(localIdeaBean, false);
                            }
                            layoutCore.onRefreshInfobar();
                        }
                    }
                    break;
                }
                // The comment is removed from the book's store first. The footer view is rebound
                // only if it shows that chapter, and the infobar count is replaced only when that
                // chapter is the one being read.
                case "dj.action.topic.chap.comment.del": {
                    String bookIdStr = intent.getStringExtra("param_comment_book_id");
                    int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                    String ideaUnique = intent.getStringExtra("param_comment_topic_id");
                    if (TextUtils.equals(bookIdStr, getBookIdString())) {
                        ((BaseBookParser) book).getChapterComments().removeComment(commentChapId, ideaUnique);
                        if (chapterCommentView != null && chapterCommentView.getChapterId() == commentChapId) {
                            ((BaseBookParser) book).getChapterComments().bindCommentView(commentChapId, chapterCommentView);
                        }
                        if (getChapterId() == commentChapId) {
                            JNIPaintInfobar.replaceChapterCommentNum = ((BaseBookParser) book).getChapterComments().getCommentCount(commentChapId);
                            layoutCore.onRefreshInfobar();
                            break;
                        }
                    }
                    break;
                }
                // The posted JSON is parsed into footer data and added before the bound view and
                // the infobar count are refreshed, so both show the new total.
                case "dj.action.topic.chap.comment.publish": {
                    String bookIdStr = intent.getStringExtra("param_comment_book_id");
                    int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                    String json = intent.getStringExtra("param_json");
                    if (TextUtils.equals(bookIdStr, getBookIdString())) {
                        ((BaseBookParser) book).getChapterComments().addComment(
                                commentChapId, FooterData.parse(json));
                        if (chapterCommentView != null && chapterCommentView.getChapterId() == commentChapId) {
                            ((BaseBookParser) book).getChapterComments().bindCommentView(commentChapId, chapterCommentView);
                        }
                        if (getChapterId() == commentChapId) {
                            JNIPaintInfobar.replaceChapterCommentNum = ((BaseBookParser) book).getChapterComments().getCommentCount(commentChapId);
                            layoutCore.onRefreshInfobar();
                            break;
                        }
                    }
                    break;
                }
                // Lookup is by the int book id plus the idea unique. The selected highlight is
                // cleared if it is the deleted one, and a redraw is scheduled even when no row was
                // found.
                case "dj.action.topic.paragraph.idea.del": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    String ideaUniqueID = intent.getStringExtra("param_comment_idea_unique");
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        DBAdapter dbHelper = DBAdapter.getInstance();
                        LocalIdeaBean ideaBean = dbHelper.queryHighLightByUnique(getBookId2(), ideaUniqueID);
                        if (ideaBean != null) {
                            ideaBean.needUpload = false;
                            book.deleteIdea(ideaBean);
                            if (!ideaBean.isPrivate()) {
                                ideaManager.updateIdea(ideaBean, false);
                            }
                        }
                        if (highLight != null && TextUtils.equals(ideaUniqueID, highLight.unique)) {
                            clearBookHighLight();
                        }
                        scheduleDelayedRun();
                    }
                    break;
                }
                // Missing extras default to percent 0 and noteType 2. updateIdea runs for
                // non-private ideas before the idea is added to ideaManager and LocalIdeaDao.
                case "dj.action.topic.PERCENT.idea.publish": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                    float percent = intent.getFloatExtra("param_percent", 0f);
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        PercentIdeaBean percentIdeaBean = new PercentIdeaBean();
                        percentIdeaBean.needUpload = false;
                        percentIdeaBean.bookId = getBookId2();
                        percentIdeaBean.percent = percent;
                        percentIdeaBean.chapterId = commentChapId;
                        percentIdeaBean.positionS = intent.getStringExtra("ideaPosStart");
                        percentIdeaBean.positionE = intent.getStringExtra("ideaPosEnd");
                        // style holds the server time, or the phone time when no server time is
                        // available, as PluginRely returns it.
                        percentIdeaBean.style = PluginRely.getServerTimeOrPhoneTime();
                        percentIdeaBean.chapterName = intent.getStringExtra("chapterName");
                        percentIdeaBean.remark = intent.getStringExtra("param_comment_content");
                        String ideaUnique = intent.getStringExtra("param_comment_idea_unique");
                        percentIdeaBean.unique = ideaUnique;
                        percentIdeaBean.noteType = intent.getIntExtra("noteType", 2);
                        percentIdeaBean.summary = intent.getStringExtra("summary");
                        if (!percentIdeaBean.isPrivate()) {
                            ideaManager.updateIdea(percentIdeaBean, true);
                        }
                        ideaManager.addPercentIdea(percentIdeaBean);
                        LocalIdeaDao.getInstance().insert(percentIdeaBean);
                        layoutCore.onRefreshInfobar();
                    }
                    break;
                }
                case "dj.action.topic.paragraph.idea.publish": {
                    String bookid = intent.getStringExtra("param_comment_book_id");
                    if (TextUtils.equals(bookid, getBookIdString())) {
                        int commentChapId = intent.getIntExtra("param_comment_chap_id", -1);
                        int paragraphId = intent.getIntExtra("param_paragraph_id", -1);
                        String content = intent.getStringExtra("param_comment_content");
                        String ideaUnique = intent.getStringExtra("param_comment_idea_unique");
                        String startString = intent.getStringExtra("ideaPosStart");
                        String endString = intent.getStringExtra("ideaPosEnd");
                        String chapterName = intent.getStringExtra("chapterName");
                        String summary = intent.getStringExtra("summary");
                        int paragraphOffset = intent.getIntExtra("paragraphOffset", 0);
                        int noteType = intent.getIntExtra("noteType", 2);
                        BookHighLight bookHighLightBean = new BookHighLight();
                        bookHighLightBean.needUpload = false;
                        bookHighLightBean.bookId = this.book.getBookItem().mID;
                        bookHighLightBean.positionS = startString;
                        bookHighLightBean.positionE = endString;
                        bookHighLightBean.summary = summary;
                        bookHighLightBean.remark = content;
                        bookHighLightBean.color = MineRely.getHighLightColor();
                        bookHighLightBean.unique = ideaUnique;
                        // The highlight row must be inserted before the idea is built, because
                        // notesId copies the returned row id.
                        bookHighLightBean.id = DBAdapter.getInstance().insertHighLight(bookHighLightBean);
                        ParagraphIdeaBean mIdea = new ParagraphIdeaBean();
                        bookHighLightBean.mIdea = mIdea;
                        mIdea.chapterId = commentChapId;
                        mIdea.paragraphId = paragraphId;
                        mIdea.paragraphOffset = paragraphOffset;
                        mIdea.notesId = bookHighLightBean.id;
                        mIdea.chapterName = chapterName;
                        mIdea.noteType = noteType;
                        // A notesId of -1 keeps the highlight out of ideaManager and skips the
                        // redraw. The row is still in the database.
                        if (ideaManager != null && mIdea.notesId != -1) {
                            ideaManager.addHighLight(bookHighLightBean);
                            if (!bookHighLightBean.isPrivate()) {
                                ideaManager.updateIdea(bookHighLightBean, true);
                            }
                            scheduleDelayedRun();
                        }
                        // Only a positive row id writes the paragraph idea to IdeaDao, so an id of
                        // 0 reaches ideaManager but not IdeaDao.
                        if (bookHighLightBean.id > 0) {
                            IdeaDao.getInstance().insert(bookHighLightBean.mIdea);
                        }
                    }

                    break;
                }
                case "com.torbedor.iReader.dj.unlockprivilegeBroadCast":
                    if (mPresenter != null && mPresenter.isViewAttached() && AppPrivacyConfig.getInstance().isPrivilegeValid(false)) {
                        // The count is the current chapter index plus one, so index 4 gives 5. It
                        // is read now, before posting, so it reflects the chapter at the moment
                        // the broadcast arrived, not when the runnable runs.
                        int unlockCount = book.getChapterIndex() + 1;
                        getHandler().post(new Runnable() {
                            public void run() {
                                // resetReadState runs on the fragment handler after this receive
                                // call returns, not inline.
                                resetReadState(40, unlockCount);
                            }
                        });
                    }
                    break;
                case "com.torbedor.iReader.dj.privilegeBroadCast":
                    refreshLayoutIfAttached();
                    break;
                // A book_download source marks the download as VIP-originated and sets the
                // downloadable chapter count from the video data, or 0 when there is none. Any
                // other source refreshes the layout if the book is readable, and otherwise
                // reapplies screen settings.
                case "com.torbedor.iReader.dj.VipH5Callback": {
                    String source_detail = intent.getStringExtra("source_detail");
                    if (!TextUtils.isEmpty(source_detail) && "book_download".equals(source_detail)) {
                        downloadFromVip = true;
                        // feeUnit is passed as 0 when no fee info has been loaded.
                        Bundle data = VideoAdBridge.getVideoData("VIDEOFREE", "VIDEODOWNLOAD", readBean == null ? 0 : readBean.feeUnit);
                        if (data != null) {
                            bookTracker.setDownloadChapterCount(data.getInt("param_get_down_chap_num", 0));
                        } else {
                            bookTracker.setDownloadChapterCount(0);
                        }
                        Bundle bundle = intent.getBundleExtra("download_detail");
                        if (bundle != null) {
                            handleVideoCallback("VIDEODOWNLOAD", bundle);
                            break;
                        }
                    } else if (hasReadAccess(false)) {
                        refreshLayoutIfAttached();
                        break;
                    } else {
                        applyScreenSettings();
                        break;
                    }
                    break;
                }
                case "dj.action.redenvelopes.withdraw":
                    if (mPresenter != null && mPresenter.isViewAttached()) {
                        ReadTaskHelper.getInstance().refresh();
                        if (nightModeController != null) {
                            nightModeController.setNightMode(PluginRely.getEnableNight());
                        }
                    }
                    break;
                case "dj.action.auto.change.page":
                    LOG.E("lrAd", "【LR广告】收到插页驻停广告翻页消息，开始翻页 ！");
                    autoTurnPage();
                    break;
                case "dj.action.resume.tts.play":
                    LOG.E("lrAd", "【边听边读】收到广播 弹框展示，开始重新播放 tts ,  ！");
                    LOG.E("lrAd", "【边听边读】当前是否是边听边读模式 ！ " + isCurrentBookInTts());
                    if (isCurrentBookInTts()) {
                        TTSEntryUtils.playTTS();
                    }
                    break;
                case "dj.action.stop.tts.play":
                    LOG.E("lrAd", "【边听边读】收到暂停广告 当前是否处于播放状态 ？ " + TTSEntryUtils.isPlaying());
                    LOG.E("lrAd", "【边听边读】当前是否是边听边读模式 ！ " + isCurrentBookInTts());
                    if (isCurrentBookInTts() && TTSEntryUtils.isPlaying()) {
                        LOG.E("lrAd", "【边听边读】收到广播 弹框展示，开始暂停tts  ！");
                        TTSEntryUtils.playAdTip();
                    }
                    break;
                case "action_recharge_result":
                    // The extras are read 300 ms later. The fee page opens only for a successful
                    // recharge whose type equals chargingType and only when goUrl is non-empty.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = intent.getBooleanExtra("param_recharge_result", false);
                            String type = intent.getStringExtra("param_recharge_type");
                            if (result && type.equals(chargingType) && !TextUtils.isEmpty(goUrl)) {
                                ActivityFee.launch(getActivity(), goUrl);
                            }
                        }
                    }, 300);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes the ad view from its current parent so it can be added to another container, since
     * Android rejects adding a view that already has a parent. Returns null when the ad is not a
     * View.
     */
    public View detachAdView(IAdView adView) {
        View view = null;
        if (adView instanceof View) {
            view = (View) adView;
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
        return view;
    }

    public void showSpeedCoinAnimation() {
        // Does nothing while the feature switch is off. The coin view is 100 dp square and aligned
        // to the right of contentLayout.
        if (!AppFeatureSwitch.isEnabled()) return;
        LottieAnimationView coinsAnimation = new LottieAnimationView(getActivity());
        coinsAnimation.setId(R.id.loading_progressBar);
        coinsAnimation.setAnimation(R.raw.speed_coin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dipToPixel2(100), Util.dipToPixel2(100));
        params.gravity = Gravity.RIGHT;
        contentLayout.addView(coinsAnimation, params);
        coinsAnimation.setVisibility(View.GONE);
        coinsAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator Animator) {
                super.onAnimationCancel(Animator);
                if (null != coinAnimationView) {
                    coinAnimationView.setVisibility(View.GONE);
                }
            }

            public void onAnimationEnd(Animator Animator) {
                super.onAnimationEnd(Animator);
                if (null != coinAnimationView) {
                    coinAnimationView.setVisibility(View.GONE);
                }
            }
        });
        coinsAnimation.playAnimation();
        // The listener hides whatever coinAnimationView points to when the animation ends or is
        // cancelled. A later call replaces that reference and adds another view to contentLayout.
        this.coinAnimationView = coinsAnimation;
    }

    public boolean isNotPatchPage() {
        // Counts as a normal page when the layout core is not created yet.
        return null != layoutCore ? !layoutCore.isPatchPageCur() : true;
    }

    public void adjustForSystemBars(View root) {
        try {
            if (root instanceof ViewGroup) {
                View statusbarBg = root.findViewById(android.R.id.statusBarBackground);
                if (null != statusbarBg) {
                    // Color 0 makes the system status bar background fully transparent. Failures
                    // while looking it up are only printed.
                    statusbarBg.setBackgroundColor(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root != null && root.findViewById(android.R.id.content) != null) {
            // keep the bottom view at the same distance from the window's bottom
            if (bottomWindow != null && bottomWindow.getBottomView() != null && mBottomOffsetApplied) {

                // The gap between the window bottom and the bottom view is measured once and then
                // reused. A measured gap of 0 is indistinguishable from unset, so it is measured
                // again on every call.
                if (mBottomOffset == 0)
                    mBottomOffset = bottomWindow.getBottom() - bottomWindow.getBottomView().getBottom();
                int oldBottom = bottomWindow.getBottomView().getBottom();
                int newBottom = bottomWindow.getBottom() - mBottomOffset;
                // With a window bottom of 1920 and a view bottom of 1800 the gap is 120. If the
                // window bottom later becomes 1800, newBottom is 1680 and the view is shifted by
                // -120.
                bottomWindow.getBottomView().offsetTopAndBottom(newBottom - oldBottom);
            }
        }
    }

    private boolean mBottomOffsetApplied;
    private int mBottomOffset;

    public void showStatusBarOnApi18() {
        // Applies only on API 18 (JELLY_BEAN_MR2), and only when the read config turns the system
        // bar off.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                activity.showSystemStatusBar();
            }
        }
    }


    /**
     * The progress manager must be created first, because the red envelope controller takes its
     * layout and the callbacks below read it. That layout is cast to
     * ReadTaskOpenRedEnveProgressLayout, so it must be of that type.
     */
    public void initReadTaskLayout() {
        readTaskProgressManager = new ReadTaskProgressManager(getContext(), bookPath3);
        readTaskProgressManager.setReadTaskReadDuration(readTimer);
        readTaskProgressManager.setTaskType("reading_task");
        readTaskProgressManager.setCircleOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A quick repeat click is still reported to tracking but does not open the gold
                // page.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                readTaskProgressManager.jumpGoldH5(getActivity(), false);
                readTaskProgressManager.hidePop();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        readTaskProgressManager.setIOpenRedEnveUI(new OpenRedEnveUiCallback() {
            @Override
            public void onOpenRedEnve(float redEnveDone, int redNveExtraNum) {
                // openRedEnveManager is assigned further down in this method, so this callback
                // must not fire before initReadTaskLayout returns.
                openRedEnveManager.showDialog(getActivity(), redEnveDone, redNveExtraNum);
            }
        });
        openRedEnveManager = new ReadRedEnveController();
        openRedEnveManager.setContainer(contentLayout);
        openRedEnveManager.setProgressLayout((ReadTaskOpenRedEnveProgressLayout) readTaskProgressManager.getReadTaskProgressLayout());
        openRedEnveManager.requestRewardWithCondition(new OpenRedEnveListener() {
            @Override
            public void onSuccess(OpenRedEnve bean) {
                openRedEnveManager.setOpenRedEnve(bean);
                ReadTaskOpenRedEnveProgressLayout readTaskOpenRedEnveProgressLayout = (ReadTaskOpenRedEnveProgressLayout) readTaskProgressManager.getReadTaskProgressLayout();
                readTaskOpenRedEnveProgressLayout.setData(bean);
            }

            @Override
            public void onFail(int code, String msg) {
                LOG.I("阅读页拆红包", "获取配置失败:" + msg);
                // On failure both the controller and the progress layout are reset with null, so
                // no earlier reward data remains shown.
                openRedEnveManager.setOpenRedEnve(null);
                ReadTaskOpenRedEnveProgressLayout readTaskOpenRedEnveProgressLayout = (ReadTaskOpenRedEnveProgressLayout) readTaskProgressManager.getReadTaskProgressLayout();
                readTaskOpenRedEnveProgressLayout.setData(null);
            }
        });
    }

    private boolean mReady;

    /**
     * mReady is read under the fragment's monitor, so it must also be written under the same lock
     * for readers on other threads to see it.
     */
    public synchronized boolean isReady() {
        return mReady;
    }

}
