package com.torbedor.iReader.read.ui;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.controler.MainView;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorReporter;
import com.torbedor.iReader.View.box.NightShadowBookBrowserFrameLayout;
import com.torbedor.iReader.View.box.PointOutFloatLayout;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.ad.video.VideoRewardReporter;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.CommonProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.LegacyDictPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.ui.fragment.TTSPlayerFragment;
import com.torbedor.iReader.read.task.RecBookFetcher;
import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.net.HttpChannel;

import fee.CouponHelper;
import fee.ModuleManager;

import config.AppPrivacyConfig;
import db.BookCacheManager;

public class BookBrowserFragment extends BaseFragment<BookBrowserPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserListener
{
	final void toggleLandscape()
	{
		BehaviorReporter.onScreenDirectionClick(book.getBookItem().mName, readFrom, AppPrivacyConfig.getInstance().getSwitchValue(false));
		// Both labels are read before the orientation changes, so an activity already in landscape
		// logs "landscape_off".
		ReadEventLogger.logReadingPrivilegeDefault(getBookIdString(), isLandscapeOrientation() ? "landscape_off" : "landscape_on", hasReadAccess(false));
		AdEventReporter.reportReadAction(getBookIdString(), "book", "阅读设置", isLandscapeOrientation() ? "横屏关闭" : "横屏开启");
		// This returns after the reports above are already sent, and `onMenuStateChanged` is not
		// called on this path.
		if (APP.isInMultiWindowMode) {
			APP.showToast(R.string.tip_read_screendir_limit_m);
			return;
		}
		if (!book.isScreenDirLimited())
		{
			// The orientation changes only when this returns true.
			if (sendExitEventIfNeeded(-1, "book_transverse"))
			{
				// The current requested orientation is handed to `configChanger` before landscape
				// is requested.
				configChanger.screenDirectionTo(activity.getRequestedOrientation());
				if (!isLandscapeOrientation() && layoutCore != null && layoutCore.isPatchPageCur())
					removeCurtPatchPage(false);

				// This is evaluated before the landscape request below, so it records the state
				// being switched to.
				AdEventReporter.setUserProperty("is_horizontal_screen", !isLandscapeOrientation());
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
			APP.showToast(R.string.tip_read_screendir_limit);
		}
		onMenuStateChanged(true);
	}

	private PointOutFloatLayout pointOutLayout;
	
	private final void showTextPopup(JNIMessageStrs info, Rect rc)
	{
		releaseReaderHelper();
		bookRenderer = new ListenController(getActivity(), book, nightShadowLayout, rc);
		bookRenderer.setPopupListener(new PopupStateListener() {

			@Override
			public void onShow()
			{
			}

			@Override
			public void onHide()
			{
			}

			@Override
			public void onDismiss()
			{
				if (bookRenderer != null)
				{
					bookRenderer.dismiss();
					bookRenderer = null;
				}
			}
		});
		bookRenderer.show(info.str1);
	}

	private class ReadHandler extends Handler
	{
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			super.handleMessage(msg);
			// Message 210001 pauses the read timer but is still passed on to `handleAppMessage`.
			if (msg.what == 210001 && readTimer != null) {
				LOG.D(LOG.DJ_APM_READ_DURATION + "-[ReadDuration_txt]", "当前页一分钟后调用了pause，当前计时暂停");
				readTimer.pause();
			}
			handleAppMessage(msg);
		}
	}

	public static boolean isBookReading = false;
	private ReadingStatsManager readTimer;

	private void onPauseReading() {
		isBookReading = false;
		// `ModuleManager` is not paused while `isAdLoaded` is true.
		if (!isAdLoaded)
			ModuleManager.getInstance().pause();

		if (readTimer != null) {
			readTimer.setReading(false);
		}
	}

	private ReadHandler readHandler;

	private void ensureReadHandler() {
		if (readHandler == null)
			readHandler = new ReadHandler();
	}

	private boolean isScmSource() {
		return "scm".equals(bookPath3);
	}

