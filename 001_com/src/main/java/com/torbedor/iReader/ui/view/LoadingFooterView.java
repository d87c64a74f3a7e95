/*
 * Acts as a 60dp-tall list footer that shows one of three states: a looping loading animation with
 * a caption, a tap-to-retry error message, or a no-more-items image. The LoadStateView methods
 * onLoading, onError and showNoMore each show one of these children and hide the other two. Only
 * onError makes the whole footer clickable, and the click goes to whatever listener
 * setRetryListener last stored.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import loadstate.LoadStateView;

public class LoadingFooterView extends FrameLayout implements LoadStateView {

    private ViewGroup loadingContainer;
    private View errorView;
    private View noMoreView;
    /**
     * Looks up clickListener at click time, so setRetryListener may be called before or after
     * onError; with no listener set, the tap is still tracked but does nothing else.
     */
    private OnClickListener retryClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private OnClickListener clickListener;

    public LoadingFooterView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        int padding = Util.dipToPixel(context, 4);
        int progressSize = Util.dipToPixel(context, 30);
        int height = Util.dipToPixel(context, 60);

        // -1 is MATCH_PARENT, so the footer is full width with a fixed 60dp height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, height));

        LinearLayout loadingContainer = new LinearLayout(context);
        loadingContainer.setOrientation(LinearLayout.VERTICAL);

        LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        addView(loadingContainer, containerLp);
        this.loadingContainer = loadingContainer;

        LottieAnimationView progressView = new LottieAnimationView(context);
        progressView.setId(R.id.loading_progressBar);
        progressView.setAnimation(R.raw.bottom_loading);
        // The animation is started at construction and repeats forever, so it is already running
        // whenever the loading state is shown.
        progressView.setRepeatCount(LottieDrawable.INFINITE);
        progressView.setRepeatMode(LottieDrawable.RESTART);
        progressView.playAnimation();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(progressSize, progressSize);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        loadingContainer.addView(progressView, lp);

        TextView textView = new TextView(context);
        textView.setText("加载中");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.LTGRAY);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        loadingContainer.addView(textView, lp);

        textView = new TextView(context);
        textView.setText("加载失败，点击重试～");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.LTGRAY);
        textView.setCompoundDrawablePadding(padding);
        // Puts the refresh icon to the left of the error text with a 4dp gap.
        textView.setCompoundDrawablesWithIntrinsicBounds(PluginRely.getDrawable(R.drawable.ic_list_refresh), null, null, null);
        LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        addView(textView, flp);
        errorView = textView;

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_list_nomore);
        flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        addView(imageView, flp);
        noMoreView = imageView;

        // All three states start hidden, so nothing shows until one of the state methods is
        // called; imageView here is the same view as noMoreView.
        Util.hideView(loadingContainer, errorView, imageView);
    }

    @Override
    public void showNoMore() {
        // Clearing the click listener stops taps from triggering a retry once there is nothing
        // more to load.
        setOnClickListener(null);
        Util.showViews(noMoreView);
        Util.hideView(loadingContainer, errorView);
    }

    public void setRetryListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError() {
        // The whole footer, not just the text, becomes the retry target.
        setOnClickListener(retryClickListener);
        Util.showViews(errorView);
        Util.hideView(loadingContainer, noMoreView);
    }

    @Override
    public void onLoading() {
        // The click listener is removed again, so a tap during loading cannot start a second
        // retry.
        setOnClickListener(null);
        Util.showViews(loadingContainer);
        Util.hideView(errorView, noMoreView);
    }

    @Override
    public View getView() {
        return this;
    }
}
