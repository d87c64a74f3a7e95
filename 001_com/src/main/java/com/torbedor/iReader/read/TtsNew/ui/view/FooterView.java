/*
 * A single list footer that shows one of several load states by switching three child views: a
 * centered tip text, an error block with an icon above a message, and a ball progress bar. Each
 * setIs method records the state, sets the footer height, and leaves at most one child visible.
 * The height is the full parent height for first load, load error and no data; the fixed 50dp
 * footer height for loading more, pull to load and invisible; and wrapped content otherwise.
 * setStatus maps a status code to these methods, and the click handler reads the recorded state at
 * click time to pick a retry callback.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

/**
 * 列表foot的控件
 */
public class FooterView extends RelativeLayout {
    /**
     * Status codes accepted by setStatus; any other value leaves the footer unchanged.
     */
    public static final int STATUS_LOADING = 0;// 加载中
    public static final int STATUS_LOADING_MORE = 1;// 还有更多数据，可以加载更多了
    public static final int STATUS_NO_MORE = 2;// 列表没有更多数据了
    public static final int STATUS_NO_DATA = 3;// 没有评论数据
    public static final int STATUS_LOAD_ERROR = 4;// 加载数据失败
    public static final int STATUS_LOAD_MORE_ERROR = 5;// 加载更多失败
    public static final int STATUS_PULL_TO_LOAD_MORE = 6;// 上拉加载更多
    // 提示文字隐藏但保留Footer高度
    public static final int STATUS_INVISIBLE = 7;
    // 这个状态用于Footer初始化时候，默认状态
    public static final int STATUS_INIT = -1;
    // 加载失败的提示语
    public final String sLoadErrorTips = "加载失败，点击重试~";
    /**
     * Holds 0, the value of STATUS_LOADING, until the first setIs call; getStatus and the click
     * handler read it.
     */
    private int mLoadStatus;// Footer的加载数据状态
    private TextView mTvTips;// Footer默认的提示文字
    private LinearLayout mErrorLayout;
    private ImageView mErrorIcon;// Footer的数据异常图标
    private TextView mErrorTextView;// Footer的数据异常文案
    private BallProgressBar mBallProgressBar;// Footer初始化的时候加载图,和加载更多的加载图
    private int mFooterHeight;// 默认Footer高度

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The footer sets its own layout params here so the setIs methods can change
        // getLayoutParams().height before the view is attached.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        mFooterHeight = Util.dipToPixel(context, 50);
        int marginTop = Util.dipToPixel(context, 15);
        mTvTips = new TextView(context);
        mTvTips.setTextSize(14);
        mTvTips.setTextColor(Color.parseColor("#999999"));
        mTvTips.setGravity(Gravity.CENTER);
        // The tip has the fixed footer height and is centered horizontally; its gravity centers
        // the text vertically within that height.
        mTvTips.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, mFooterHeight));
        ((LayoutParams) mTvTips.getLayoutParams()).addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mTvTips);

        mErrorTextView = new TextView(context);
        mErrorTextView.setTextSize(14);
        mErrorTextView.setTextColor(Color.parseColor("#999999"));
        // Uses LinearLayout params because this text lives in the vertical error layout, not
        // directly in this RelativeLayout.
        mErrorTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mErrorTextView.getLayoutParams()).topMargin = marginTop;
        ((LinearLayout.LayoutParams) mErrorTextView.getLayoutParams()).bottomMargin = marginTop;

        mErrorIcon = new ImageView(context);
        mErrorIcon.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 150), Util.dipToPixel(context, 100)));

        mErrorLayout = new LinearLayout(context);
        mErrorLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mErrorLayout.setOrientation(LinearLayout.VERTICAL);
        mErrorLayout.setGravity(Gravity.CENTER);
        // Index 0 for the icon and 1 for the text put the image above the message.
        mErrorLayout.addView(mErrorIcon, 0);
        mErrorLayout.addView(mErrorTextView, 1);
        ((LayoutParams) mErrorLayout.getLayoutParams()).addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mErrorLayout);

        mBallProgressBar = new BallProgressBar(context);
        mBallProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) mBallProgressBar.getLayoutParams()).addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mBallProgressBar);

        // Only the progress bar starts hidden; the tip and the error block stay visible, though
        // empty, until a setIs call picks a state.
        mBallProgressBar.setVisibility(GONE);
    }

    public int getStatus() {
        return mLoadStatus;
    }

    public void setIsInvisible() {
        mLoadStatus = STATUS_INVISIBLE;
        getLayoutParams().height = mFooterHeight;

        mTvTips.setVisibility(INVISIBLE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setIsLoadError() {
        mLoadStatus = STATUS_LOAD_ERROR;
        // Filling the parent lets the centered error block sit in the middle of the whole
        // available area rather than in a short strip.
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        mErrorIcon.setImageResource(R.drawable.icon_loading_error);
        mErrorTextView.setText(sLoadErrorTips);

        mTvTips.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setIsLoadMoreError() {
        mLoadStatus = STATUS_LOAD_MORE_ERROR;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        mTvTips.setText("加载失败，点击重试~");
        mTvTips.setVisibility(VISIBLE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setIsLoading() {
        mLoadStatus = STATUS_LOADING;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        // Loading and loading more share the progress bar but give it different heights, so each
        // state sets the height itself instead of relying on the previous state.
        mBallProgressBar.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        mTvTips.setVisibility(GONE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.setVisibility(VISIBLE);
    }

    public void setIsLoadingMore() {
        mLoadStatus = STATUS_LOADING_MORE;
        getLayoutParams().height = mFooterHeight;
        mTvTips.setVisibility(GONE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.getLayoutParams().height = mFooterHeight;
        mBallProgressBar.setVisibility(VISIBLE);
    }

    /**
     * The text is shown as given; only setStatus substitutes a default when it is empty.
     */
    public void setIsNoData(String noDateTips) {
        mLoadStatus = STATUS_NO_DATA;
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
        mErrorIcon.setImageResource(R.drawable.icon_no_comment);
        mErrorTextView.setText(noDateTips);
        mTvTips.setVisibility(GONE);
        mErrorLayout.setVisibility(VISIBLE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setIsNoMore(String text) {
        mLoadStatus = STATUS_NO_MORE;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        mTvTips.setText(text);
        mTvTips.setVisibility(VISIBLE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setIsNoStatus() {
        // Returns to the initial code -1 with every child hidden and a wrapped height.
        mLoadStatus = STATUS_INIT;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        mTvTips.setVisibility(GONE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setIsPullToLoad() {
        mLoadStatus = STATUS_PULL_TO_LOAD_MORE;
        getLayoutParams().height = mFooterHeight;
        mTvTips.setText("上拉加载更多");
        mTvTips.getLayoutParams().height = mFooterHeight;
        mTvTips.setVisibility(VISIBLE);
        mErrorLayout.setVisibility(GONE);
        mBallProgressBar.setVisibility(GONE);
    }

    public void setOnViewClickListener(OnFooterViewClickListener listener) {
        // Each call replaces the view's click listener; the listener argument is captured here,
        // while mLoadStatus is read at click time, not at registration.
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener, the click is still tracked before returning.
                if (listener == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Clicks in any state other than the two error states are only tracked and call no
                // callback.
                if (STATUS_LOAD_ERROR == mLoadStatus) {
                    listener.onLoadErrorClick();
                } else if (STATUS_LOAD_MORE_ERROR == mLoadStatus) {
                    listener.onLoadMoreErrorClick();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setStatus(int status, String text) {
        switch (status) {
            case STATUS_LOADING:
                setIsLoading();
                break;
            case STATUS_LOADING_MORE:
                setIsLoadingMore();
                break;
            case STATUS_NO_MORE:
                // Only the no-more and no-data cases use text; every other case ignores it.
                setIsNoMore(text);
                break;
            case STATUS_NO_DATA:
                // For example, setStatus(STATUS_NO_DATA, null) or setStatus(STATUS_NO_DATA, "")
                // shows "没有找到数据~", since TextUtils.isEmpty covers both.
                if (TextUtils.isEmpty(text)) {
                    text = "没有找到数据~";
                }
                setIsNoData(text);
                break;
            case STATUS_LOAD_ERROR:
                setIsLoadError();
                break;
            case STATUS_LOAD_MORE_ERROR:
                setIsLoadMoreError();
                break;
            case STATUS_PULL_TO_LOAD_MORE:
                setIsPullToLoad();
                break;
            case STATUS_INVISIBLE:
                setIsInvisible();
                break;
            case STATUS_INIT:
                setIsNoStatus();
                break;
        }
    }

    /**
     * Retry callbacks; which one fires depends on whether the full-page load or the load-more
     * request failed.
     */
    public interface OnFooterViewClickListener {
        void onLoadErrorClick();

        void onLoadMoreErrorClick();
    }
}