	private String bookName3;
	private String bookPath3;
	private String traceId;

	private boolean confirmDeleteCache() {
		BookItem bookItem = book == null ? null : book.getBookItem();
		final String bookFileName;
		if (bookItem == null) {
			// With no book item, the fragment's hash code stands in as the file key, and the book
			// id falls back to "0".
			bookFileName = String.valueOf(this.hashCode());
		} else {
			bookFileName = bookItem.mFile;
		}
		final String downloadKey = SerializedEpubHelper.getChapDownloadKey(bookItem == null ? "0" : "" + bookItem.mBookID);
		// Special book types are looked up by chapter download key, others by file name.
		// Cancelling below must use the same key.
		boolean hasCache = isSpecialBookType()
				? BookCacheManager.getInstance().isDownloading(downloadKey)
				: EBK3ChapDownloadKey.getInstance().isDownloading(bookFileName);
		// Returning true means the dialog is shown and exit waits for the user. Only choice 1
		// cancels the download and exits.
		if (hasCache) {
			//提示用户是否需要删除本书已缓存内容
			CouponHelper.DialogParams paramsDialog = new CouponHelper.DialogParams();
			boolean hasAccess = hasReadAccess(false);
			if (isVideoDownloadDone && !hasAccess) {
				paramsDialog.message = APP.getString(R.string.chap_download_cache_tip_by_video);
			} else {
				paramsDialog.message = APP.getString(R.string.chap_download_cache_tip);
			}
			bookTracker.showDialog(getActivity(), 5, paramsDialog, new CouponHelper.OnDialogClickListener() {
				@Override
				public void onClick(int which) {
					if (which == 1) {
						if (isSpecialBookType()) {
							BookCacheManager.getInstance().cancelDownload(downloadKey);
						} else {
							EBK3ChapDownloadKey.getInstance().cancelDownload(bookFileName);
						}
						// The TTS download is cancelled only when the player is playing this same
						// book.
						if (TTSPlayerFragment.sPlayerFragment != null
								&& TTSEntryUtils.isCurrentBook(getBookFilePath(), getBookId2())) {
							TTSPlayerFragment.sPlayerFragment.cancelDownload();
						}
						exitReader();
					}
				}
			});
			return true;
		}
		return false;
	}

	private boolean isUnlockShown, isVipShown;

	private void requestVideoUnlock(final int adCode, final String from, String mo, int pos) {
		// This is a one-element array so the callback can change it. It is fresh for each request,
		// so a reward from an earlier video never carries over.
		final boolean[] isVideoReward = {false};//视频回调激励标识，true 表示视频播放完成了可以获得回馈
		// After a no-video reply sets both flags, later calls skip the video and go straight to
		// the forced-unlock branch below.
		if (!isVipShown)
			VideoAdBridge.showVideoWithExtra("VIDEOFREE", "VIDEOUNLOCKAND", "VIDEOUNLOCKAND",
					100, new Callback() {
						@Override
						public void onReply(Bundle b, Object... args) {
							if (VideoAdBridge.isRewardCallback(b)) {
								boolean needVideoUnlock = false;
								if (b != null) {
									needVideoUnlock = b.getBoolean("reward_video_result");
								}
								if (needVideoUnlock) {
									isVideoReward[0] = true;
									if (!isUnlockShown) {
										loadHighlightAsync(adCode, from, 10);
									}
								}
							} else if (VideoAdBridge.isCallbackType(b, "param_video_callback_video_click_reward")) {
								isVideoReward[0] = true;
								if (b != null) {
									int rewardType = b.getInt("param_video_click_reward_type");
									String rewardNum = b.getString("param_video_click_reward_num");
									String rewardPos = b.getString("param_video_click_reward_pos");
									new VideoRewardReporter().report(rewardType, rewardNum, rewardPos);
								}
							} else if (VideoAdBridge.isCallbackType(b, "param_video_callback_dismiss")) {
								isVipShown = false;
								// A dismiss flips `isUnlockShown`. When it was clear, it is set
								// only if this video gave no reward, and the next call then
								// unlocks through the forced branch.
								if (isUnlockShown) {
									isUnlockShown = false;
								} else {
									// 视频有奖励，不展示弹窗
									if (isVideoReward[0]) {
										isUnlockShown = false;
									} else {
										isUnlockShown = true;
									}
								}
							} else if (VideoAdBridge.isCallbackType(b, "param_video_callback_no_video")) {
								isUnlockShown = true;
								isVipShown = true;
							}
						}
					}, mo);
		// This is checked right after the request, not in the callback. A flag left set by an
		// earlier dismiss or no-video reply forces the unlock at once. When both flags are set,
		// both are cleared so the next call tries the video again.
		if (isUnlockShown) {
			if (isVipShown)
				isVipShown = isUnlockShown = false;
			AdEventReporter.reportVideoUnlock("观看广告解锁", getBookIdString(), adCode, pos, "强制解锁");
			loadHighlightAsync(adCode, from, 10);
		}
	}

