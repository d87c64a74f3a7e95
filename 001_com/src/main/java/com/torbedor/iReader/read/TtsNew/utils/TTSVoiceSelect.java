/*
 * Builds a two-page voice picker with the online voices on page 0 and the local voices on page 1,
 * inside a layout inflated by the constructor. Callers run init to supply the voice arrays and
 * setCheckedTTS to pick the mode and voice before build. build creates the list views, adapters
 * and tabs from that state. changeMode and changeVoiceSuccess refresh the adapters that build
 * created, so they need build first. A tapped voice goes to onVoiceClick. It asks the listener
 * through onTTSChangeMode whether the switch is allowed, and only on true does it dismiss the
 * dialog and call onTTSChangeVoice. Mode 1 means online; any other mode selects the local page.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.adapter.TTSVoiceAdapter;
import com.torbedor.iReader.read.TtsNew.adapter.TabAdapter;
import com.torbedor.iReader.read.TtsNew.bean.TTSVoice;
import com.torbedor.iReader.read.TtsNew.bean.TabBean;
import com.torbedor.iReader.read.TtsNew.ui.view.VoiceSlidingTabStrip;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选音色Dialog布局
 */

public class TTSVoiceSelect {


    /**
     * build reads tab titles from this context's resources, so build must run before onRelease
     * clears it.
     */
    private Context mContext;

    /**
     * Without a listener, tapping a voice does nothing.
     */
    private OnTTSVoiceChangedListener mListener;

    //关键布局
    private ViewGroup mVoiceView;
    /**
     * Tab strip bound to mViewPager in build; its click delegate decides whether the local page
     * may open.
     */
    private VoiceSlidingTabStrip mSlidingTab;
    private ZYViewPager mViewPager;

    //VIewPager相关
    private ArrayList<TabBean> mContentViews;//options的弹窗视图集合
    /**
     * Pages come from mContentViews in the order added: online first, local second.
     */
    private TabAdapter mTabAdapter;

    //在线
    private ListView mOnlineListView;
    private TTSVoiceAdapter mOnlineAdapter;

    //本地
    private ListView mLocalListView;
    private TTSVoiceAdapter mLocalAdapter;

    //数据
    //当前选中的音色

    private int mTTSMode;
    /**
     * mTTSMode (1 = online) and mTTSVoice, the selected voice id, are set by setCheckedTTS. build
     * and changeMode read them to pick the page and the highlighted row.
     */
    private String mTTSVoice;
    //在线音色数组
    private List<TTSVoice> mOnlineVoiceArray;

    //本地音色数组
    private List<TTSVoice> mLocalVoiceArray;

    //是否只支持在线音色
    private boolean isOnlySupportOnline;

    /**
     * Drops the context reference; build and its resource lookups cannot run after this.
     */
    public void onRelease() {
        this.mContext = null;
    }

