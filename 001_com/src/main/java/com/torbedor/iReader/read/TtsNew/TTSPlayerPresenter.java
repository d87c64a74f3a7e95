package com.torbedor.iReader.read.TtsNew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.read.TtsNew.fetcher.FeedAdLoader;
import com.torbedor.iReader.read.TtsNew.fetcher.TTSFetcher;
import com.torbedor.iReader.read.TtsNew.listener.TTSNetListener;
import com.torbedor.iReader.tools.ChannelCardUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.read.TtsNew.listener.OnPlayControlClickedListener;
import com.torbedor.iReader.read.TtsNew.listener.TTSEntryCallback;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.read.TtsNew.ui.view.SoundBottomUnlockView;
import com.torbedor.iReader.read.TtsNew.utils.BottomSheetDialogUtils;
import com.torbedor.iReader.read.TtsNew.utils.TTSMenuManager;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;

import config.AppPrivacyConfig;

import java.io.File;

/**
 * The listening page's work: it shows the book the page was opened for (or the one last read
 * aloud), starts reading it aloud when asked to and the reader is not already reading it, pauses
 * and resumes, stops at the chapter's end when timed so, opens the book in the reader at the place
 * read aloud, and on close hands the reader that place (TTS_CLOSE_POSITION).
 */
public class TTSPlayerPresenter extends FragmentPresenter<TTSPlayerFragment> implements OnPlayControlClickedListener {
    /** The result extra holding the place read aloud to, where the reader goes on (its request 12293). */
    public static final String TTS_CLOSE_POSITION = "tts_close_position";
    // The extras of TTSEntryUtils.entryTTSPlayScreen.
    private static final String KEY_BOOK_PATH = "FilePath";
    private static final String KEY_BOOK_ID = "BookId";
    private static final String KEY_READ_POSITION = "ReadPosition";
    private static final String KEY_LISTEN_AND_READ = "ListenAndRead";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The engine the page opened the book in, when it started the reading itself. */
    private LayoutCore mCore;
    private String mBookPath;
    private int mBookId;
    /** The book shown; the catalogue reads it in the page's engine or (reading started elsewhere) an engine of its own. */
    public BaseBook mBook;
    private TTSMenuManager mMenuManager;
    private FeedAdLoader mFeedAdLoader;
    private boolean mFeedAdClosed;
    private SoundBottomUnlockView mUnlockView;

    public TTSPlayerPresenter(TTSPlayerFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getView().getArguments() == null ? new Bundle() : getView().getArguments();
        TTSSaveBean saved = UtilTools.getTTSBeanFromSp();
        mBookPath = args.getString(KEY_BOOK_PATH, saved == null ? null : saved.getFilePath());
        mBookId = args.getInt(KEY_BOOK_ID, saved == null ? 0 : saved.getBookID());
        String position = args.getString(KEY_READ_POSITION, saved == null ? null : saved.getCurPositon());
        if (TextUtils.isEmpty(mBookPath)) {
            return;
        }
        BookItem book = DBAdapter.getInstance().queryBook(mBookPath);
        mBook = BaseBook.open(mBookPath);
        getView().bindBook(book != null ? book.mName : new File(mBookPath).getName(),
                saved == null || !mBookPath.equals(saved.getFilePath()) ? null : saved.getCurChapterName());
        fetchSimilarityBooks();
        loadFeedAd();
        if (args.getBoolean(KEY_LISTEN_AND_READ, false) && !TTSEntryUtils.isCurrentBookIsInTTS(mBookPath, mBookId)) {
            startReading(position);
        }
        getView().bindPlayStatus(TTSEntryUtils.isCurrentBookTTSPlaying(mBookPath, mBookId));
        showUnlockView(false);
    }

