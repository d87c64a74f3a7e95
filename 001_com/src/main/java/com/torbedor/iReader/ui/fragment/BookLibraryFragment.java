/*
 * Hosts the book-store screen: a ViewPager of channel fragments with a tab strip, over a toolbar
 * whose background alpha, tab colours and search box follow the current channel's scroll,
 * pull-down and colour callbacks. A coin banner can sit under the toolbar for a fixed time; while
 * it shows, each channel's tagged content view gets extra top padding, which is removed again when
 * the banner animates away. It also drives a floating operation widget and a dialog that shrinks
 * into it, and a one-time preference dialog gated by a server check and a stored flag. Lifecycle
 * calls, back presses, results and handler posts are forwarded to the current channel fragment.
 */
package com.torbedor.iReader.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReader.ui.activity.ActivityConfigHelper;
import com.vellelor.iReaderFree.R;
import com.dj.api.component.ui.EmptyUI;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BookshelfEvents;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.ACTION;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.api.ApiMgr;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.bookLibrary.model.ChannelRepository;
import com.torbedor.iReader.bookshelf.coldread.ColdOpenBookPopView;
import com.torbedor.iReader.bookshelf.coldread.ColdReadSwitch;
import com.torbedor.iReader.bookshelf.coldread.ShortPlayListener;
import com.torbedor.iReader.bookshelf.coldread.ShortPlayManager;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.view.FloatAdView;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.CommonProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.ui.view.BottomDialogPreferenceView;
import com.torbedor.iReader.read.ui.ReadRewardChecker;
import com.torbedor.iReader.task.appointcoin.AppointCoinDialogManager;
import com.torbedor.iReader.thirdplatform.push.OppoPushAgent;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.ChannelPagerAdapter;
import com.torbedor.iReader.ui.drawable.MainTabDrawable;
import com.torbedor.iReader.ui.fetcher.FetchManager;
import com.torbedor.iReader.ui.fetcher.FetchResult;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentClient;
import com.torbedor.iReader.ui.presenter.BookLibraryPresenter;
import com.torbedor.iReader.ui.view.booklibrary.TabStripView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnPullDownListener;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;
import com.torbedor.iReader.ui.view.widget.OnTabColorChangeListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.ITransformDialogDismiss;
import com.torbedor.iReader.ui.window.TransformDialogToPendantDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import coin.CoinCounter;
import permission.PermissionChecker;

/**
 * Implements ShortPlayListener so the continue-read pop can be hidden when the short-play channel
 * closes. The listener is registered at the end of onViewCreated and removed in onDestroy.
 */
public class BookLibraryFragment extends BaseFragment<BookLibraryPresenter> implements ShortPlayListener {

    /**
     * Log tag shared by every debug message about the coin banner.
     */
    public static String TOP_GOLD_TAG = "TOP_GOLD";

    /**
     * Built anew in showPreferenceDialog for each showing. The transform dialog also checks it, so
     * it never opens while this dialog is on screen.
     */
    private Dialog preferenceDialog;
    /**
     * Set by a choice in the preference dialog and read in its dismiss listener: a close click is
     * tracked only when nothing was chosen.
     */
    private boolean preferenceSelected;

    /**
     * Tells the dismiss listener whether the preference dialog closed through its back action
     * rather than through a choice.
     */
    private boolean preferenceDismissedByBack;

    /**
     * Set only when the book-library layout inflates; everything after onCreateView uses it as the
     * parent for the float layout and the posted delayed tasks.
     */
    ViewGroup rootView; // 父布局
    private EmptyUI emptyUi;
    private ViewPager channelPager;
    private ViewGroup toolBar;
    private TransformDialogToPendantDialog pendantDialog;
    TabStripView tabStrip;
    ViewGroup searchLayout;
    private View readHistoryView;
    private TextView searchWordView;
    ImageView searchIcon;
    private ChannelPagerAdapter channelAdapter;

    private FrameLayout topGoldLayout;
    private TextView topGoldView;
    private boolean hasContinueRead;
    /**
     * showTopGoldBar enters its layout-and-show branch only while this is false, and sets it true
     * when it does.
     */
    private boolean topGoldShown = true;
    /**
     * True only between a tab click that changes page and the next onPageSelected. It labels that
     * selection's event "click" instead of "slide".
     */
    private boolean tabClickScroll;

    private ColdOpenBookPopView coldOpenPopView;

    private ViewGroup coldParentLayout;
    private MainTabDrawable toolBarDrawable;
    private ValueAnimator alphaAnimator, colorAnimator;
    /**
     * Last alpha (0–255) given to the toolbar drawable. The scroll listener compares old and new
     * values against 0x7f to choose between the channel's tab colours and the defaults.
     */
    private int toolBarAlpha;
    /**
     * Pixel height over which content scroll fades the toolbar in. getScrollAlpha divides by it,
     * so a scroll of one toolbar height gives full opacity.
     */
    private int toolBarHeight;
    /**
     * The channel view whose pull, scroll and colour listeners are attached right now.
     * onTabSelected detaches them from the old item before it replaces this.
     */
    private ILibraryTabLinkageItem currentTabItem;

    /**
     * Tab colours last reported by the current channel item. They apply while the toolbar drawable
     * is under half opacity.
     */
    private int selectedTabColor = 0xFF333333, unselectedTabColor = 0x80333333;

    /**
     * Fallback colours, used when no channel item is found and once the toolbar drawable reaches
     * half opacity or more.
     */
    private int defaultSelectedColor = 0xFF333333, defaultUnselectedColor = 0x80333333;

    /**
     * Set by updateTopGoldLayout to the banner's top margin plus its 40dp height.
     * fixChannelPadding pushes tagged views down to this value, and restoreTopPadding takes 40dp
     * back off.
     */
    private int topGoldPadding;// 顶部 霸屏 金币任务  栏高度+ 内容的padding

    private static final long TOP_GOLD_DELAY_MS = 500;// 500毫秒
    public static final long DEFAULT_DELAY_MS = 10000;// 10s
    public static final long TOP_GOLD_SHOW_MS = 30000;// 霸屏30s
    /**
     * Must remain a single instance: cancelTopGoldTimer and onResumeTopGold remove it from the
     * application handler by identity before it is posted again.
     */
    private final Runnable topGoldRunnable = () -> hideTopGoldBar();

    /**
     * Tag of the view inside each channel fragment whose top padding moves with the coin banner.
     * It is found with findViewWithTag.
     */
    private String tabTag = "bookLibraryItem";