    /**
     * Needs init and setCheckedTTS first. Arrays that init left unset reach the adapters as null.
     */
    public void build() {
        mSlidingTab = mVoiceView.findViewById(R.ResourceIds.sliding_tab);
        mSlidingTab.setTabSelectTextSize(16);
        mSlidingTab.setTabTextSize(14);
        mSlidingTab.setTabPaddingLeftRight(Util.dipToPixel2(12));
        mViewPager = mVoiceView.findViewById(R.ResourceIds.view_pager);
        LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();

        // Sizes are given in dp and converted to pixels, e.g. a page height of 220 dp.
        viewPagerParams.height = Util.dipToPixel2(220);
        viewPagerParams.leftMargin = Util.dipToPixel2(20);
        viewPagerParams.topMargin = Util.dipToPixel2(10);
        mViewPager.setLayoutParams(viewPagerParams);
        mTabAdapter = new TabAdapter();
        mContentViews = new ArrayList<>();
        //添加在线音色
        mOnlineListView = new ListView(PluginRely.getAppContext());
        mOnlineListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOnlineListView.setCacheColorHint(0);
        mOnlineListView.setSelector(new ColorDrawable(0));
        mOnlineListView.setVerticalScrollBarEnabled(false);
        mOnlineListView.setDivider(null);
        mOnlineListView.setVerticalScrollBarEnabled(false);
        mOnlineListView.setHorizontalScrollBarEnabled(false);
        mOnlineListView.setScrollingCacheEnabled(false);
        mOnlineListView.setFadingEdgeLength(0);
        mOnlineListView.setScrollbarFadingEnabled(false);
        mOnlineListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mOnlineAdapter = new TTSVoiceAdapter();
        mOnlineAdapter.setData(mOnlineVoiceArray);
        mOnlineAdapter.setSelectedVoice(mTTSVoice);
        mOnlineListView.setAdapter(mOnlineAdapter);
        mOnlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The quick-click guard skips rapid repeated taps, but the analytics call below
                // still runs for each tap.
                if (!Util.inQuickClick()) {
                    TTSVoice voice = (TTSVoice) mOnlineAdapter.getItem(position);
                    onVoiceClick(voice, false);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        TabBean online = new TabBean();
        online.setTitle(mContext.getResources().getString(R.string.tts_menu_online));
        online.setView(mOnlineListView);
        // Online is added first, so it is page 0; the tab handler and the mode-to-page mapping
        // rely on that index.
        mContentViews.add(online);


        //添加本地音色
        mLocalListView = new ListView(APP.getAppContext());
        mLocalListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLocalListView.setCacheColorHint(0);
        mLocalListView.setSelector(new ColorDrawable(0));
        mLocalListView.setVerticalScrollBarEnabled(false);
        mLocalListView.setDivider(null);
        mLocalListView.setVerticalScrollBarEnabled(false);
        mLocalListView.setHorizontalScrollBarEnabled(false);
        mLocalListView.setScrollingCacheEnabled(false);
        mLocalListView.setFadingEdgeLength(0);
        mLocalListView.setScrollbarFadingEnabled(false);
        mLocalListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mLocalAdapter = new TTSVoiceAdapter();
        mLocalAdapter.setData(mLocalVoiceArray);
        mLocalAdapter.setSelectedVoice(mTTSVoice);
        mLocalListView.setAdapter(mLocalAdapter);
        mLocalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Util.inQuickClick()) {
                    TTSVoice voice = (TTSVoice) mLocalAdapter.getItem(position);
                    // Local taps pass isLocal true, which onVoiceClick maps to mode 0.
                    onVoiceClick(voice, true);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        TabBean local = new TabBean();
        local.setTitle(mContext.getResources().getString(R.string.tts_menu_local));
        local.setView(mLocalListView);
        mContentViews.add(local);

        // The adapter gets the page list before it is attached, and the tab strip is bound after
        // the pager has its adapter.
        mTabAdapter.changeDataAndNotifyChanged(mContentViews);
        mViewPager.setAdapter(mTabAdapter);
        mSlidingTab.setViewPager(mViewPager);
        // Tapping tab 1 (local) while only online is supported below Android M sends the pager
        // back to page 0 with a toast instead.
        mSlidingTab.setDelegateTabClickListener(new VoiceSlidingTabStrip.DelegateTabClickListener() {
            @Override
            public void onTabClick(int position) {
                //tab点击
                if (position == 1) {
                    //本地音色
                    if (isOnlySupportOnline && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        mViewPager.setCurrentItem(0);
                        APP.showToast("抱歉，离线音色因系统升级暂停使用");
                    } else {
                        mViewPager.setCurrentItem(position);
                    }
                } else {
                    mViewPager.setCurrentItem(position);
                }
            }
        });
        // Mode 1 opens page 0 (online); mode 0 or any other value opens page 1 (local).
        if (mTTSMode == 1) {
            //当前在线音色选中
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
        // Disabling swipe means the local page can only be reached through a tab click, which the
        // handler above blocks in this case.
        if (isOnlySupportOnline && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //只支持在线不能滑动
            mViewPager.setCanScroll(false);
        }

    }

    /**
     * Reports mode 0 for local and 1 for online, first to onTTSChangeMode as a gate, then to
     * onTTSChangeVoice.
     */
    private void onVoiceClick(TTSVoice voice, boolean isLocal) {
        if (mListener != null) {
            String voiceId = voice.getVoiceId();
            String voiceName = voice.getVoiceName();
            boolean can;
            if (isLocal) {
                if (mListener != null) {
                    can = mListener.onTTSChangeMode(0, voiceId);
                } else {
                    can = true;
                }
            } else {
                if (mListener != null) {
                    can = mListener.onTTSChangeMode(1, voiceId);
                } else {
                    can = true;
                }
            }
            // When the listener returns false, the dialog stays open and mTTSMode keeps its old
            // value.
            if (can) {
                //如果能够执行，再进行dismiss
                BottomSheetDialogUtils.instance().dismissDialog();
                if (mListener != null) {
                    // Only the mode is stored here; mTTSVoice is unchanged, and the row highlight
                    // updates through changeVoiceSuccess.
                    mTTSMode = isLocal ? 0 : 1;
                    mListener.onTTSChangeVoice(mTTSMode, voiceId, voiceName);
                }
            }
        }
    }


    /**
     * Inflates the layout at once, so getVoiceView works before build. build later finds the tab
     * strip and pager inside it.
     */
    public TTSVoiceSelect(Context mContext) {
        this.mContext = mContext;
        mVoiceView = (ViewGroup) View.inflate(mContext,
                R.layout.pop_read_tts_tab_bottom_dialog, null);
    }

    /**
     * 初始化音色数据
     *
     * @param localIds    本地音色ID
     * @param localNames  本地音色名称
     * @param onlineIds   在线音色ID
     * @param onlineNames 在线音色名称
     */
    public void init(String[] localIds, String[] localNames, String[] onlineIds, String[] onlineNames, boolean isOnlySupportOnline) {
        // Ids and names are paired by index up to the shorter array. For example, 3 ids and 2
        // names give 2 voices. A null array leaves that list as it was.
        if (onlineIds != null && onlineNames != null) {
            //在线音色
            mOnlineVoiceArray = new ArrayList<>();
            for (int i = 0; i < Math.min(onlineIds.length, onlineNames.length); i++) {
                mOnlineVoiceArray.add(new TTSVoice(onlineIds[i], onlineNames[i]));
            }
        }
        if (localIds != null && localNames != null) {
            //本地音色
            mLocalVoiceArray = new ArrayList<>();
            for (int i = 0; i < Math.min(localIds.length, localNames.length); i++) {
                mLocalVoiceArray.add(new TTSVoice(localIds[i], localNames[i]));
            }
        }
        this.isOnlySupportOnline = isOnlySupportOnline;
    }

    /**
     * Re-applies the current mTTSVoice and mTTSMode to both lists and the pager, so callers update
     * them through setCheckedTTS first.
     */
    public void changeMode() {
        mLocalAdapter.setSelectedVoice(mTTSVoice);
        mLocalAdapter.notifyDataSetChanged();
        mOnlineAdapter.setSelectedVoice(mTTSVoice);
        mOnlineAdapter.notifyDataSetChanged();
        if (mTTSMode == 1) {
            //当前在线音色选中
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * 改变音色成功
     *
     * @param newVoiceId 新音色ID
     */
    public void changeVoiceSuccess(String newVoiceId) {
        // Gives both adapters the new id and redraws them, without changing mTTSMode or the page
        // shown.
        mLocalAdapter.setSelectedVoice(newVoiceId);
        mLocalAdapter.notifyDataSetChanged();
        mOnlineAdapter.setSelectedVoice(newVoiceId);
        mOnlineAdapter.notifyDataSetChanged();
    }

    /**
     * The view that holds the tab strip and pager; it is filled only after build.
     */
    public ViewGroup getVoiceView() {
        return mVoiceView;
    }

    /**
     * 选中的模式
     *
     * @param mode   模式
     * @param local  本地模式下选中的音色
     * @param online 在线模式下选中的音色
     */
    public void setCheckedTTS(int mode, String local, String online) {
        // Mode 1 takes the online voice; 0 and any other value take the local voice.
        mTTSMode = mode;
        if (mode == 1) {
            mTTSVoice = online;
        } else if (mode == 0) {
            mTTSVoice = local;
        } else {
            mTTSVoice = local;
        }
    }

    /**
     * 音色切换回调
     */
    public interface OnTTSVoiceChangedListener {

        /**
         * 切换模式
         *
         * @param mode 模式
         * @param name 音色ID
         */
        boolean onTTSChangeMode(int mode, String name);

        /**
         * 改变音色
         *
         * @param mode  模式
         * @param id    音色ID
         * @param voice 音色名称
         */
        void onTTSChangeVoice(int mode, String id, String voice);
    }

    /**
     * Replaces any earlier listener; a null listener makes voice taps do nothing.
     */
    public void setOnTTSVoiceChangedListener(OnTTSVoiceChangedListener listener) {
        this.mListener = listener;
    }

}