	private void reportInsertAd() {
		final JNIAdItem[] curtPageAds = layoutCore.getCurtPageAdList();
		if (!Util.isEmpty(curtPageAds)) {
			for (JNIAdItem curtAd : curtPageAds) {
				// Each item with id 1023 reports one exposure, so several matching items report
				// several times.
				if (curtAd.adId == 1023) {
					AdEventReporter.reportAdExposure(getPageType(), "插页");
				}
			}
		}
	}

	private void showAdItem(String from, String tag, boolean isUnlockAll) {
		requestChargeOrder(from, tag, isUnlockAll, -1);
	}

	public static String adReadEndViewTag = "ad_read_end_view_main";
	private int adReadEndStatus = -1;

	private void showAdReadEnd() {
		if (PluginRely.isDebuggable()) {
			StringBuilder log = new StringBuilder();
			log.append("showAdReadEnd")
					.append(",statusAdReadEnd:").append(adReadEndStatus)
					.append(",currentPageIndex:").append(currentPageIndex);
			if (adReadEndStatus == 1) {
				log.append(",已经展示无需处理:");
			} else {
				if (adReadEndStatus == -1) {
					log.append(",初始化状态设置显示:");
				} else if (currentPageIndex == 0) {
					log.append(",隐藏状态并且是章首设置显示:");
				} else {
					log.append(",隐藏状态不是是章首不做修改:");
				}
			}
			LOG.I(adReadEndViewTag, log.toString());
		}
		// Status 1 means the read-end ad is already shown. Otherwise it is shown only from the
		// initial state -1, or from any other status when the page index is 0. For example, status
		// 0 with index 3 returns here, while status 0 with index 0 falls through and shows it.
		if (adReadEndStatus == 1 || adReadEndStatus != -1 && currentPageIndex != 0) {
			return;
		}
		if (adReadEndLayout != null) {
			final ViewGroup.MarginLayoutParams adReadEndParams = (ViewGroup.MarginLayoutParams) adReadEndLayout.getLayoutParams();
			if (adReadEndParams != null) {
				// The same margin is passed to the secondary helper so both layouts stay in step.
				adReadEndParams.bottomMargin = (int) getResources().getDimension(R.dimen.read_end_ad_height);
			}
			adReadEndLayout.setLayoutParams(adReadEndParams);
			getSecondaryHelper().setBottomMargin(adReadEndParams.bottomMargin);
		}
		if (adReadEndContainer != null)
			adReadEndContainer.setVisibility(View.VISIBLE);
		if (listenAdView != null) {
			AdUtil.readEndShowStatusChange(listenAdView, adReadEndStatus, 1);
		}
		// Setting 1 makes repeat calls return early until the status changes elsewhere.
		adReadEndStatus = 1;
	}