    /**
     * The listening-time unlock at the page's bottom, built from the ad plugin's unlock data (without it the panel
     * closes itself): a reward video or the ad wall adds listening time. isSjkgCome: the user opened it.
     */
    void showUnlockView(boolean isSjkgCome) {
        if (mUnlockView == null) {
            mUnlockView = new SoundBottomUnlockView(getView().getContext());
            mUnlockView.setPresenter(this);
            mUnlockView.setListener(new SoundBottomUnlockView.IUnlockClickListener() {
                @Override
                public void clickWatchVideo(boolean isCanWatchVideo) {
                    if (isCanWatchVideo) {
                        VideoAdBridge.showVideo("VIDEOUNLOCKTIME", "", 0, (result, extras) -> {
                            if (VideoAdBridge.isRewardCallback(result)) {
                                mHandler.post(() -> onUnlockVideoReward());
                            }
                        });
                    }
                }

                @Override
                public void clickCancel() {
                    closeUnlockView();
                }

                @Override
                public void clickOpenVip() {
                    AppPrivacyConfig.getInstance().openVipPage(0, true, -1, null);
                }
            });
            ((ViewGroup) getView().getView()).addView(mUnlockView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mUnlockView.updateUI(isSjkgCome);
    }

    /** The reward video paid: its listening time is added and the video button waits its interval again. */
    private void onUnlockVideoReward() {
        SPHelperTemp.getInstance().setLong("key_latest_watch_video_get_tts_duration_time", Util.getServerTimeOrPhoneTime());
        AppPrivacyConfig.getInstance().onUnlockRewardGained();
        if (mUnlockView != null) {
            mUnlockView.updateUI(false);
        }
    }

    private void closeUnlockView() {
        if (mUnlockView != null) {
            mUnlockView.onRelease();
            if (mUnlockView.getParent() != null) {
                ((ViewGroup) mUnlockView.getParent()).removeView(mUnlockView);
            }
            mUnlockView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBookPath != null) {
            getView().bindPlayStatus(TTSEntryUtils.isCurrentBookTTSPlaying(mBookPath, mBookId));
        }
    }

    /** Opens the book in an engine of its own and reads aloud from the position. */
    private void startReading(String position) {
        LayoutCore core = new LayoutCore(() -> mHandler);
        if (core.openBook(mBookPath, null) != 0 || !core.openPosition(position, 0)) {
            return;
        }
        mCore = core;
        TTSEntryUtils.setEntryCallback(mBookId, mBookPath, new TTSEntryCallback() {
            @Override
            public void onStateChange(TTSStatus status) {
                if (isViewAttached()) {
                    getView().bindPlayStatus(status == TTSStatus.Play);
                }
            }

            @Override
            public void onExitTTS() {
                TTSEntryUtils.clearEntryCallback(mBookPath);
                core.close();
                if (mCore == core) {
                    mCore = null;
                }
                if (mBook != null && mBook.getLayoutCore() == core) {
                    mBook.setLayoutCore(null);
                }
            }

            @Override
            public void onEnterTTS(boolean isPay) {
            }

            @Override
            public void addTTSMark(String start, String end, boolean turnPage) {
                core.addTTSMark(start, end, turnPage);
                if (isViewAttached()) {
                    getView().bindBook(null, core.getChapterNameByPosition(start));
                    getView().bindPreNextStatus(core.hasPrevChap(), core.hasNextChap());
                }
            }

            @Override
            public int addTTSMarkFlipPage(String title, String end, String position) {
                return FlipPageUnKnow;
            }
        });
        TTSEntryUtils.markCurtTTSPlay(core);
    }

    /** The play button: pauses the book read aloud, resumes it, or starts it where it was left. */
    @Override
    public void onPlayClick(View v) {
        if (TextUtils.isEmpty(mBookPath)) {
            return;
        }
        if (TTSEntryUtils.isCurrentBookTTSPlaying(mBookPath, mBookId)) {
            TTSEntryUtils.pauseTTS();
        } else if (TTSEntryUtils.isCurrentBookIsInTTS(mBookPath, mBookId)) {
            TTSEntryUtils.resumeTTS();
        } else {
            TTSSaveBean saved = UtilTools.getTTSBeanFromSp();
            startReading(saved != null && mBookPath.equals(saved.getFilePath()) ? saved.getCurPositon() : null);
        }
        getView().bindPlayStatus(TTSEntryUtils.isCurrentBookTTSPlaying(mBookPath, mBookId));
    }

    /** Leaves the page; the reader that opened it goes to the place read aloud to. */
    public void close() {
        Activity activity = getView().getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        String position = TTSEntryUtils.getCurtTTSPosition();
        if (position != null) {
            data.putExtra(TTS_CLOSE_POSITION, position);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /** The timing button: stop at the end of the chapter being read, or not. */
    @Override
    public void onTimingClick() {
        TTSEntryUtils.isNeedPauseWhenCurrentChapPlayOver = !TTSEntryUtils.isNeedPauseWhenCurrentChapPlayOver;
        getView().setTiming(getView().getString(TTSEntryUtils.isNeedPauseWhenCurrentChapPlayOver ? R.string.tts_timing_chapter_end : R.string.timing));
    }

    /** The book card: the reader opens the book at the place read aloud. */
    @Override
    public void onReadBookClick() {
        if (TextUtils.isEmpty(mBookPath) || getView().getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getView().getActivity(), "com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT");
        intent.putExtra(KEY_BOOK_PATH, mBookPath);
        intent.putExtra(KEY_BOOK_ID, mBookId);
        intent.putExtra(KEY_READ_POSITION, TTSEntryUtils.getCurtTTSPosition());
        getView().getActivity().startActivity(intent);
    }

    /** The next chapter: reading goes on from its start (when the page reads the book in its own engine). */
    @Override
    public void onPlayNextClick() {
        if (mCore != null && mCore.hasNextChap()) {
            mCore.onNextChap();
            TTSEntryUtils.goToPosition(mCore.getPositionInChapter(0));
        }
    }

    @Override
    public void onPlayPreClick() {
        if (mCore != null && mCore.hasPrevChap()) {
            mCore.onPrevChap();
            TTSEntryUtils.goToPosition(mCore.getPositionInChapter(0));
        }
    }

    /** The speed button: the next speed step (after the fastest, the slowest); the next sentence is read at it. */
    @Override
    public void onSpeedClick() {
        SparseArray<String> steps = UtilTools.getTTSMapSpeedRealToShow();
        // getShowSpeed moves a speed between the steps onto the nearest one.
        UtilTools.getShowSpeed(ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
        int next = (steps.indexOfKey(ConfigMgr.getInstance().getReadConfig().mTTSSpeed) + 1) % steps.size();
        ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(steps.keyAt(next));
        getView().setSpeed(steps.valueAt(next));
    }

    /** Similar books (and the listening base) for the book shown, a row under the controls when there are any. */
    public void fetchSimilarityBooks() {
        if (mBookId <= 0) {
            return;
        }
        new TTSFetcher().fetchSimilarityBooks(String.valueOf(mBookId), new TTSNetListener<TTSPlayPage.RecommendBean, TTSPlayPage.OtherInfo>() {
            @Override
            public void onSuccess(TTSPlayPage.RecommendBean bean, TTSPlayPage.OtherInfo info) {
                mHandler.post(() -> {
                    if (isViewAttached() && bean.books != null && !bean.books.isEmpty()) {
                        getView().showRow(bean);
                    }
                });
            }

            @Override
            public void onFail(int errCode, String msg) {
                LOG.E(FeedAdLoader.TAG, "similar books: " + errCode + " " + msg);
            }
        });
    }

    /** The ad card under the controls, when the ad plugin shows channel cards and the user did not close it. */
    private void loadFeedAd() {
        Activity activity = getView().getActivity();
        if (mFeedAdClosed || activity == null || !ChannelCardUtil.isChannelCardEnabled()) {
            return;
        }
        if (mFeedAdLoader == null) {
            mFeedAdLoader = new FeedAdLoader(ChannelCardUtil.POS_PLAYER_BOTTOM);
        }
        mFeedAdLoader.setLoadListener(new FeedAdLoader.LoadFeedAdListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                if (isViewAttached() && !mFeedAdClosed && mFeedAdLoader.getFeedAdView() != null) {
                    getView().showRow(new TTSPlayPage.FeedAdBean());
                }
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoCompleted() {
            }
        });
        mFeedAdLoader.loadFeedAdNoDelay(activity);
    }

    public IAdView getFeedAdView() {
        return mFeedAdLoader == null ? null : mFeedAdLoader.getFeedAdView();
    }

    public void setFeedAdClosed(boolean closed) {
        mFeedAdClosed = closed;
    }

    /** A row asks to go (the ad card's close): the ad card stays closed for this page. */
    public void deleteItem(HolderBean item, int position) {
        if (item instanceof TTSPlayPage.FeedAdBean) {
            setFeedAdClosed(true);
            if (mFeedAdLoader != null) {
                mFeedAdLoader.recordCloseAdTime();
            }
        }
        if (isViewAttached()) {
            getView().removeRow(item);
        }
    }

    /** A recommendation's page (a store address or a page path). */
    public void jumpToUrl(String url) {
        if (!TextUtils.isEmpty(url) && getView().getActivity() != null) {
            PluginRely.startActivityOrFragment(getView().getActivity(), url, null);
        }
    }

    /** Reports a tap on one of the page's buttons. */
    public void onClickEvent(String button) {
        try {
            JSONObject json = new JSONObject();
            json.put("block", "item");
            json.put("position", "TTS听书");
            json.put("content", "听书业务");
            json.put("button", button);
            AdEventReporter.reportEvent("click_Item", json);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    // The page's own seek bar indicator (the listen-opt experiment); places come in the controls' row.

    public int getSeekBarIndicatorVisibility() {
        return getView().getSeekIndicator().getVisibility();
    }

    public void setSeekBarIndicatorVisibility(int visibility) {
        getView().getSeekIndicator().setVisibility(visibility);
    }

    public void setSeekBarIndicatorText(String text) {
        getView().getSeekIndicator().setText(text);
    }

    public void setSeekBarIndicatorLocation(float x, float y) {
        View row = getView().getControlRow();
        getView().getSeekIndicator().setX(x + (row == null ? 0 : row.getX()));
        getView().getSeekIndicator().setY(y + (row == null ? 0 : row.getY()));
    }

    public int getWidth() {
        return getView().getSeekIndicator().getWidth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeUnlockView();
        if (mFeedAdLoader != null) {
            mFeedAdLoader.destroy();
        }
        if (mMenuManager != null) {
            mMenuManager.release();
        }
        // The catalogue's own engine (reading aloud was started elsewhere); the page's reading engine closes on exit.
        if (mBook != null && mBook.getLayoutCore() != null && mBook.getLayoutCore() != mCore) {
            mBook.getLayoutCore().close();
        }
    }

    // The voice picker, chapter download and skipping within a sentence are not part of this page yet
    // (PlayControllerLayout has no buy or add-to-shelf button).


    @Override
    public void onDownloadClick() {
    }

    @Override
    public void onBuyClick() {
    }

    @Override
    public void onAddBookShelf() {
    }

    /** The menu button: the book's catalogue in a bottom sheet, the chapter read aloud marked (TTSMenuManager). */
    @Override
    public void onMenuClick() {
        Activity activity = getView().getActivity();
        if (TextUtils.isEmpty(mBookPath) || activity == null) {
            return;
        }
        if (mBook == null) {
            return;
        }
        if (mBook.getLayoutCore() == null || (mCore != null && mBook.getLayoutCore() != mCore)) {
            LayoutCore core = mCore;
            if (core == null) {
                core = new LayoutCore(() -> mHandler);
                if (core.openBook(mBookPath, null) != 0) {
                    return;
                }
            }
            mBook.setLayoutCore(core);
        }
        LayoutCore core = mBook.getLayoutCore();
        String position = TTSEntryUtils.getCurtTTSPosition();
        int chapter = position == null ? core.getChapIndexCur() : core.getPositionChapterIndex(position);
        ViewGroup list = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.tts_chapter_menu, null);
        if (mMenuManager != null) {
            mMenuManager.release();
        }
        mMenuManager = new TTSMenuManager();
        mMenuManager.initChapAdapter(mBook, mBook.getChapters(false), list, chapter, this);
        BottomSheetDialogUtils.instance().showBottomDialogWithClose(list, activity);
    }

    /** A chapter picked in the catalogue: reading aloud goes on from its start (or starts there). */
    public void onGotoChapter(int chapterId) {
        if (mBook == null || mBook.getLayoutCore() == null) {
            return;
        }
        LayoutCore core = mBook.getLayoutCore();
        core.onGotoChap(chapterId);
        String position = core.getPositionInChapter(0);
        if (core == mCore || TTSEntryUtils.isCurrentBookIsInTTS(mBookPath, mBookId)) {
            TTSEntryUtils.goToPosition(position);
        } else {
            startReading(position);
        }
        if (isViewAttached()) {
            getView().bindBook(null, core.getChapterNameByPosition(position));
        }
    }

    @Override
    public void onVoiceClick() {
    }

    @Override
    public void onFastForwardClick() {
    }

    @Override
    public void onRewindClick() {
    }
}
