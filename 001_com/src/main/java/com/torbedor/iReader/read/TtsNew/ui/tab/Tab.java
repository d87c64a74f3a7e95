/*
 * Holds the state of one tab: its title, section number and paging counters, plus either a
 * RecyclerView or a plain container view. The RecyclerView constructors all lead into
 * initRecyclerView, which wraps the caller's adapter in a TTSRecyclerViewAdapter. The ViewGroup
 * constructor stores only the container and leaves the RecyclerView null. Page and count values
 * are only stored and returned here, so callers must keep them in step with the data.
 */
package com.torbedor.iReader.read.TtsNew.ui.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.read.TtsNew.ui.view.TTSRecyclerViewAdapter;

public class Tab {
    public static final String TAG_CONTENT = "mContent";
    public static final String TAG_ICON = "icon";
    private final Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Set only by the ViewGroup constructor; tabs built with a RecyclerView keep it null.
     */
    private ViewGroup mContainerView; // 目录的容器
    private String mTitle;
    private int mSection;
    //    总页数
    private int mTotalPage = 0;
    // 总数据条数
    public int mTotalDataCount = 0;
    //当前页
    private int mCurrentPage = 0;
    // 设置每页的数量
    public final int PAGE_SIZE = 30;

    /**
     * With no list or adapter given, a full-size RecyclerView is created and a null inner adapter
     * is handed to the wrapper.
     */
    public Tab(Context context, String title) {
        this(context, title, null, null);
    }

    public Tab(Context context, String title, RecyclerView rv) {
        this(context, title, rv, null);
    }

    public Tab(Context context, String title, RecyclerView.Adapter adapter) {
        this(context, title, null, adapter);
    }

    public Tab(Context context, String title, RecyclerView rv, RecyclerView.Adapter adapter) {
        mTitle = title;
        mContext = context;
        initRecyclerView(rv, adapter);
    }

    public Tab(Context context, String title, ViewGroup view) {
        mTitle = title;
        mContext = context;
        mContainerView = view;
    }

    /**
     * A null rv means a new RecyclerView sized MATCH_PARENT on both axes is made. In either case
     * the list gets a vertical LinearLayoutManager and the wrapping adapter, so getRealAdapter has
     * to unwrap to reach the caller's adapter.
     */
    private void initRecyclerView(RecyclerView rv, RecyclerView.Adapter adapter) {
        if (rv == null) {
            mRecyclerView = new RecyclerView(mContext);
            mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mRecyclerView = rv;
        }

        TTSRecyclerViewAdapter ttsAdapter = new TTSRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(ttsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 关闭越界滚动效果

        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mRecyclerView.setItemAnimator(null);
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * The adapter set in initRecyclerView is the wrapper, so this cast unwraps it back to the
     * adapter given at construction.
     */
    public RecyclerView.Adapter getRealAdapter() {
        return ((TTSRecyclerViewAdapter) mRecyclerView.getAdapter()).getInnerAdapter();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public int getSection() {
        return mSection;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTotalDataCount() {
        return mTotalDataCount;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    /**
     * Notifies the wrapper adapter. The null checks make this a no-op for container-only tabs,
     * whose RecyclerView is null.
     */
    public void notifyDataChanged() {
        if (getRecyclerView() != null && getRecyclerView().getAdapter() != null) {
            getRecyclerView().getAdapter().notifyDataSetChanged();
        }
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setSection(int section) {
        mSection = section;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTotalDataCount(int totalDataCount) {
        mTotalDataCount = totalDataCount;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }
}