	private void showTtsGuide() {
		if (readGuideWindow == null) {
			readGuideWindow = new TtsGuideView(getActivity());
			readGuideWindow.setGuideListener(new TtsGuideListener() {
				@Override
				public void onOpenTtsClick() {
					if (Util.inQuickClick()) {
						return;
					}
					// The view is dropped so the next `showTtsGuide` builds a new one with its
					// listener.
					if (isShowing()) {
						Util.removeView(readGuideWindow);
						readGuideWindow = null;
						AdEventReporter.trackItem("click_Item", APP.getString(R.string.bookbrowser_read_title),
								"阅读页", "开启语音朗读", "TTS使用引导2");
					}
				}
			});

		}
		if (nightShadowLayout != null) {
			// The view is detached from any former parent before being re-added, since Android
			// rejects adding a view that still has a parent.
			Util.removeView(readGuideWindow);
			readGuideWindow.reset();
			nightShadowLayout.addView(readGuideWindow);
			AdEventReporter.trackItem("get_Item", APP.getString(R.string.bookbrowser_read_title),
					"阅读页", null, "TTS使用引导1");
		}
	}

	private TtsGuideView readGuideWindow;

	private void initDictPlugin() {
		// The newer dictionary plugin is preferred. The legacy dictionary path is set only when
		// `isTtsPluginInstalled` is true.
		dictPlugin = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
		if (isDictPluginInstalled()) {
			dictPlugin.initDict();
		} else {
			dictPluginLegacy = (LegacyDictPlugin) PluginFactory.createPlugin("plugin_dict");
			if (isTtsPluginInstalled()) {
				DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
				core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + "dict.utf8.xdb");
			}
		}
	}

	boolean isAdLoaded;
	private DictPlugin dictPlugin;
	private LegacyDictPlugin dictPluginLegacy;

	public BaseBook book;
	private FrameLayout adReadEndContainer;
	private FrameLayout adReadEndLayout;
	private IAdView listenAdView;
	private boolean chapterDialogShowing;

	private NightShadowBookBrowserFrameLayout nightShadowLayout;

	boolean brightnessChanged = false;

	private ListenController bookRenderer;

	private long lastActionTime;

	private String bookName;

	private boolean hasOpened;

	boolean isLoaded;

	private int currentPageIndex;
	private boolean isAdShowing;
	public ConfigChanger configChanger;
	public MainView mainView;
	public LayoutCore layoutCore;
	HighLighter highLighter;
	ReadMenu_Bar readMenuBar;
	BrowserDelegate browserDelegate;
	private ThemeWidget themeWidget;
	boolean nightMode;
	String readFrom;
	Activity_BookBrowser_TXT activity;
	private float pageScale;

	private CouponHelper bookTracker = new CouponHelper();

	private void requestQuitRecommend() {
		if (!hasBookId()) {
			onTagChanged("bookId没有获取到，故没有请求退出书时推荐书");
			return;
		}
		// The book id and the network are checked before either request path. The bookshelf check
		// applies only to the HTTP path.
		if (NetworkUtil.isNetworkUnavailable()) {
			onTagChanged("网络不可用，不请求");
			return;
		}
		if (ABTestUtil.isPowerUpRecommendEnabled()) {
			RecBookFetcher recBookFetcher = new RecBookFetcher();
			recBookFetcher.fetch("power_up_recommend_v2", new PowerUpRecommendCallback(this), getBookIdString());
		} else {
			if (isAddedToBookshelf()) {
				onTagChanged("该书籍已经加入书架了，无需请求");
				return;
			}
			HttpChannel ch = new HttpChannel();
			ch.setOnHttpEventListener(new QuitRecommendListener(this));
			ch.getUrlString(URL.getBookQuitRecommendURL(getBookIdString()));
		}

	}

	private void showReadPageAd(IAdView adView, int adItemId, boolean isInsertInCurtPage, int showViewId) {
		Bundle bundle = buildDefaultPageArgs();
		bundle.putInt("param_jni_ad_item_id", adItemId);
		bundle.putInt("param_jni_ad_item_show_view_id", showViewId);
		bundle.putBoolean("is_insert_ad_item_in_curt_page", isInsertInCurtPage);
		AdUtil.showReadPageAd(adView, bundle);
	}

	private boolean isVideoDownloadDone;

	private Rect visibleRect;

	private RectF pageRect = null;

	private boolean isGlobalDialogShowing() {
		// Local flags short-circuit the proxy call. A missing proxy or a null reply counts as no
		// dialog.
		if (chapterDialogShowing || GlobalFieldRely.isShowingGlobalDialog) {
			return true;
		}
		Proxy proxy = (CommonProxy) ProxyFactory.createProxy(CommonProxy.class);
		boolean show = false;
		if (proxy != null) {
			Bundle data = new Bundle();
			data.putString("transact_command", "get_is_show_dialog");
			Bundle transact = proxy.transact(data, null);
			if (transact != null) {
				show = transact.getBoolean("get_is_show_dialog", false);
			}
		}
		return show;
	}

	private void showTtsOnlineTips() {
		final ActivityBase activityBase = (ActivityBase) getActivity();
		if (activityBase != null && !activityBase.isFinishing()) {
			activityBase.getAlertDialogController().showDialog(activityBase, APP.getString(R.string.tts_online_tips),
					APP.getString(R.string.ask_tital), "", "", APP.getString(R.string.dialog_i_know), true, false);
			// This flag makes `isGlobalDialogShowing` report true once this dialog is up.
			GlobalFieldRely.isShowingGlobalDialog = true;
		}
	}

	final void onDownloadClick() {
		if (NetworkUtil.isNetworkUnavailable()) {
			APP.showToast(R.string.tip_net_error);
			return;
		}
		// The checks run in order and each one stops with its own toast. Only a request that
		// passes all three is logged.
		if (Util.hasTask(book)) {
			APP.showToast(R.string.chap_download_ing);
			return;
		}
		if (!isChapDownloadNeeded()) {
			APP.showToast(R.string.chap_download_buy_fail);
			return;
		}
		boolean hasAccess = hasReadAccess(false);
		// Without read access the download goes through the video flow instead of direct download.
		if (!hasAccess) {
			startVideoDownload();
		} else {
			downloadChapters2();
		}
		ReadEventLogger.logReadingPrivilegeDefault(getBookIdString(), "down", hasAccess);
	}

	final void toggleNightMode() {
		// All state changes run inside the fade-out callback, so `nightMode` flips only when the
		// fade finishes.
		fadeOutBitmapOverlay(new Runnable() {
			@Override
			public void run() {
				nightMode = !nightMode;
				if (highLighter != null) {
					highLighter.setNightMode(nightMode);
				}
				configChanger.enableNightMode(nightMode, book.isScreenDirLimited());
				if (readMenuBar != null) {
					readMenuBar.refreshWhenNightChanged();
				}
				// The navigation bar colour is set only while the system bar is hidden.
				if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
					SystemBarUtil.setNavigationBarColor(getActivity().getWindow(),
							ReadMenuAdapter.getNavigationBarColor());
				}
				boolean isNight = ConfigMgr.getInstance().getReadConfig().isNightMode();
				AdEventReporter.reportReadAction(getBookIdString(), "book", "阅读器操作", isNight ? "夜间" : "日间");
				// The ternary is inverted compared with the line above but gives the same night
				// and day labels.
				trackItemClick("负一屏", !isNight ? "日间" : "夜间");
				ReadEventLogger.logDayNight(getBookIdString(), isNight ? "night" : "day");
				refreshFeeHtml(-2);
				showDisplayText(configChanger.getRenderConfig().getBgColor(),
						configChanger.getRenderConfig().isUseBgImgPath2(),
						configChanger.getRenderConfig().getBgImgPath());
				refreshNightDayViews();
				if (themeWidget != null) {
					themeWidget.onThemeChanged();
				}
				core patchCore = layoutCore;
				if (patchCore != null) {
					patchCore.reloadChapterPatchItem(false);
				}
				if (pointOutLayout != null) {
					pointOutLayout.notifyDayNightThemeChange();
				}
				updateStatusBarLightMode();
			}
		});
	}

}
