/*
 * Builds a bottom-dialog view that holds a tab strip above a view pager, and links both to a list
 * of tab entries. The constructor inflates the layout and sets text sizes, padding and pager
 * height, but leaves the pager without an adapter. setListData must then be called to pass the
 * entries to the adapter, attach it to the pager, bind the strip to the pager and send tab clicks
 * to page changes. getContnetView returns the inflated root for the caller to show.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.adapter.TabAdapter;
import com.torbedor.iReader.read.TtsNew.bean.TabBean;
import com.torbedor.iReader.read.TtsNew.ui.view.VoiceSlidingTabStrip;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;

import java.util.ArrayList;

public class TTSCanPlayListManager {
    private Context                        mContext;
    private VoiceSlidingTabStrip           mSlidingTab;
    private ZYViewPager                    mViewPager;
    private ArrayList<TabBean>             mContents;
    private ViewGroup                      mContentView;
    private TabAdapter                     mTabAdapter;

    public TTSCanPlayListManager(Context mContext) {
        this.mContext = mContext;
        initViews();
    }

    private void initListener() {
        // Runs only from setListData, so the adapter receives whatever list was passed there.
        mTabAdapter.changeDataAndNotifyChanged(mContents);
        mViewPager.setAdapter(mTabAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setDelegateTabClickListener(new VoiceSlidingTabStrip.DelegateTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // A tap on tab N selects pager page N, so tab order and page order must match.
                mViewPager.setCurrentItem(index);
            }
        });
    }

    private void initViews() {

        mContentView = (ViewGroup) View.inflate(mContext, R.layout.pop_read_tts_tab_bottom_dialog, null);
        mSlidingTab = (VoiceSlidingTabStrip) mContentView.findViewById(R.ResourceIds.sliding_tab);
        mSlidingTab.setTabSelectTextSize(16);
        mSlidingTab.setTabTextSize(14);
        mSlidingTab.setTabPaddingLeftRight(Util.dipToPixel2(12));
        mViewPager = (ZYViewPager) mContentView.findViewById(R.ResourceIds.view_pager);
        // The cast assumes the pager sits directly inside a LinearLayout in this layout; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        // The pager height is the display height minus 200 dp converted to pixels, which leaves
        // room for the rest of the dialog.
        layoutParams.height = PluginRely.getDisplayHeight() - Util.dipToPixel2(200);
        mViewPager.setLayoutParams(layoutParams);
        mTabAdapter = new TabAdapter();
        // Starts as an empty list so the field is non-null until setListData replaces it.
        mContents = new ArrayList<>();
    }

    public View getContnetView() {
        return mContentView;
    }

    public void onRelease(){
        // Only the context reference is dropped; the inflated views, adapter and listener stay as
        // they are.
        mContext = null;
    }

    public void setListData(ArrayList<TabBean> data) {
        // Keeps the caller's list object itself, so later changes the caller makes to it are
        // shared with this manager.
        this.mContents = data;
        initListener();
    }

}
