/*
 * RecyclerView holder that shows the presenter's single feed ad view inside a bare FrameLayout.
 * bindHolder clears the old content, detaches the ad view from any earlier parent, gives it a
 * rounded translucent background and adds it. It then sends the ad view a bind command with a
 * callback that removes this item when the ad replies with a close command. Exposure registration
 * is posted 400 ms later, once per FeedAdBean through its exposed flag. Pause and resume forward
 * lifecycle commands only while channel cards are enabled and a bean and an ad view are bound.
 */
package com.torbedor.iReader.read.TtsNew.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.tools.ChannelCardUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * @desc TTS播放页自渲染频道卡片
 */
public class ChannelCardHolderNew extends BaseHolder {
    /**
     * Shared ad instance taken from the presenter on each bind and set to null by clearData.
     */
    private IAdView mAdView;
    private ViewGroup mItemView;
    private TTSPlayPage.FeedAdBean feedAdBean;
    private TTSPlayerPresenter mPresenter;
    /**
     * Built on first use and then reused; it keeps the bean and presenter from that first call,
     * while the adapter position is read when the reply arrives.
     */
    private Callback mCallback;

    public ChannelCardHolderNew(Context context, BasePresenter presenter) {
        super(getView(context), presenter);
    }

    private Callback getCallback(TTSPlayPage.FeedAdBean feedAdBean, TTSPlayerPresenter presenter) {
        if (mCallback == null) {
            mCallback = new Callback() {
                @Override
                public void onReply(Bundle bundle, Object... objects) {
                    if (bundle != null) {
                        String command = bundle.getString("transact_command");
                        if (!TextUtils.isEmpty(command) && "COMMAND_CHANNEL_CARD_CLOSE_AD".equals(command)) {
                            presenter.deleteItem(feedAdBean,getAdapterPosition());
                        }
                    }
                }
            };
        }
        return mCallback;
    }

    private static ViewGroup getView(Context context) {
        // The card has 20dp margins on the left, top and right and no bottom margin.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup contentView = new FrameLayout(context);
        int dipToPixel = Util.dipToPixel(context, 20);
        layoutParams.setMargins(dipToPixel, dipToPixel, dipToPixel, 0);
        contentView.setLayoutParams(layoutParams);
        return contentView;
    }

    private void transactBinderHolder(TTSPlayPage.FeedAdBean feedAdBean, TTSPlayerPresenter presenter) {
        if (mAdView != null) {
            Bundle bundle = new Bundle();
            bundle.putString("transact_command", "COMMAND_CHANNEL_CARD_BINDER_HOLDER");
            mAdView.transact(bundle, getCallback(feedAdBean, presenter));
        }
    }

    private void transactExpose() {
        // With no handler nothing is sent, yet bindHolder still marks the bean as exposed.
        if (PluginRely.getIreaderHander() != null) {
            PluginRely.getIreaderHander().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The ad view is checked again when the task runs, because clearData may have
                    // set it to null during the 400 ms delay.
                    if (mAdView != null) {
                        PluginRely.isDebuggable();
                        Bundle bundle = new Bundle();
                        bundle.putString("transact_command", "register_view_for_interaction");
                        mAdView.transact(bundle, null);
                    }
                }
            },400);
        }
    }

    @Override
    public void bindHolder(HolderBean holderBean, int totalItemCount) {
        super.bindHolder(holderBean, totalItemCount);
        if (mItemView == null) {
            return;
        }
        // Old children are removed before the presenter checks, so a recycled holder that cannot
        // bind shows an empty card rather than a stale ad.
        if (mItemView.getChildCount() > 0) {
            //清除所有子View
            mItemView.removeAllViews();
        }
        if (presenter == null || !presenter.isViewAttached()) {
            return;
        }
        Context context = mItemView.getContext();
        mPresenter = (TTSPlayerPresenter) presenter;
        feedAdBean = (TTSPlayPage.FeedAdBean) holderBean;
        mAdView = mPresenter.getFeedAdView();
        if (mAdView == null) {
            return;
        }
        // The single ad view may still sit in another holder; Android throws IllegalStateException
        // when addView gets a child that already has a parent.
        if (((View) mAdView).getParent() != null) {
            ((ViewGroup) ((View) mAdView).getParent()).removeView((View) mAdView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // 0x26 alpha is 38 of 255, about 15 percent white, and it is used for both the stroke and
        // the fill.
        int backgroundColor = 0x26FFFFFF;
        Drawable radiusStrokeDrawable = ShapeDrawableUtil.createRadiusStrokeDrawable(1, backgroundColor, Util.dipToPixel(context,8),backgroundColor);
        ((View) mAdView).setBackgroundDrawable(radiusStrokeDrawable);
        mItemView.addView((View) mAdView, layoutParams);
        // The presenter's closed flag is cleared each time the card is put back on screen.
        mPresenter.setFeedAdClosed(false);

        transactBinderHolder(feedAdBean, mPresenter);
        // The flag lives on the bean, so scrolling the same bean back into view does not register
        // exposure a second time.
        if (!feedAdBean.exposed) {
            transactExpose();
            feedAdBean.exposed = true;
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        if (mItemView != null) {
            mItemView.removeAllViews();
        }
        mAdView = null;
    }

    @Override
    protected void createHolder(View view) {
        super.createHolder(view);
        mItemView = (ViewGroup) view;
    }

    public void deleteSelf() {
        if (mPresenter != null && mPresenter.isViewAttached() && feedAdBean != null) {
            try {
                // Any exception from the delete is swallowed, so a failed removal leaves the card
                // in place.
                mPresenter.deleteItem(feedAdBean, getAdapterPosition());
            } catch (Exception ignored) {

            }
        }
    }

    public void onDestroy() {
        clearData();
    }

    public void onPauseTransact() {
        // When channel cards are disabled, the ad view gets no lifecycle commands at all.
        if (!ChannelCardUtil.isChannelCardEnabled()) {
            return;
        }
        if (feedAdBean != null && mAdView != null && presenter != null) {
            Bundle param = new Bundle();
            param.putString("transact_command", "COMMAND_CHANNEL_CARD_ON_PAUSE");
            param.putString("position", "PLAYEBOTTOM");
            mAdView.transact(param, null);
        }
    }

    public void onResumeTransact() {
        if (!ChannelCardUtil.isChannelCardEnabled()) {
            return;
        }
        if (feedAdBean != null && mAdView != null && presenter != null) {
            Bundle param = new Bundle();
            param.putString("transact_command", "COMMAND_CHANNEL_CARD_ON_RESUME");
            param.putString("position", "PLAYEBOTTOM");
            mAdView.transact(param, null);
        }
    }

    /**
     * pause and resume only delegate to the transact methods, which keep the same guards.
     */
    public void pause() {
        onPauseTransact();
    }

    public void resume() {
        onResumeTransact();
    }
}
