/*
 * Shows a reading-mode pop-up where the user picks a text-to-speech voice on one of two swipeable
 * pages: online voices on page 0 and offline voices on page 1. Callers must call init and
 * setCheckedTTS before build, because build passes the voice lists and the selected voice id into
 * two fresh adapters. Tapping a row goes through onVoiceClick to the listener, which first accepts
 * or rejects the mode and then receives the chosen voice. The caller then calls changeVoiceSuccess
 * or changeMode to refresh the highlighted row and the visible page. mTTSMode and mTTSVoice are
 * shared by all of these steps.
 */
package com.torbedor.iReader.read.TtsNew.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.adapter.TTSVoiceAdapter;
import com.torbedor.iReader.read.TtsNew.bean.TTSVoice;
import com.torbedor.iReader.read.TtsNew.ui.view.SlidingTabStrip;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.window.WindowBase;

import java.util.ArrayList;
import java.util.List;

public class WindowTTSVoice extends WindowBase {

    private SlidingTabStrip mSlidingTab;
    private ZYViewPager mViewPager;
    private ListView mLocalListView;
    private ListView mOnlineListView;
    public ImageView mIvBack;
    private TabAdapter mTabAdapter;

    /**
     * Pages in pager order, online first and local second; this order must match getPageTitle and
     * the mode-to-page mapping in build and changeMode.
     */
    private ArrayList<View> mContentViews;
    /**
     * Index of the last page the pager reported as selected; it is written only by the page
     * listener set up in build.
     */
    private int mSelectTab;

    private TTSVoiceAdapter mLocalAdapter;
    /**
     * Stays null until init receives both local arrays; build hands it to the local adapter as it
     * stands.
     */
    private List<TTSVoice> mLocalVoiceArray;

    private TTSVoiceAdapter mOnlineAdapter;
    private List<TTSVoice> mOnlineVoiceArray;

    /**
     * 1 means online and 0 means local; any other value is shown as the local page.
     */
    private int mTTSMode;
    /**
     * Voice id to highlight. Both adapters receive the same id, whichever page the voice belongs
     * to.
     */
    private String mTTSVoice;

    private OnTTSVoiceChangedListener mListener;

    // 仅支持在线音色时，低版本系统上锁定离线音色页并提示用户
    private boolean isOnlySupportOnline;

    public WindowTTSVoice(Context context) {
        super(context);
    }

    public WindowTTSVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowTTSVoice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Two-step handshake: onTTSChangeMode decides whether the switch may happen, and only if it
     * returns true is onTTSChangeVoice called. mTTSMode is assigned inside that call's argument,
     * so the stored mode changes only on acceptance. Example: with mode 1, tapping local voice "a"
     * calls onTTSChangeMode(0, "a"); if that returns false, mode stays 1 and no voice change is
     * sent.
     */
    private void onVoiceClick(TTSVoice voice, boolean isLocal) {
        if (mListener == null) {
            return;
        }

        String id = voice.getVoiceId();
        String name = voice.getVoiceName();
        boolean flg = true;
        if (isLocal) {//离线
            if (mListener != null)
                flg = mListener.onTTSChangeMode(0, id);
            if (flg && mListener != null)
                mListener.onTTSChangeVoice(mTTSMode = 0, id, name);
        } else {//网络
            if (mListener != null)
                flg = mListener.onTTSChangeMode(1, id);
            if (flg && mListener != null)
                mListener.onTTSChangeVoice(mTTSMode = 1, id, name);
        }
    }