    /**
     * Posted three seconds after the transform dialog opens, and again on each resume while that
     * dialog is still up; onPause removes it. It dismisses with animation so the dialog collapses
     * into the float view.
     */
    private Runnable pendantDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendantDialog != null && pendantDialog.isShowing()) {// 需要触发自动收起弹窗
                if (PluginRely.isDebuggable() ) {
                    LOG.D("TransformDialogToPendant", "触发延迟关闭弹窗");
                }
                pendantDialog.dismissWithAnim(true);// 触发挂件就要执行动画
            }
        }
    };
    /**
     * Created in addFloatView, which removes any earlier container first, so the root holds at
     * most one.
     */
    FrameLayout floatLayout;
    ValueAnimator pullAnimator;

    /**
     * Width of the float widget plus its horizontal margins: 100dp + 0 + 2dp, in pixels.
     */
    private float floatViewWidth;// 展示Float的占用宽度

    final void setSearchAlpha(float alpha) {
        searchLayout.setAlpha(alpha);
    }

    /**
     * The presenter is set here so mPresenter exists before onViewCreated calls init on it.
     */
    public BookLibraryFragment() {
        setPresenter(new BookLibraryPresenter(this));
    }

    @Override
    protected String getFragmentScreenName() {
        return APP.getString(R.string.tab_bookstore);
    }

    @Override
    protected void setPageInfo() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * If inflation throws, the base class view is returned and rootView stays unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_booklibrary_new, container, false);
        } catch (Exception e) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyUi = createEmptyUi();
        channelPager = (ViewPager) findViewById(R.id.channel_viewpager);
        toolBar = (ViewGroup) findViewById(R.id.tool_bar);
        tabStrip = (TabStripView) findViewById(R.id.channel_tab);
        searchIcon = (ImageView) findViewById(R.id.search);
        searchLayout = (ViewGroup) findViewById(R.id.tool_search);
        readHistoryView = findViewById(R.id.Id_read_history);
        searchWordView = (TextView) findViewById(R.id.Id_search_word);
        coldOpenPopView = (ColdOpenBookPopView) findViewById(R.id.cold_open_book_pop);
        coldParentLayout = (ViewGroup) findViewById(R.id.cold_parent);

        // Runs before the adapter is built from ChannelRepository, which the presenter may already
        // have filled.
        mPresenter.init();

        toolBarDrawable = new MainTabDrawable(0xFFF5F5F5, R.drawable.bg_book_library_tool_bar, 240);
        // The toolbar drawable is the root's background. The toolbar look therefore comes from
        // changing this drawable's alpha, not from the toolbar view itself.
        rootView.setBackground(toolBarDrawable);
        toolBarDrawable.setImmersive(getIsImmersive());
        // The cast expects the repository's "channel_my" entry to be an ArrayList. Later reloads
        // read the same key.
        channelAdapter = new ChannelPagerAdapter(this, (ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"));
        channelPager.setAdapter(channelAdapter);
        // Moves to the stored channel without animation, so no swipe interpolation runs on first
        // display.
        channelPager.setCurrentItem(ChannelRepository.getInstance().getCurrentIndex(), false);
        tabStrip.setTabProvider(position -> getPageTitle(position));
        tabStrip.setRedPointProvider(position -> false);
        tabStrip.setViewPager(channelPager);
        tabStrip.setTextTabSelectedStyle(Typeface.BOLD);
        tabStrip.setIndicatorHeight(0);

        topGoldLayout = (FrameLayout) findViewById(R.id.fl_top_gold);
        topGoldView = (TextView) findViewById(R.id.tv_top_gold_view);

        // Example: if 56dp is 168px and the status bar is 72px, a transparent status bar gives the
        // toolbar 72px of top padding, and toolBarHeight becomes 240.
        toolBarHeight = Util.dipToPixel2(56);
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            toolBar.setPadding(toolBar.getPaddingLeft(), Util.getStatusBarHeight(), toolBar.getPaddingRight(), toolBar.getPaddingBottom());
            toolBarHeight += Util.getStatusBarHeight();
        }

        AppointCoinDialogManager.INSTANCE.getAppointCoinInfo();
        // Read once here. tryShowContinueRead uses this value whenever it is not asked to force
        // the pop.
        hasContinueRead = coldOpenPopView.hasContinueRead();
        View fmBg = findViewById(R.id.id_bg);
        if (fmBg != null) {
            // Same 104dp (plus status bar when immersive) that updateTopGoldLayout uses as the
            // banner's top margin, so the background starts right where the banner would.
            int paddingTop = Util.dipToPixel2(104);
            if (getIsImmersive()) {
                paddingTop += Util.getStatusBarHeight();
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = paddingTop;
            fmBg.setLayoutParams(lp);
        }
        updateTopGoldLayout();//更新霸屏 金币任务 样式

        bindListeners();
        if (emptyUi != null) {
            // An empty channel list shows the loading state. updateChannels hides it once channels
            // arrive.
            if (channelAdapter.getCount() == 0) {
                emptyUi.onLoading();
            }
        }

        // When the flag is not yet stored, the server check runs one second after view creation.
        // requestPreferenceCheck reads the flag again, because a dialog may have set it during
        // that second.
        if (!PluginRely.getSPBoolean("sp_key_user_has_set_preference", false)) {
            //没设置过，则获取弹窗信息
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPreferenceCheck();
                }
            }, 1000);
        } else {
            if (PluginRely.isDebuggable()) {
                LOG.D("GlobalDialog_Mgr_preference", "已经设置过偏好了，不需要弹窗提示，也不再请求");
            }
        }

        ShortPlayManager.instance.addListener(this);
    }

    private void setTabColors(int unSelectedTabColor, int selectedTabColor) {
    }

    /**
     * Finds the linkage view for a page. For a WebFragment it searches the content view; for other
     * fragments it searches the root view. Returns null when the page's fragment or view does not
     * exist yet.
     */
    private ILibraryTabLinkageItem getTabItem(int position) {
        BaseFragment fragment = getChannelFragment(position);
        if (fragment instanceof WebFragment) {
            return findTabItem(((WebFragment) fragment).getContentView());
        }
        if (fragment != null) {
            return findTabItem(fragment.getView());
        }
        return null;
    }

    /**
     * Depth-first search that returns the first ILibraryTabLinkageItem in child order, starting
     * with the view itself. A non-group view that is not an item gives null.
     */
    private ILibraryTabLinkageItem findTabItem(View children) {
        if (children instanceof ILibraryTabLinkageItem) {
            return (ILibraryTabLinkageItem) children;
        } else if (children instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) children;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ILibraryTabLinkageItem result = findTabItem(parent.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the adapter or its list is missing, or when the position is past the end.
     * That is the case for position + 1 while swiping on the last page.
     */
    private BaseFragment getChannelFragment(int position) {
        if (channelAdapter != null && channelAdapter.getChannels() != null && position < channelAdapter.getChannels().size()) {
            if (channelAdapter.getChannels().get(position) != null && channelAdapter.getChannels().get(position).mFragmentClient != null) {
                return channelAdapter.getChannels().get(position).mFragmentClient.getFragment();
            }
        }
        return null;
    }

    /**
     * Removes the previous container, wraps the view in a new one and anchors it 100dp square at
     * the bottom right, 104dp above the bottom edge. It is inserted at childCount - 2 so the
     * root's last two children stay drawn above it.
     */
    final void addFloatView(View view) {
        Activity activity = getActivity();
        if (floatLayout != null) {
            rootView.removeView(floatLayout);
        }
        floatLayout = new FrameLayout(activity);
        floatLayout.addView(view, -1, -1);
        int size = Util.dipToPixel2(100);
        int size2 = Util.dipToPixel2(100);
        FrameLayout.LayoutParams filter = new FrameLayout.LayoutParams(size, size2);
        filter.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        filter.bottomMargin = Util.dipToPixel2(56 + 48);
        filter.rightMargin = Util.dipToPixel2(2);
        rootView.addView(floatLayout, rootView.getChildCount() - 2, filter);
        floatViewWidth = size + filter.leftMargin + filter.rightMargin;
    }

    private void bindListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The search box and the icon open search with the same arguments. onTabSelected
                // decides which one is visible.
                PluginFactory.launchSearchPlugin(getActivity(), 2, mPresenter.getSearchParam());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PluginFactory.launchSearchPlugin(getActivity(), 2, mPresenter.getSearchParam());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        readHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens reading history with empty page-type and previous-page arguments. The
                // tracking JSON is built in a try block so a JSON error cannot stop the navigation
                // that already happened.
                Bundle data = new Bundle();
                data.putString("argument_pageType", "");
                data.putString("previous_page", "");
                PluginRely.startActivityOrFragment(getActivity(), "page://main/ReadHistoryFragment", data);
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("position", "");
                    jo.put("content", "");
                    jo.put("button", "");
                    jo.put("item_type", "book");
                    AdEventReporter.track("click_Item", jo);
                } catch (Exception e) {

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Pages whose fragments are created after selection report here. Only the page still on
        // screen gets onTabSelected, so linkage listeners attach once its view exists.
        channelAdapter.setOnItemReadyListener(new ChannelPagerAdapter.OnItemReadyListener() {
            @Override
            public void onItemReady(int position) {
                if (position == channelPager.getCurrentItem()) {
                    onTabSelected(position);
                }
            }
        });

        tabStrip.setOnTabClickListener(new TabStripView.OnTabClickListener() {

            @Override
            public void onTabClick(TabStripView view, int position) {
                // Compared before the pager moves. A click on the tab already selected does not
                // mark the next selection as a click.
                tabClickScroll = channelPager.getCurrentItem() != position;
                // Example: from page 3, a click on 2 or 4 animates, while a click on 5 jumps
                // without animation.
                if (Math.abs(channelPager.getCurrentItem() - position) < 2) {// 相邻的跳转，带动画
                    channelPager.setCurrentItem(position, true);
                } else {
                    channelPager.setCurrentItem(position, false);
                }
            }
        });

        channelPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Latest pager scroll state. 0 is ViewPager.SCROLL_STATE_IDLE; any other value means
            // dragging or settling.
            int scrollState;

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // WebView timers are paused while the pager moves and resumed at idle. The banner
                // text is refreshed at idle because onPageSelected skips it mid-scroll.
                if (state == 0) {
                    updateTopGoldText();
                    APP.resumeWebViewTimers();
                } else {
                    APP.pauseWebViewTimers();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The two pages on either side of the swipe. positionOffset runs from 0 (all on
                // position) to 1 (all on position + 1), and either item may be null.
                ILibraryTabLinkageItem item1 = getTabItem(position);
                ILibraryTabLinkageItem item2 = getTabItem(position + 1);

                // Interpolation happens only while dragging or settling. An instant jump leaves
                // the toolbar to the animations that onTabSelected starts.
                if (scrollState != 0) {
                    if (colorAnimator != null && colorAnimator.isRunning()) {
                        colorAnimator.cancel();
                    }

                    // Example: pull percents 0.4 and 0 at offset 0.5 interpolate to 0.2, so the
                    // toolbar view alpha becomes 0.8.
                    setToolBarAlpha(1 - interpolatePullPercent(item1, item2, positionOffset));
                    setToolBarDrawableAlpha(interpolateScrollAlpha(item1, item2, positionOffset));
                    setTabColors(getInterpolatedUnselectedColor(item1, item2, positionOffset), getInterpolatedSelectedColor(item1, item2, positionOffset));
                    // While the toolbar is retrenched, swipes leave the search box alpha alone.
                    if (!tabBarRetrenched) {
                        setSearchAlpha(calcSearchAlpha(item1, item2, positionOffset));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Corrects the new page's padding before anything else, because its fragment may
                // have been created after the banner appeared.
                fixPaddingAt(position);
                // All event reporting is wrapped so a failure there cannot skip the selection
                // handling that follows.
                try {
                    EventMapData data = new EventMapData();

                    data.page_type = "top_nav";
                    data.cli_res_type = "freq";
                    data.cli_res_name = tabStrip.getTabContent(position);
                    ArrayMap<String, String> tempMap = new ArrayMap<>();
                    if (tabClickScroll) {// 是点击跳转的
                        tempMap.put("act_type", "click");
                    } else {
                        tempMap.put("act_type", "slide");
                    }
                    data.ext = tempMap;
                    Util.clickEvent(data);

                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("item_type", "tab");
                        jo.put("action", tabClickScroll ? "" : "");

                        AdEventReporter.track("click_Item", jo);
                    } catch (Exception e) {

                    }
                } catch (Throwable e) {

                }
                // Cleared before onTabSelected so the next swipe is reported as a slide.
                tabClickScroll = false;
                onTabSelected(position);
                // Mid-scroll, the text is left for onPageScrollStateChanged to refresh when the
                // pager reaches idle.
                int state = scrollState;
                if (state == 0) {
                    updateTopGoldText();
                }
            }
        });
    }

    /**
     * Despite the name, the first branch asks for READ_PHONE_STATE. It runs only when that is not
     * granted, the throttle key and the config allow a request, and the SDK is at most Android 9.
     * The result goes to permissionCallback. If a tip view is still showing, the method is running
     * after such a request: it hides the tip, reports the result and posts the reminder dialog.
     * Otherwise the reminder dialog shows directly. A resume that makes a request therefore does
     * not show the reminder.
     */
    private void requestNotificationPermission() {
        final String[] permissions = {Manifest.permission.READ_PHONE_STATE};

        boolean permissionGranted = PermissionChecker.isGranted(Manifest.permission.READ_PHONE_STATE);
        if (!permissionGranted && PermissionChecker.canRequest("disagree_phone_state_time") && ActivityConfigHelper.canRequestPhoneState() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // 9.0及以下未授权读取手机状态时
            BookshelfEvents.reportPhoneStateRequest();
            PermissionChecker.recordRequestTime("disagree_phone_state_time");
            PermissionChecker.showTip(rootView, getString(R.string.request_phone_state_tip));
            PermissionChecker.prepareRequest(permissions, new Runnable() {
                @Override
                public void run() {
                    PermissionChecker.requestPermissions(permissions, 0, permissionCallback);
                }
            });
        } else if (PermissionChecker.tipView != null) {
            PermissionChecker.hideTip();
            BookshelfEvents.reportPhoneStateResult(permissionGranted);
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    NotificationRemindManager.showDialog(getActivity());
                }
            });
        } else {
            NotificationRemindManager.showDialog(getActivity());
        }
    }

    private void showAppointDialog() {
        AppointCoinDialogManager.INSTANCE.showAppointDialog(getContext());
    }

    /**
     * The view gets id_operate_float so exposeFloatView can find it again. A click opens the
     * result's jump URL in a new activity. Closing hides the whole float layout and records the
     * result's event value under the today key through AdUtil. Both paths report the same block
     * fields.
     */
    final View createFloatView(FetchResult fetchResult) {
        FloatAdView view = new FloatAdView(getActivity());
        view.setId(R.id.id_operate_float);
        view.setData(fetchResult);
        view.setListener(new FloatAdView.FloatAdListener() {
            @Override
            public void onClick(FloatAdView floatAdView, FetchResult fetchResult) {
                Bundle data = new Bundle();
                data.putBoolean("newActivity", true);
                PluginRely.startActivityOrFragment(getActivity(), fetchResult.getJumpUrl(), data);

                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("page_type", "float_window");
                tempMap.put("page_key", "BookStore");
                tempMap.put("cli_res_type", "float_window");
                tempMap.put("cli_res_name", fetchResult.getName());
                tempMap.put("", String.valueOf(fetchResult.getResourceId()));
                tempMap.put("block_type", "float_window");
                tempMap.put("block_name", fetchResult.getBlockName());
                tempMap.put("block_id", String.valueOf(fetchResult.getId()));
                BEvent.clickEvent(tempMap, true, null);
                AdEventReporter.reportClick("", String.valueOf(fetchResult.getResourceId()), String.valueOf(fetchResult.getId()), "");
            }

            @Override
            public void onClose(FloatAdView floatAdView, FetchResult fetchResult) {
                floatLayout.setVisibility(View.GONE);
                AdUtil.setTodayEvent("sp_bookstore_float_today_show_event", fetchResult.getEventValue());

                Map<String, String> tempMap = new HashMap<>();
                tempMap.put("page_type", "float_window");
                tempMap.put("page_key", "BookStore");
                tempMap.put("cli_res_type", "close");
                tempMap.put("cli_res_name", fetchResult.getName());
                tempMap.put("", String.valueOf(fetchResult.getResourceId()));
                tempMap.put("block_type", "float_window");
                tempMap.put("block_name", fetchResult.getBlockName());
                tempMap.put("block_id", String.valueOf(fetchResult.getId()));
                BEvent.clickEvent(tempMap, true, null);
                AdEventReporter.reportClick("", String.valueOf(fetchResult.getResourceId()), String.valueOf(fetchResult.getId()), "");
            }
        });
        return view;
    }

    /**
     * Returns without change when the AB test hides the banner, so topGoldPadding keeps its
     * earlier value. Example at 3px per dp with no immersion: a top margin of 312px, a height of
     * 120px, and a topGoldPadding of 432px.
     */
    private void updateTopGoldLayout() {
        if (ABTestUtil.isTopGoldHidden()){
            return;
        }
        topGoldPadding = Util.dipToPixel2(getActivity(), 104);
        if (getIsImmersive()) {
            topGoldPadding += PluginRely.getStatusBarHeight();
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topGoldLayout.getLayoutParams();
        lp.topMargin = topGoldPadding;
        lp.height = Util.dipToPixel2(getActivity(), 40);

        topGoldPadding += Util.dipToPixel2(getActivity(), 40);

        topGoldLayout.setLayoutParams(lp);
    }

    /**
     * With no coins or no AB permission, it removes any banner padding and clears the stored tips
     * flag. Otherwise it lays out and shows the banner and pads every channel whose view exists.
     * The 30-second auto-hide and the exposure report happen only while the fragment is resumed;
     * onResumeTopGold covers the later case.
     */
    private void showTopGoldBar() {
        if (!shouldShowTopGold()) {
            if (PluginRely.isDebuggable()) {
                LOG.D(TOP_GOLD_TAG, "不可以展示书城最高可赚信息");
            }
            restoreTopPadding();
            PluginRely.setSPBoolean("sp_key_booklibrary_top_gold_tips", false);
            return;
        }
        if (!topGoldShown) {
            topGoldShown = true;
            updateTopGoldLayout();
            topGoldLayout.setVisibility(View.VISIBLE);
            updateTopGoldText();
            for (int i = 0; i < channelAdapter.getChannels().size(); i++) {
                Channel channel = channelAdapter.getChannels().get(i);
                FragmentClient client = channel.mFragmentClient;
                if (client != null && client.getFragment() != null && channel.mFragmentClient.getFragment().getView() != null) {
                    fixChannelPadding(channel, i);
                }
            }
            if (mIsOnResume) {
                if (PluginRely.isDebuggable()) {
                    LOG.D(TOP_GOLD_TAG, "30000s 后，顶部条目消失");
                }
                reportTopGoldExpose();
                IreaderApplication.getInstance().getHandler().postDelayed(topGoldRunnable, TOP_GOLD_SHOW_MS);
            }
        }
    }

    /**
     * 更新霸屏金币文案，短剧频道时隐藏霸屏
     */
    private void updateTopGoldText() {
        // Stops early while the banner is hidden, so callers may call it on every page change.
        if (topGoldLayout.getVisibility() != View.VISIBLE) {// 未展示霸屏
            return;
        }
        if (channelAdapter == null || channelPager == null) {
            return;
        }
        ArrayList<Channel> tabs = channelAdapter.getChannels();
        if (tabs != null && tabs.get(channelPager.getCurrentItem()) != null) {
            Channel channel = tabs.get(channelPager.getCurrentItem());
            // The timer is cancelled before the banner hides so the pending auto-hide does not run
            // the hide animation a second time.
            if (channel != null && channel.id.equals("SHORTPLAY01")) {// 短剧隐藏霸屏
                if (PluginRely.isDebuggable()) {
                    LOG.D(TOP_GOLD_TAG, "短剧频道，横条需要消失");
                }
                cancelTopGoldTimer();
                hideTopGoldBar();
                return;
            }
        }
        // Uses the tab coin count for one particular page title and the overall coin count
        // otherwise. getCurrentCoinCount applies the same rule for the exposure report.
        if ("".equals(channelAdapter.getPageTitle(channelPager.getCurrentItem()))) {
            topGoldView.setText("" + CoinCounter.getTabCoinCount() + "金币，可兑换现金");
        } else {
            topGoldView.setText("" + CoinCounter.getCoinCount() + "金币，可兑换现金");
        }
    }

    /**
     * 是否显示霸屏栏
     *
     * @return true 展示
     */
    private boolean shouldShowTopGold() {
        // A coin count of zero or less hides the banner whatever the AB value is.
        if (PluginRely.isDebuggable()) {
            LOG.D(TOP_GOLD_TAG, "获取到的金币数目：" + CoinCounter.getCoinCount() + "" + ABTestUtil.getValue(""));
        }
        return CoinCounter.getCoinCount() > 0 && ABTestUtil.isTopGoldAllowed();
    }

    /**
     * 展示float_view
     */
    final void showFloatView() {
        floatLayout.setVisibility(View.VISIBLE);
        exposeFloatView();
    }

    /**
     * Does nothing once the app-wide shown flag is set. checkRealRead forces the pop; otherwise it
     * shows only if a continue-read entry existed when the view was created.
     */
    private void tryShowContinueRead(boolean checkRealRead) {
        if (APP.isContinueReadHasShow) {
            return;
        }

        if (checkRealRead || hasContinueRead) {
            if (getActivity() instanceof ActivityBookShelf) {
                coldOpenPopView.bindActivity((ActivityBookShelf) getActivity());
            }
            coldOpenPopView.show();
        }
    }

    /**
     * Hides both the parent layout and the pop view. Hiding only the pop would leave its container
     * taking space.
     */
    private void hideContinueRead() {
        if (PluginRely.isDebuggable()) {
            LOG.D("ContinueRead", "");
        }
        if (coldOpenPopView != null) {
            coldParentLayout.setVisibility(View.GONE);
            coldOpenPopView.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to getHandler(), which is the current channel fragment's handler when one exists, so
     * the text changes on that handler's thread. A null view is skipped.
     */
    public void setSearchWord(final String word) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (searchWordView != null) {
                    searchWordView.setText(word);
                }
            }
        });
    }

    /**
     * Returns null when no EmptyUI factory is registered. Every caller checks for null before use.
     */
    protected EmptyUI createEmptyUi() {
        EmptyUI.Factory factory = ApiMgr.instance.get(EmptyUI.Factory.class);
        if (factory == null) return null;
        return factory.create(rootView);
    }

    /**
     * The work is posted. With resetAdapterData, the list is copied and the adapter is set again
     * so pages rebuild, the tab strip is rebound, and the empty or loading state is updated.
     * Without it, only the page changes, and only if it differs. Example: moving from 1 to 3
     * animates, while moving from 1 to 4 jumps.
     */
    public void updateChannels(final ArrayList<Channel> channels, final int currentIndex, final boolean resetAdapterData) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (resetAdapterData) {
                    if (channels == null) {
                        channelAdapter.setChannels(null);
                    } else {
                        channelAdapter.setChannels(new ArrayList<>(channels));
                    }
                    channelPager.setAdapter(channelAdapter);
                    tabStrip.setViewPager(channelPager);
                    channelPager.setCurrentItem(currentIndex);

                    if (emptyUi != null) {
                        if (channelAdapter.getCount() == 0) {
                            emptyUi.onLoading();
                        } else {
                            emptyUi.hide();
                        }
                    }
                } else {
                    if (channelPager.getCurrentItem() != currentIndex) {
                        if (Math.abs(channelPager.getCurrentItem() - currentIndex) <= 2) {// 相邻的跳转，带动画
                            channelPager.setCurrentItem(currentIndex, true);
                        } else {
                            channelPager.setCurrentItem(currentIndex, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * True while the scroll-to-top animation runs. It stops repeated taps from starting
     * overlapping animations.
     */
    private boolean animatingScroll;


    /**
     * For a WebFragment that is scrolled down, it animates scrollY to 0 over 500ms. Otherwise,
     * including a tap during that animation, it reloads the page and reports a pull. Other
     * fragments handle scrolling themselves.
     */
    public void scrollToTop() {
        BaseFragment fragment = channelAdapter.getCurrentFragment();
        if (fragment instanceof WebFragment) {
            final WebFragment webFragment = (WebFragment) fragment;
            final WebView webView = webFragment.getWebView();
            if (webView != null) {
                final int scrollY = webView.getScrollY();
                if (scrollY > 0 && !animatingScroll) {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction;
                            // The animated value runs from 1 to 100. With scrollY 800, value 50
                            // scrolls to 400 and value 100 to 0; the first frame is already at
                            // 792.
                            fraction = (float) ((Integer) animation.getAnimatedValue()) / 100;
                            webView.scrollTo(0, (int) (scrollY - scrollY * fraction));
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animatingScroll = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            animatingScroll = true;
                        }
                    });
                    valueAnimator.setDuration(500);
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.start();

                    Map<String, String> tempMap = new ArrayMap<>();
                    tempMap.put("page_type", "tab_bar");
                    tempMap.put("cli_res_type", "fn_tab");
                    tempMap.put("", String.valueOf(1));
                    tempMap.put("act_type", "top");
                    BEvent.clickEvent(tempMap, true, null);
                } else {
                    webView.reload();

                    EventMapData data = new EventMapData();
                    data.biz_type = "";
                    data.page_type = "freq";
                    data.page_name = webFragment.getPageName();
                    data.page_key = webFragment.getPageKey();
                    data.cli_res_type = "tab_pull";
                    Util.clickEvent(data);
                }
            }
        } else if (fragment != null) {
            fragment.onSmoothScrollToTop();
        }

    }

    /**
     * Set from the first item selected in onTabSelected. While it is true, page swipes do not fade
     * the search box.
     */
    boolean tabBarRetrenched;

    /**
     * Null items count as not retrenched. Cases: both retrenched gives 0; retrenched to normal
     * fades in with the offset; normal to retrenched gives 1 - offset, e.g. 0.7 at offset 0.3;
     * neither gives 1.
     */
    public float calcSearchAlpha(ILibraryTabLinkageItem one,
                                 ILibraryTabLinkageItem another, float positionOffset) {
        boolean isOneRetrench = isRetrenchToolBar(one);
        boolean isAnotherRetrench = isRetrenchToolBar(another);
        if (isOneRetrench) {
            if (isAnotherRetrench) {
                return 0;
            }
            return positionOffset;
        } else {
            if (isAnotherRetrench) {
                return 1 - positionOffset;
            }
        }
        return 1;
    }

    /**
     * 获取下拉进度，0 到 1
     *
     * @param item item
     * @return 下拉进度
     */
    public float getPullDownPercent(ILibraryTabLinkageItem item) {
        if (item == null) {
            return 0;
        }
        // Clamps the item's value, so 1.4 becomes 1 and -0.2 becomes 0.
        return Math.max(Math.min(item.getPullDownPercent(), 1), 0);
    }

    /**
     * Linear blend from the first item to the second. Example: 0.2 and 0.6 at offset 0.5 give 0.4.
     */
    public float interpolatePullPercent(ILibraryTabLinkageItem one, ILibraryTabLinkageItem another,
                                        float positionOffset) {
        float pulOne = getPullDownPercent(one);
        float pullAnother = getPullDownPercent(another);
        return pulOne + positionOffset * (pullAnother - pulOne);
    }

    private void setToolBarAlpha(float alpha) {// 设置整个工具栏的透明度
        toolBar.setAlpha(alpha);
    }

    @Override
    protected IntentFilter getIntentFilter() {
        return ACTION.getIntentFilter("com.torbedor.iReader.dj.guidePreference",
                "dj.action.preference_sex_change",
                "action_has_real_read",
                "dj.action.ad.wall.destroy",
                ACTION.ACTION_BOOKLIBRARY_OPENBOOK);
    }

    @Override
    protected String getFragmentTitle() {
        return APP.getString(R.string.tab_bookstore);
    }

    @Override
    protected void handlerReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

        if ("com.torbedor.iReader.dj.guidePreference".equals(intent.getAction())) {
            if (PluginRely.isDebuggable()) {
                LOG.D("Channel_Manager", "收到广播：跳转到指定频道");
            }
            String userOriPrefer = intent.getStringExtra("user_ori_prefer");
            if (!TextUtils.isEmpty(userOriPrefer)) {
                ChannelRepository.getInstance().setCurrentChannelKey(userOriPrefer);
            }
            boolean changed = intent.getBooleanExtra("user_prefer_list_change", true);
            updateChannels((ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"), ChannelRepository.getInstance().getCurrentIndex(), changed);
        } else if ("dj.action.preference_sex_change".equals(intent.getAction())) {
            ChannelRepository.getInstance().refreshChannels(null, new Runnable() {
                @Override
                public void run() {
                    SPHelperTemp.getInstance().setString("sp_key_refresh_netdata_channel_key", ChannelRepository.getInstance().getRefreshChannelKey());
                    updateChannels((ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"), ChannelRepository.getInstance().getCurrentIndex(), true);
                }
            });
        } else if ("action_has_real_read".equals(intent.getAction())) {
            if (PluginRely.isDebuggable()) {
                LOG.D("ContinueRead", "开书成功，收到信息：关闭继续阅读");
            }
            hideContinueRead();
        } else if ("dj.action.ad.wall.destroy".equals(intent.getAction())) {
            if (TextUtils.equals(intent.getStringExtra("backType"), "to_welfare")) {
                PluginRely.jumpToMainPage(getActivity(), 2);
            }
        }else if (ACTION.ACTION_BOOKLIBRARY_OPENBOOK.equals(intent.getAction())) {
            if (PluginRely.isDebuggable()) {
                LOG.D(TOP_GOLD_TAG, "收到广播，横条需要消失");
            }
            cancelTopGoldTimer();//广播 立即隐藏霸屏栏
            hideTopGoldBar();
        }
    }

    /**
     * content_id is added only when a result exists. JSON errors are swallowed so reporting never
     * throws into the caller.
     */
    final void reportPopupToast(FetchResult fetchResult, String errMsg) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("position", "");
            if (fetchResult != null) {
                jo.put("content_id", fetchResult.getId());
            }
            jo.put("err_msg", errMsg);
            AdEventReporter.track("popup_Toast", jo);
        } catch (Exception e) {

        }
    }

    /**
     * Returns false on the first failing check: no usable bitmap, fragment not resumed, preference
     * dialog showing, another global dialog showing, or this dialog already up. Each failure
     * except the last reports its reason. floatLayout must exist, because its screen position is
     * the target where the dialog collapses.
     */
    final boolean showTransformDialog(Bitmap iconBitmap, FetchResult fetchResult) {

        if (iconBitmap == null || iconBitmap.isRecycled()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("TransformDialogToPendant", "图片加载失败了");
            }
            reportPopupToast(fetchResult, "图片加载失败了");
            return false;
        }
        if (!mIsOnResume) {
            if (PluginRely.isDebuggable()) {
                LOG.D("TransformDialogToPendant", "书城页面退到后台了");
            }
            reportPopupToast(fetchResult, "书城页面退到后台了");
            return false;
        }
        if (preferenceDialog != null && preferenceDialog.isShowing()) {// 偏好弹窗让路
            if (PluginRely.isDebuggable()) {
                LOG.D("TransformDialogToPendant", "当前在展示选偏好弹窗");
            }
            reportPopupToast(fetchResult, "当前在展示选偏好弹窗");
            return false;
        }
        if (GlobalFieldRely.isShowingGlobalDialog) {// 有全局弹窗在展示了
            if (PluginRely.isDebuggable()) {
                LOG.D("TransformDialogToPendant", "有全局弹窗在展示");
            }
            reportPopupToast(fetchResult, "有全局弹窗在展示");
            return false;
        }
        if (pendantDialog != null && pendantDialog.isShowing()) {// 正在展示弹窗

            return false;
        }

        pendantDialog = new TransformDialogToPendantDialog(getActivity(), iconBitmap, fetchResult);
        // Shows the float view just before dismissal, so the pendant is already visible when the
        // dialog shrinks into it.
        pendantDialog.setSelfDismissListener(new ITransformDialogDismiss() {
            @Override
            public void beforeDismiss(boolean willAnim) {
                if (PluginRely.isDebuggable()) {
                    LOG.D("TransformDialogToPendant", "弹窗 即将执行 onDismiss 展示挂件,需要执行动画：" + willAnim);
                }
                showFloatView();
            }
        });
        // 弹窗结束时清除全局弹窗标识
        pendantDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        final int[] location = new int[2];
        floatLayout.getLocationOnScreen(location);
        // The target is offset 16dp right and 8dp down from the float layout's top-left corner on
        // screen.
        location[0] = location[0] + Util.dipToPixel2(16);// x的位置 左边留点空位
        location[1] = location[1] + Util.dipToPixel2(8);// y的位置 上边留点空位

        pendantDialog.setTargetLocation(location);
        pendantDialog.show();
        // Removing first leaves a single pending auto-dismiss, so it fires three seconds after
        // this show.
        APP.getCurrHandler().removeCallbacks(pendantDismissRunnable);
        APP.getCurrHandler().postDelayed(pendantDismissRunnable, 3000L);
        // Set after show and cleared in the dismiss listener. While it is set, other dialogs,
        // including this one, give way.
        GlobalFieldRely.isShowingGlobalDialog = true;
        if (PluginRely.isDebuggable()) {
            LOG.D("TransformDialogToPendant", "");
        }

        return true;
    }

    /**
     * Receives the phone-state request result. It hides the tip, reports the result, and
     * initialises device telephony info only when the permission was granted.
     */
    private PermissionChecker.ShareCallback permissionCallback = new PermissionChecker.ShareCallback() {

        @Override
        public void onResult(boolean granted) {
            PermissionChecker.hideTip();
            BookshelfEvents.reportPhoneStateResult(granted);
            if (granted) {
                DeviceInfor.initTelepone(APP.getAppContext());
            }
        }
    };

    /**
     * Animates the banner height from its current value to 0 over 200ms. At the same time it
     * reduces the current page's tagged view padding by the same amount, so the content slides up
     * with the banner. Example: height 120 and padding 432 give padding 372 at height 60 and 312
     * at the end. At the end the banner is gone, the tips flag is cleared, and restoreTopPadding
     * fixes the other pages; the current page, now at 312, no longer matches and is skipped.
     */
    private void hideTopGoldBar() {
        if (PluginRely.isDebuggable() ) {
            LOG.D(TOP_GOLD_TAG, "横条开始消失");
        }
        ValueAnimator valueAnimator;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topGoldLayout.getLayoutParams();
        int layoutHeightOld = topGoldLayout.getHeight();
        View tabView = null;
        if (channelAdapter != null && channelAdapter.getChannels() != null && !channelAdapter.getChannels().isEmpty()) {
            int count = channelAdapter.getChannels().size();
            int current = channelPager.getCurrentItem();
            // Guards the pager index against the channel list, so a list that is empty or smaller
            // leaves tabView null and only the banner animates.
            if (current > -1 && current < count) {
                Channel channel = channelAdapter.getChannels().get(current);
                if (channel != null) {
                    FragmentClient fragmentClient = channel.mFragmentClient;
                    if (fragmentClient != null) {
                        Fragment fragment = fragmentClient.getFragment();
                        if (fragment != null) {
                            View v = fragment.getView();
                            if (v != null) {
                                tabView = v.findViewWithTag(tabTag);
                            }
                        }
                    }
                }
            }
        }
        final View tab = tabView;
        final int tabPadding = tab != null ? tabView.getPaddingTop() : 0;
        valueAnimator = ValueAnimator.ofInt(layoutHeightOld, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                topGoldLayout.setLayoutParams(layoutParams);
                // A page with no tagged view, or with zero top padding, only loses the banner.
                if (tab != null && tabPadding != 0) {
                    tab.setPadding(tab.getPaddingLeft(),
                            tabPadding - (layoutHeightOld - layoutParams.height),
                            tab.getPaddingRight(),
                            tab.getPaddingBottom());
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topGoldLayout.setVisibility(View.GONE);
                PluginRely.setSPBoolean("sp_key_booklibrary_top_gold_tips", false);
                restoreTopPadding();
                if (PluginRely.isDebuggable()) {
                    LOG.D(TOP_GOLD_TAG, "");
                }
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();


    }

    /**
     * 刷新拦截气泡参数
     *
     * @param intercept 是否 拦截
     */
    private void updateInterceptParam(boolean intercept) {
        if (PluginRely.isDebuggable()) {
            LOG.D("GlobalDialog_Mgr_preference", "" + intercept);
        }
        CommonProxy proxy = ProxyFactory.createProxy(CommonProxy.class);
        if (proxy != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "command_update_intercept_param");
            bundle.putBoolean("update_intercept_param", intercept);
            proxy.transact(bundle, null);
        }
    }

    /**
     * The button field is added only when a name is given. The popup report passes null for it.
     */
    private void trackWindowClick(String eventTag, String btnName) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("block", "");
            jo.put("position", "");
            jo.put("content", "");
            if (!TextUtils.isEmpty(btnName)) {
                jo.put("button", btnName);
            }
            AdEventReporter.track(eventTag, jo);
        } catch (Exception e) {

        }
    }

    /**
     * Reports the outcome of the preference check request with its message. JSON errors are
     * swallowed.
     */
    private void trackReceiveResult(boolean success, String msg) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("receive_result", success ? "success" : "fail");
            jo.put("err_msg", msg);
            AdEventReporter.track("task_window_receive", jo);
        } catch (Exception e) {

        }
    }

    /**
     * Reports whether the preference dialog was actually shown and why not.
     */
    private void trackPopupResult(boolean success, String msg) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("popup_result", success ? "success" : "fail");
            jo.put("err_msg", msg);
            AdEventReporter.track("task_window_popup", jo);
        } catch (Exception e) {

        }
    }

    /**
     * Reports an exposure only when the container exists and is visible and it holds a float view
     * with data. onResume can therefore call it before any widget exists.
     */
    private void exposeFloatView() {
        if (floatLayout == null) {
            return;
        }
        if (floatLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        FloatAdView floatAdView = (FloatAdView) floatLayout.findViewById(R.id.id_operate_float);
        if (floatAdView == null) {
            return;
        }
        FetchResult fetchResult = floatAdView.getData();
        if (fetchResult == null) {
            return;
        }
        Map<String, String> tempMap = new HashMap<>();
        tempMap.put("page_type", "float_window");
        tempMap.put("page_key", "BookStore");
        tempMap.put("cli_res_type", "expose");
        tempMap.put("cli_res_name", fetchResult.getName());
        tempMap.put("", String.valueOf(fetchResult.getResourceId()));
        tempMap.put("block_type", "float_window");
        tempMap.put("block_name", fetchResult.getBlockName());
        tempMap.put("block_id", String.valueOf(fetchResult.getId()));
        BEvent.showEvent(tempMap, false, null);
        AdEventReporter.reportExpose("", String.valueOf(fetchResult.getResourceId()), String.valueOf(fetchResult.getId()));

    }

    /**
     * The reward amount follows the same page rule as the banner text. Errors are logged, not
     * thrown.
     */
    private void reportTopGoldExpose() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("position", "");
            jo.put("reward_amount1", getCurrentCoinCount());
            jo.put("page", "");
            jo.put("page_type", "freq");
            AdEventReporter.track("get_freq_content", jo);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Returns 0 before the adapter and pager exist.
     */
    private int getCurrentCoinCount() {
        if (channelAdapter != null && channelPager != null) {
            if ("".equals(channelAdapter.getPageTitle(channelPager.getCurrentItem()))) {
                return CoinCounter.getTabCoinCount();
            }
            return CoinCounter.getCoinCount();
        }
        return 0;
    }

    /**
     * A null item, such as a page not yet created, counts as not retrenched.
     */
    public boolean isRetrenchToolBar(ILibraryTabLinkageItem item) {
        if (item == null) {
            return false;
        }
        return item.isRetrenchToolBar();
    }

    private void setToolBarDrawableAlpha(int alpha) {        // 0~255
        toolBarDrawable.setAlpha(alpha);
        // Kept so the scroll listener can compare the previous alpha with the new one.
        toolBarAlpha = alpha;
    }

    /**
     * Acts only while the banner is visible. Pages whose fragment or view is not created yet are
     * skipped.
     */
    private void fixPaddingAt(int position) {
        if (topGoldLayout != null && topGoldLayout.getVisibility() == View.VISIBLE) {
            LOG.E("", "fixPadding :  position : " + position);
            Channel channel = channelAdapter.getChannels().get(position);
            FragmentClient client = channel.mFragmentClient;
            if (client == null || client.getFragment() == null) {
                return;
            }
            if (channel.mFragmentClient.getFragment().getView() != null) {
                fixChannelPadding(channel, position);
            }
        }
    }

    /**
     * Callers must make sure the fragment view exists. Padding changes only when it differs from
     * topGoldPadding, so repeated calls leave it as is.
     */
    private void fixChannelPadding(Channel channel, int position) {
        View v = channel.mFragmentClient.getFragment().getView().findViewWithTag(tabTag);
        if (v != null && v.getPaddingTop() != topGoldPadding) {
            if (PluginRely.isDebuggable() ) {
                LOG.D(TOP_GOLD_TAG, channel.name + " padding 不对，需要重新设置");
            }
            v.setPadding(v.getPaddingLeft(), topGoldPadding, v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    /**
     * 请求后台接口，根据返回结果，选择是否弹提示弹窗
     */
    private void requestPreferenceCheck() {
        boolean hasmsetPreference = PluginRely.getSPBoolean("sp_key_user_has_set_preference", false);
        if (hasmsetPreference) {
            if (PluginRely.isDebuggable()) {
                LOG.D("GlobalDialog_Mgr_preference", "requestPreference：已经设置过偏好了，不需要弹窗提示，也不再请求");
            }
            return;
        }
        String mUserName = PluginRely.getUserName();
        Map<String, String> map = new HashMap<String, String>();
        map.put("", mUserName);
        PluginRely.addSignParam(map);

        StringBuilder requestBuilder = new StringBuilder(URL.URL_CHECK_SHOW_PREFER);
        String temp = Util.getUrledParamStr(map, "");
        requestBuilder.append(temp);
        String url = PluginRely.appendURLParam(requestBuilder.toString());

        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public void onHttpEvent(int msgType, Object event, Object... msg) {
                if (5 == msgType) {
                    if (event != null) {
                        String json = event.toString();
                        if (PluginRely.isDebuggable()) {
                            LOG.I("GlobalDialog_Mgr_preference", "" + json);
                        }
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("code");
                            if (code == 0) {
                                JSONObject body = object.optJSONObject("body");
                                if (body != null) {
                                    int show = body.optInt("show");
                                    trackReceiveResult(true, String.valueOf(show));
                                    if (show == 1) {
                                        // The HTTP callback may run off the UI thread, so the
                                        // dialog is created on it.
                                        PluginRely.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showPreferenceDialog();
                                            }
                                        });
                                        return;
                                    } else {
                                        if (show == 0) {
                                            PluginRely.setSPBoolean("sp_key_user_has_set_preference", true);
                                        }
                                    }
                                } else {
                                    trackReceiveResult(false, json.toString());
                                }
                            } else {
                                trackReceiveResult(false, json.toString());
                            }
                        } catch (Exception e) {
                            trackReceiveResult(false, e.getMessage() + '\n' + json.toString());
                        }
                    }
                    updateInterceptParam(false);// 请求结束，更新拦截参数
                } else if (msgType == 0) {
                    trackReceiveResult(false, "HTTP_EVENT_ON_ERROR");
                    updateInterceptParam(false);// 请求结束，更新拦截参数
                }
            }
        };
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
        if (PluginRely.isDebuggable()) {
            LOG.D("GlobalDialog_Mgr_preference", "请求询问服务端，是否需要弹偏好弹窗：" + PluginRely.appendURLParam(url));
        }
    }

    /**
     * Gives up when the activity is missing, finishing or not an ActivityBase, or when the dialog
     * is already showing. The dialog is built only when the current activity is the bookshelf, the
     * store tab is configured, this fragment is attached and showing, and the top cover fragment
     * is a MainTabFragment whose current page is a BookLibraryFragment. Otherwise the failure is
     * reported and the intercept is released.
     */
    private void showPreferenceDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !(activity instanceof ActivityBase)) {
            trackPopupResult(false, "activity is Finish or Null");
            return;
        }

        if (preferenceDialog != null && preferenceDialog.isShowing()) {
            if (PluginRely.isDebuggable()) {
                LOG.D("GlobalDialog_Mgr_preference", "设置偏好弹窗还在，不需要再次弹出");
            }
            return;
        }

        Activity currActivity = APP.getCurrActivity();
        boolean isBookStore = false;
        if (currActivity != null && currActivity instanceof ActivityBookShelf) {
            boolean isBookShelf = MainTabConfig.isStoreTab() && mPresenter != null && mPresenter.isViewAttached() && isShowing();
            if (isBookShelf) {
                BaseFragment coverFragment = ((ActivityBookShelf) currActivity).getCoverFragmentManager().getTopFragment();
                if (coverFragment != null && coverFragment instanceof MainTabFragment) {
                    MainTabFragment tabFragment = (MainTabFragment) coverFragment;
                    BaseFragment currFragment = tabFragment.getCurrentFragment();
                    if (currFragment != null && currFragment instanceof BookLibraryFragment) {
                        isBookStore = true;
                    }
                }
            }
        }

        if (isBookStore) {
            BottomDialogPreferenceView view = new BottomDialogPreferenceView(activity);
            preferenceDialog = ZYDialog.newDialog(activity).setTheme(R.style.tts_bottom_Dialog).setWindowFormat(-3).//背景透明
                    setAnimationId(R.style.animation_default_dialog_buttom).setGravity(Gravity.BOTTOM).setTransparent(true).
                    setDimAmount(0.45f).setWindowWidth(-1).create();
            view.setListener(new BottomDialogPreferenceView.IPreferenceListener() {

                @Override
                public void onSelectBrowser() {
                    // Flags are set before dismiss because the dismiss listener reads them to
                    // decide on the close report.
                    preferenceDismissedByBack = false;
                    preferenceSelected = true;
                    trackWindowClick("click_Window", "");
                    if (null != preferenceDialog && preferenceDialog.isShowing()) {
                        preferenceDialog.dismiss();
                    }

                }

                @Override
                public void onSelect(boolean isFemale) {
                    preferenceDismissedByBack = false;
                    preferenceSelected = true;
                    trackWindowClick("click_Window", isFemale ? "" : "");
                    // With no network, a choice only closes the dialog with a toast. Nothing is
                    // uploaded.
                    if (NetworkUtil.isNoNetwork()) {
                        APP.showToast(APP.getString(R.string.open_book_drm_no_net));
                        if (null != preferenceDialog && preferenceDialog.isShowing()) {
                            preferenceDialog.dismiss();
                        }
                        return;
                    }
                    // Female maps to 1, any other choice to 2.
                    uploadPreference(isFemale ? 1 : 2);
                }

                @Override
                public void onBack() {
                    preferenceDismissedByBack = true;
                    preferenceSelected = false;
                    if (null != preferenceDialog && preferenceDialog.isShowing()) {
                        preferenceDialog.dismiss();
                    }
                }
            }
            );

            // Runs for every way of closing. It clears the shelf-guide flag, releases the
            // intercept, and reports a close only when no choice was made.
            preferenceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PluginRely.isDebuggable()) {
                        LOG.D("GlobalDialog_Mgr_preference", "显示过用户偏好设置弹窗了，后续不再展示了");
                    }
                    GlobalFieldRely.isShowShelfGuide = false;// 展示过后，就不再展示了

                    updateInterceptParam(false);//弹窗 结束 其他气泡 切换
                    if (!preferenceSelected) {
                        trackWindowClick("click_Window", preferenceDismissedByBack ? "" : "");
                    }
                }
            });
            preferenceDialog.setContentView(view);
            // The flags are fragment fields, so values left from an earlier showing are cleared
            // before this one.
            preferenceSelected = false;
            preferenceDismissedByBack = false;
            preferenceDialog.show();

            GlobalFieldRely.isShowShelfGuide = true;// 用于展示标识位
            // Stored when the dialog is shown, so closing without a choice still prevents later
            // checks.
            PluginRely.setSPBoolean("sp_key_user_has_set_preference", true);

            trackWindowClick("popup_Window", null);
            trackPopupResult(true, "");
        } else {
            if (PluginRely.isDebuggable()) {
                LOG.D("GlobalDialog_Mgr_preference", "当前页面不在书城，本次冷启动不展示弹窗，");
            }
            trackPopupResult(false, "当前页面不在书城，本次冷启动不展示偏好弹窗");
            updateInterceptParam(false);//当前页面不在书城 设置偏好弹窗结束后
        }

    }

    /**
     * Shows progress and sends the choice as flag with the signed user name. On code 0 the body
     * key is compared with the current channel on the UI thread. A different, non-empty key stores
     * the old key for a refresh, makes the new key current, broadcasts a forced refresh of it and
     * moves the pager without rebuilding the adapter. Otherwise the current channel is refreshed
     * in place. Both success and error end in hideProgress; other message types are ignored.
     */
    private void uploadPreference(int howToRead) {
        APP.showProgressDialog("");
        Map<String, String> map = new HashMap<String, String>();
        map.put("", PluginRely.getUserName());
        PluginRely.addSignParam(map);
        map.put("flag", String.valueOf(howToRead));

        StringBuilder requestBuilder = new StringBuilder(URL.URL_SET_PREFERENCE);
        String temp = Util.getUrledParamStr(map, "");
        requestBuilder.append(temp);
        String url = PluginRely.appendURLParam(requestBuilder.toString());

        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public void onHttpEvent(int msgType, Object event, Object... msg) {
                if (5 == msgType) {
                    if (event != null) {
                        String json = event.toString();
                        if (PluginRely.isDebuggable()) {
                            LOG.I("GlobalDialog_Mgr", "上报用户选择，接口返回数据:" + json);
                        }
                        try {
                            JSONObject object = new JSONObject(json);
                            int code = object.optInt("code");
                            if (code == 0) {
                                JSONObject body = object.optJSONObject("body");
                                String key = "";
                                if (body != null) {
                                    key = body.optString("key");
                                }
                                final String  finalKey = key;
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int currentChannel = channelPager.getCurrentItem();
                                        // Reads the channel at the pager's current index, which
                                        // must be inside the adapter's list.
                                        String currKey = channelAdapter.getChannels().get(currentChannel).id;
                                        if (!TextUtils.isEmpty(finalKey) && !finalKey.equals(currKey)) {
                                            PluginRely.setSPBoolean("isRefreshBookStore", true);
                                            PluginRely.setSPString("refreshBookStoreKey", currKey);
                                            ChannelRepository.getInstance().setCurrentChannelKey(finalKey);
                                            Intent mRefreshIntent = new Intent();
                                            mRefreshIntent.setAction("com.torbedor.iReader.dj.forceRefreshChannel");
                                            mRefreshIntent.putExtra("refresh_channel_key", finalKey);
                                            LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(mRefreshIntent);
                                            SPHelperTemp.getInstance().setString("sp_key_refresh_netdata_channel_key", ChannelRepository.getInstance().getRefreshChannelKey());

                                            updateChannels((ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"), ChannelRepository.getInstance().getCurrentIndex(), false);
                                        } else {
                                            Intent mRefreshIntent = new Intent();
                                            mRefreshIntent.setAction("com.torbedor.iReader.dj.forceRefreshChannel");
                                            mRefreshIntent.putExtra("refresh_channel_key", currKey);
                                            mRefreshIntent.putExtra("refresh_cur_channel_key", true);
                                            LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(mRefreshIntent);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }
                    hideProgress(false);
                } else if (msgType == 0) {
                    hideProgress(false);
                }
            }

        };

        if (PluginRely.isDebuggable()) {
            LOG.D("GlobalDialog_Mgr_preference", "上报用户的额选择：" + PluginRely.appendURLParam(url));
        }
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
    }

    /**
     * Closes the progress dialog and the preference dialog. Dismissing the latter runs its dismiss
     * listener.
     */
    private void hideProgress(boolean hideLoading) {

        APP.hideProgressDialog();

        if (preferenceDialog != null && preferenceDialog.isShowing()) {
            preferenceDialog.dismiss();
        }
    }

    /**
     * Removes the auto-hide only while the banner is visible. Callers then stop it on pause, stop,
     * destroy and forced hides.
     */
    private void cancelTopGoldTimer() {
        if (topGoldLayout != null && topGoldLayout.getVisibility() == View.VISIBLE) {
            if (PluginRely.isDebuggable() ) {
                LOG.D(TOP_GOLD_TAG, "离开页面，取消倒计时");
            }
            IreaderApplication.getInstance().getHandler().removeCallbacks(topGoldRunnable);
        }
    }

    /**
     * Takes 40dp off every created page whose tagged view still has exactly topGoldPadding, e.g.
     * 432 becomes 312. Views at any other padding are not touched, so repeated calls do not
     * subtract twice.
     */
    private void restoreTopPadding() {
        for (int i = 0; i < channelAdapter.getChannels().size(); i++) {
            Channel channel = channelAdapter.getChannels().get(i);
            FragmentClient client = channel.mFragmentClient;
            if (client == null || client.getFragment() == null) {
                continue;
            }
            if (client.getFragment().getView() == null) {
                continue;
            }
            View v = client.getFragment().getView().findViewWithTag(tabTag);
            if (v != null && v.getPaddingTop() == topGoldPadding) {
                if (PluginRely.isDebuggable()) {
                    LOG.D(TOP_GOLD_TAG, channel.name + " padding 不对，需要重新设置");
                }
                v.setPadding(v.getPaddingLeft(), topGoldPadding - Util.dipToPixel2(getActivity(), 40), v.getPaddingRight(), v.getPaddingBottom());
            }
        }
    }

    /**
     * When the banner is visible, it refreshes the text, reports exposure and restarts the full
     * 30-second countdown, removing the pending one first. Otherwise it strips leftover padding.
     * onResume and the coin refresh callback both call it, so it can run twice per resume.
     */
    private void onResumeTopGold() {

        if (topGoldLayout != null && topGoldLayout.getVisibility() == View.VISIBLE) {
            if (PluginRely.isDebuggable() ) {
                LOG.D(TOP_GOLD_TAG, "回到页面，重新倒计时 :" + TOP_GOLD_SHOW_MS);
            }
            updateTopGoldText();//金币更新
            reportTopGoldExpose();
            IreaderApplication.getInstance().getHandler().removeCallbacks(topGoldRunnable);
            IreaderApplication.getInstance().getHandler().postDelayed(topGoldRunnable, TOP_GOLD_SHOW_MS);
        } else {
            restoreTopPadding();
        }
    }

    /**
     * When a current channel fragment exists, its answer is returned and the base class is not
     * asked.
     */
    @Override
    public boolean onBackPress() {
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            return channelAdapter.getCurrentFragment().onBackPress();
        }
        return super.onBackPress();
    }

    /**
     * Blends the selected colours of the two pages by the swipe offset with Util.getColor. Missing
     * items fall back to the defaults.
     */
    private int getInterpolatedSelectedColor(ILibraryTabLinkageItem one, ILibraryTabLinkageItem another, float positionOffset) {
        int oneColor = getTabColor(one, true);
        int anotherColor = getTabColor(another, true);
        return Util.getColor(positionOffset, oneColor, anotherColor);
    }

    private int getTabColor(ILibraryTabLinkageItem item, boolean selected) {
        if (item == null) {
            return selected ? defaultSelectedColor : defaultUnselectedColor;
        }
        return selected ? item.getSelectedTabColor() : item.getUnSelectedTabColor();
    }

    private int getInterpolatedUnselectedColor(ILibraryTabLinkageItem one, ILibraryTabLinkageItem another, float positionOffset) {
        int oneColor = getTabColor(one, false);
        int anotherColor = getTabColor(another, false);
        return Util.getColor(positionOffset, oneColor, anotherColor);
    }

    /**
     * The shared fetching flag stops a second fetch from starting while one is running. The
     * callback receives this fragment.
     */
    private void initFetcher() {
        if (FetchManager.getInstance().isFetching()) {
            return;
        }
        FetchManager.getInstance().setFetching(true);
        PendantFetchCallback callback = new PendantFetchCallback(this);
        FetchManager.getInstance().fetch(callback);
    }

    /**
     * Returns early when the page's item is missing or already current. Listeners on the previous
     * item are cleared so it stops driving the toolbar. Only the first item ever selected sets the
     * retrenched layout: the search box is hidden, the icon shown, and both moved up 50dp. The
     * rest is posted to getHandler() with no delay and returns if no item is current by then.
     */
    private void onTabSelected(int index) {
        ILibraryTabLinkageItem item = getTabItem(index);
        if (item != null) {
            if (currentTabItem == item) return;
            if (currentTabItem != null) {
                currentTabItem.setOnPullDownListener(null);
                currentTabItem.setOnScrollChangedListener(null);
                currentTabItem.setOnTabColorChangeListener(null);
            } else {// 展示首个
                tabBarRetrenched = isRetrenchToolBar(item);
                if (tabBarRetrenched) {
                    searchLayout.setVisibility(View.INVISIBLE);
                    searchIcon.setVisibility(View.VISIBLE);
                    tabStrip.setRightTransparentShaderWidth(Util.dipToPixel2(100));
                    tabStrip.setTranslationY(-Util.dipToPixel2(50));
                    searchIcon.setTranslationY(-Util.dipToPixel2(50));
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    tabStrip.setRightTransparentShaderWidth(0);
                    tabStrip.setTranslationY(0);
                    searchIcon.setTranslationY(0);
                }
            }
            currentTabItem = item;

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentTabItem == null) {
                        return;
                    }
                    if (!ABTestUtil.isTopGoldHidden()){
                        showTopGoldBar();
                    }

                    // Fades the toolbar to this page's own scroll alpha. After 250ms the tab bar
                    // is folded or unfolded according to the item.
                    animateToolBarAlpha(getScrollAlpha(currentTabItem));
                    postTabBarUpdate(isRetrenchToolBar(currentTabItem));
                    selectedTabColor = currentTabItem.getSelectedTabColor();
                    unselectedTabColor = currentTabItem.getUnSelectedTabColor();
                    animateTabColors(getTabColor(currentTabItem, false), getTabColor(currentTabItem, true));
                    currentTabItem.setOnTabColorChangeListener(new OnTabColorChangeListener() {
                        @Override
                        public void onTabColorChange(int unselectedColor, int selectedColor) {
                            selectedTabColor = selectedColor;
                            unselectedTabColor = unselectedColor;
                            // 0x7f is half of 255. New colours are applied at once only while the
                            // toolbar drawable is mostly transparent; otherwise the defaults stay.
                            if (toolBarAlpha < 0x7f) {
                                if (colorAnimator != null && colorAnimator.isRunning()) {
                                    colorAnimator.cancel();
                                }
                                setTabColors(unselectedColor, selectedColor);
                            }
                        }
                    });
                    currentTabItem.setOnPullDownListener(new OnPullDownListener() {
                        @Override
                        public void onPullDown(float p, int y, int dy, int diff) {
                            // Example: pulling 30% down gives a toolbar view alpha of 0.7.
                            setToolBarAlpha(1 - p);
                        }
                    });
                    currentTabItem.setOnScrollChangedListener(new OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged(ILibraryTabLinkageItem scrollView, int t, int oldT) {
                            // A live scroll cancels any running alpha fade so the scroll position
                            // decides the alpha.
                            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                                alphaAnimator.cancel();
                            }
                            int oldToolbarAlpha = toolBarAlpha;
                            setToolBarDrawableAlpha(getScrollAlpha(scrollView));
                            // Crossing half opacity swaps colour sets. Example: going from 140 to
                            // 100 switches to the channel's colours, and from 100 to 140 back to
                            // the defaults.
                            if (oldToolbarAlpha >= 0x7f && toolBarAlpha < 0x7f) {
                                animateTabColors(unselectedTabColor, selectedTabColor);
                            } else if (oldToolbarAlpha < 0x7f && toolBarAlpha >= 0x7f) {
                                animateTabColors(defaultUnselectedColor, defaultSelectedColor);
                            }
                        }
                    });
                }
            }, 0);
        }
    }

    /**
     * Blends the two pages' scroll alphas and truncates to int. Example: 0 and 255 at offset 0.5
     * give 127.
     */
    public int interpolateScrollAlpha(ILibraryTabLinkageItem one, ILibraryTabLinkageItem another, float positionOffset) {
        int pulOne = getScrollAlpha(one);
        int pullAnother = getScrollAlpha(another);
        return (int) (pulOne + positionOffset * (pullAnother - pulOne));
    }

    /**
     * Animates over 350ms from the tab strip's current colours to the targets. It cancels any
     * running colour animation and does nothing when the strip already has the targets.
     */
    private void animateTabColors(final int currentUnselectedColor, final int currentSelectedColor) {
        if (colorAnimator != null && colorAnimator.isRunning()) {
            colorAnimator.cancel();
        }
        final int tmpUnselectedColor = tabStrip.getTextTabColor();
        final int tmpSelectedColor = tabStrip.getSelectedTextTabColor();
        if (tmpUnselectedColor == currentUnselectedColor && tmpSelectedColor == currentSelectedColor) {
            return;
        }
        colorAnimator = ValueAnimator.ofFloat(0, 1);
        colorAnimator.setDuration(350);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTabColors(Util.getColor((Float) animation.getAnimatedValue(), tmpUnselectedColor, currentUnselectedColor),
                        Util.getColor((Float) animation.getAnimatedValue(), tmpSelectedColor, currentSelectedColor));
            }
        });
        colorAnimator.start();
    }

    /**
     * Multiplies before dividing so integer maths keeps its precision. It needs toolBarHeight to
     * be non-zero, which onViewCreated ensures. Example: with a height of 240, a scroll of 120
     * gives 127 and a scroll of 480 clamps to 255. A null item gives 0.
     */
    public int getScrollAlpha(ILibraryTabLinkageItem scrollView) {
        if (scrollView == null) {
            return 0;
        }
        return Math.max(Math.min(scrollView.getCustomScrollY() * 255 / toolBarHeight, 255), 0);
    }

    /**
     * Duration scales with the distance: a full 0-to-255 fade takes 200ms, and 0 to 127 takes
     * 99ms. When the target already equals the current alpha, nothing starts.
     */
    private void animateToolBarAlpha(int alpha) {
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        if (alpha == toolBarAlpha) {
            return;
        }

        alphaAnimator = ValueAnimator.ofInt(toolBarAlpha, alpha);
        alphaAnimator.setDuration(Math.abs(toolBarAlpha - alpha) * 200 / 255);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setToolBarDrawableAlpha((Integer) animation.getAnimatedValue());
            }
        });
        alphaAnimator.start();
    }

    private String getPageTitle(int position) {
        return channelAdapter.getPageTitle(position).toString();
    }

    /**
     * Returns this fragment's own handler, without the override below that redirects to the child
     * page.
     */
    private Handler getSuperHandler() {
        return super.getHandler();
    }

    public BaseFragment getCurrentFragment() {
        if (channelAdapter != null) {
            return channelAdapter.getCurrentFragment();
        }
        return null;
    }

    /**
     * Sends posts and messages to the current channel fragment's handler when there is one.
     * setSearchWord, updateChannels, onTabSelected and the coin callback in onResume all go
     * through this.
     */
    @Override
    public Handler getHandler() {
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            return channelAdapter.getCurrentFragment().getHandler();
        }
        return super.getHandler();
    }

    /**
     * The fold state is applied by TopBarToggleTask on the root view after 250ms.
     */
    private void postTabBarUpdate(final boolean foldTabBar) {
        rootView.postDelayed(new TopBarToggleTask(this, foldTabBar), 250);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (channelPager != null && channelAdapter != null) {
            BaseFragment fragment = channelAdapter.getCurrentFragment();
            if (fragment != null) {
                // Called by reflection because a subclass in another package cannot call a
                // protected BaseFragment method on a different fragment object. Afterwards this
                // fragment handles the result itself.
                Method method = Util.getMethod(BaseFragment.class, "onFragmentResult", int.class, int.class, Intent.class);
                try {
                    method.invoke(fragment, requestCode, resultCode, data);
                } catch (IllegalAccessException e) {
                    LOG.E("log", e.getMessage());
                } catch (InvocationTargetException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * The current page is paused together with this fragment. The pendant auto-dismiss and the
     * banner countdown stop and are restarted in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onPause();
        }
        APP.getCurrHandler().removeCallbacks(pendantDismissRunnable);
        cancelTopGoldTimer();
    }

    @Override
    public void onResume() {
        super.onResume();

        OppoPushAgent.notificationPermissionEnabled = true;
        // When the AB test hides the banner and it is still showing, it animates away.
        if (ABTestUtil.isTopGoldHidden()){
                if (topGoldLayout!=null&&topGoldLayout.getVisibility()==View.VISIBLE){
                    hideTopGoldBar();
                }
        }
        if (channelAdapter != null) {
            // An empty adapter means channels were not ready at creation, so they are reloaded
            // with a full rebuild. Otherwise the current page is resumed.
            if (channelAdapter.getCount() == 0) {
                updateChannels((ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"), ChannelRepository.getInstance().getCurrentIndex(), true);
            } else if (channelAdapter.getCurrentFragment() != null) {
                channelAdapter.getCurrentFragment().onResume();
            }
        }
        showAppointDialog();

        CoinCounter.refresh(new CoinCounter.CoinChangeCallback() {
            @Override
            public void onSuccess(int before, int now) {
                LOG.I("", "刷新返回成功");
                onResumeTopGold();//金币更新
                Message message = Message.obtain();
                message.what = 220002;
                LOG.E("TaskStatusLayoutManager", "post msg 123321 initTaskStatusLayout");
                // Called directly rather than sent, so the message is handled at once on the
                // callback's thread instead of being queued.
                getHandler().handleMessage(message);
            }

            @Override
            public void onFail(int now, String errorMsg) {
            }
        });

        initFetcher();
        exposeFloatView();
        setSearchWord(mPresenter.getSearchWord());
        // The permission step waits five seconds and runs only if the fragment is still resumed
        // then.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsOnResume) {
                    requestNotificationPermission();
                }
            }
        }, 5000);
        if (null != PermissionChecker.tipView) {
            PermissionChecker.hideTip();
        }
        // Restarts the three-second auto-dismiss for a transform dialog still showing that has not
        // begun dismissing.
        if (pendantDialog != null && pendantDialog.isShowing() && !pendantDialog.isHasDoDismiss()) {
            APP.getCurrHandler().removeCallbacks(pendantDismissRunnable);
            APP.getCurrHandler().postDelayed(pendantDismissRunnable, 3000L);
        }

        tryShowContinueRead(false);
        if (!ABTestUtil.isTopGoldHidden()){
            onResumeTopGold();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabStrip != null) {
            outState.putInt("TabStripScrollX", tabStrip.getMScrollX());
        }
    }

    public void invalidateRedPoint() {
        if (tabStrip != null) {
            tabStrip.invalidateRedPoint();
        }
    }

    /**
     * A channel id in the arguments is used once: it is cleared before the jump, so later starts
     * stay on the page the user chose.
     */
    @Override
    public void onStart() {
        super.onStart();
        Bundle args = getArguments();
        if (args != null) {
            String channelId = args.getString("go_bookstore_channel", "");
            if (!TextUtils.isEmpty(channelId)) {
                args.putString("go_bookstore_channel", "");
                updateChannels((ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"), ChannelRepository.getInstance().indexOfChannel(channelId), false);
            }
        }
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onStart();
        }
    }

    /**
     * Stops the current page and cancels the banner countdown, which onResume restarts.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (channelAdapter != null && channelAdapter.getCurrentFragment() != null) {
            channelAdapter.getCurrentFragment().onStop();
        }
        cancelTopGoldTimer();//霸屏
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restores the tab strip's horizontal scroll saved in onSaveInstanceState, keeping the
        // current offset when the key is missing.
        if (tabStrip != null && savedInstanceState != null) {
            tabStrip.setMScrollX(savedInstanceState.getInt("TabStripScrollX", tabStrip.getMScrollX()));
        }
    }

    /**
     * Cancels the banner countdown and unregisters from ShortPlayManager, which was registered in
     * onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTopGoldTimer();// 取消霸屏倒计时
        ShortPlayManager.instance.removeListener(this);
    }

    @Override
    public void onShortPlayChanged() {
        // Hides the continue-read pop only when it is showing and the short-play channel is no
        // longer open.
        if (coldOpenPopView != null && coldOpenPopView.isPopShowing() && !ShortPlayManager.instance.isChannelOpen()) {
            hideContinueRead();
        }
    }

    /**
     * Codes 11001 and 11002 hide or show the toolbar bitmap while resumed; the second may also
     * force the continue-read pop. Code 455 returns true without calling super when the reward
     * check passes and an evaluation dialog is created. Code 220003 shows the appoint dialog while
     * resumed, and 210006 rebuilds the channels. Every other case also reaches the base handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 11001:
                if (mIsOnResume) {
                    toolBarDrawable.setShowBitmap(false);
                    hideContinueRead();
                }
                break;
            case 11002:
                if (mIsOnResume) {
                    toolBarDrawable.setShowBitmap(true);
                    if (ColdReadSwitch.isEnabled()) {
                        tryShowContinueRead(true);
                    }
                }
                break;
            case 455:
                if (ReadRewardChecker.check((Long) msg.obj) &&
                        MineRely.showEvaluationDialog(false, "") != null) {
                    return true;
                }
                break;
            case 220003:
                LOG.E("AppointCoinDialogManager", "");
                if (mIsOnResume) {
                    showAppointDialog();
                }
                break;
            case 210006:
                updateChannels((ArrayList<Channel>) ChannelRepository.getInstance().getChannelMap().get("channel_my"), ChannelRepository.getInstance().getCurrentIndex(), true);
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {// bookStoreFrag替换的时候 适配器也需要替换掉
        super.replaceFragment(oldFragment, newFragment);
        if (channelAdapter != null) {
            // The adapter holds the page fragments, so replacing one in the base class alone would
            // leave the pager showing the old instance.
            channelAdapter.replaceFragment(oldFragment, newFragment);
        }
    }

}