    @Override
    public void build(int which) {
        super.build(which);
        enableAnimation();
        // 菜单
        ViewGroup contentView = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts_voice, null);
        mSlidingTab = (SlidingTabStrip) contentView.findViewById(R.id.sliding_tab);
        mSlidingTab.setDefaultColor(ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2", 1));
        mSlidingTab.setSelectedColor(getResources().getColor(R.color.theme_color_font));
        mViewPager = (ZYViewPager) contentView.findViewById(R.id.view_pager);
        mIvBack = (ImageView) contentView.findViewById(R.id.back);
        // tab
        mTabAdapter = new TabAdapter();
        // mcontentView
        mContentViews = new ArrayList<>();
        // online
        mOnlineListView = new ListView(PluginRely.getAppContext());
        mOnlineListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // 设置透明模式
        mOnlineListView.setCacheColorHint(0);
        // 去除点击颜色
        mOnlineListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mOnlineListView.setVerticalScrollBarEnabled(false); // 垂直
        mOnlineListView.setDivider(null);
        mOnlineListView.setVerticalScrollBarEnabled(false);
        mOnlineListView.setHorizontalScrollBarEnabled(false); // 水平
        mOnlineListView.setScrollingCacheEnabled(false); // 不缓冲
        mOnlineListView.setFadingEdgeLength(0); // 焦点旁边不渐退
        mOnlineListView.setScrollbarFadingEnabled(false); // 不滚动渐退
        // 滚动到边缘是否有水波纹
        mOnlineListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // voice_adapter
        mOnlineAdapter = new TTSVoiceAdapter();
        mOnlineAdapter.setData(mOnlineVoiceArray);
        mOnlineAdapter.setSelectedVoice(mTTSVoice);
        mOnlineListView.setAdapter(mOnlineAdapter);
        mOnlineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rapid repeat taps are ignored, but the analytics call still runs on this path as
                // well as on the normal one.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }

                TTSVoice voice = (TTSVoice) mOnlineAdapter.getItem(position);
                onVoiceClick(voice, false);

                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);

            }
        });
        mContentViews.add(mOnlineListView);
        // local
        mLocalListView = new ListView(APP.getAppContext());
        mLocalListView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // 设置透明模式
        mLocalListView.setCacheColorHint(0);
        // 去除点击颜色
        mLocalListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mLocalListView.setVerticalScrollBarEnabled(false); // 垂直
        mLocalListView.setDivider(null);
        mLocalListView.setVerticalScrollBarEnabled(false);
        mLocalListView.setHorizontalScrollBarEnabled(false); // 水平
        mLocalListView.setScrollingCacheEnabled(false); // 不缓冲
        mLocalListView.setFadingEdgeLength(0); // 焦点旁边不渐退
        mLocalListView.setScrollbarFadingEnabled(false); // 不滚动渐退
        // 滚动到边缘是否有水波纹
        mLocalListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // voice_adapter
        mLocalAdapter = new TTSVoiceAdapter();
        mLocalAdapter.setData(mLocalVoiceArray);
        mLocalAdapter.setSelectedVoice(mTTSVoice);
        mLocalListView.setAdapter(mLocalAdapter);
        mLocalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long l) {
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, arg1, position);
                    return;
                }

                TTSVoice voice = (TTSVoice) mLocalAdapter.getItem(position);
                onVoiceClick(voice, true);
                SensorsDataAutoTrackHelper.trackListView(adapterView, arg1, position);
            }
        });
        mContentViews.add(mLocalListView);
        // tab
        mTabAdapter.changeDataAndNotifyChanged(mContentViews);
        mViewPager.setAdapter(mTabAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setDelegateTabClickListener(new SlidingTabStrip.DelegateTabClickListener() {

            @Override
            public void onTabClick(int position) {
                // 仅支持在线引擎时，低版本系统锁定离线页
                if (position == 1 && isOnlySupportOnline && Build.VERSION.SDK_INT < 23) {
                    mViewPager.setCurrentItem(0);
                    APP.showToast("抱歉，离线音色因系统升级暂停使用");
                    return;
                }
                mViewPager.setCurrentItem(position);
            }
        });

        mSlidingTab.setDelegatePageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                //空实现
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //空实现
            }

            @Override
            public void onPageSelected(int position) {
                mSelectTab = position;
            }
        });

        addButtom(contentView);
        // Mode 1 opens the online page (0). Every other mode, including the fallback that
        // setCheckedTTS stores for unknown types, opens the local page (1).
        if (mTTSMode == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
        // Swiping is also turned off under the same condition, so the tab-click lock cannot be
        // bypassed by dragging.
        if (isOnlySupportOnline && Build.VERSION.SDK_INT < 23) {
            mViewPager.setCanScroll(false);
        }
        contentView.setBackgroundColor(ReadThemeUtils.getCurrentTextColor());
        ReadThemeUtils.tintImage(mIvBack, ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2", 1));
        contentView.findViewById(R.id.line).setBackgroundColor(ReadThemeUtils.getColorForThemeWithAlpha("theme_bg2", 0.1f));
    }

    /**
     * Re-applies mTTSVoice to both lists and moves the pager to the page for mTTSMode, using the
     * same mapping as build. The adapters are created in build, so build must have run first.
     */
    public void changeMode() {
        mLocalAdapter.setSelectedVoice(mTTSVoice);
        mLocalAdapter.notifyDataSetChanged();
        mOnlineAdapter.setSelectedVoice(mTTSVoice);
        mOnlineAdapter.notifyDataSetChanged();
        if (mTTSMode == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Highlights the given id in both lists. It does not change mTTSVoice or the visible page, so
     * a later changeMode restores the highlight from mTTSVoice.
     */
    public void changeVoiceSuccess(String id) {
        mLocalAdapter.setSelectedVoice(id);
        mLocalAdapter.notifyDataSetChanged();
        mOnlineAdapter.setSelectedVoice(id);
        mOnlineAdapter.notifyDataSetChanged();
    }

    /**
     * Pairs keys with names by index and stops at the shorter array. For example, 3 keys and 2
     * names give 2 voices. If either array of a pair is null, that list is not replaced.
     */
    public void init(String[] localKeys, String[] localNames, String[] onlineKeys, String[] onlineNames, boolean isOnlySupportOnline) {

        if (onlineKeys != null && onlineNames != null) {
            mOnlineVoiceArray = new ArrayList<>();
            for (int i = 0; i < Math.min(onlineKeys.length, onlineNames.length); i++) {
                mOnlineVoiceArray.add(new TTSVoice(onlineKeys[i], onlineNames[i]));
            }
        }
        if (localKeys != null && localNames != null) {

            mLocalVoiceArray = new ArrayList<>();
            for (int i = 0; i < Math.min(localKeys.length, localNames.length); i++) {
                mLocalVoiceArray.add(new TTSVoice(localKeys[i], localNames[i]));
            }
        }
        this.isOnlySupportOnline = isOnlySupportOnline;

    }

    /**
     * Type 1 takes the online value; every other type, including unknown ones, takes the local
     * value. The raw type is still stored, so type 2 stores mode 2 and later shows the local page.
     */
    public void setCheckedTTS(int type, String localValue, String onlineValue) {
        mTTSMode = type;
        if (type == 1) {
            mTTSVoice = onlineValue;
        } else if (type == 0) {
            mTTSVoice = localValue;
        } else {
            mTTSVoice = localValue;
        }
    }


    /**
     * Serves the prebuilt list views as pager pages. It keeps a reference to the list it is given,
     * not a copy.
     */
    class TabAdapter extends PagerAdapter {
        private List<View> mContentViews;

        public void changeDataAndNotifyChanged(List<View> list) {
            mContentViews = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mContentViews == null ? 0 : mContentViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view only when the position still falls inside the current list.
            if (position < mContentViews.size()) {
                container.removeView(mContentViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject compares by
            // identity.
            View view = mContentViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 0 is titled online and page 1 local; any other position gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = WindowTTSVoice.this.getResources().getString(R.string.tts_menu_online);
                    break;
                case 1:
                    title = WindowTTSVoice.this.getResources().getString(R.string.tts_menu_local);
                    break;

                default:
                    break;
            }
            return title;
        }
    }

    public void setOnTTSVoiceChangedListener(OnTTSVoiceChangedListener l) {
        mListener = l;
    }

    /**
     * menuId is 0 for local and 1 for online. The boolean from onTTSChangeMode decides whether
     * onTTSChangeVoice is called.
     */
    public interface OnTTSVoiceChangedListener {
        boolean onTTSChangeMode(int menuId, String text);

        void onTTSChangeVoice(int menuId, String key, String text);
    }

}
