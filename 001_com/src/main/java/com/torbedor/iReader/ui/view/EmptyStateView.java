/*
 * Shows one of three placeholder views inside a parent ViewGroup: loading, network error or empty,
 * as the LoadStateHandler callbacks onLoading, onError and onNone are called. Each placeholder is
 * built in code the first time it is needed and reused afterwards. showView keeps at most one
 * placeholder attached: it removes the current one through hide before adding the next, and
 * records it in currentView, which isHide also reads. The empty text and the retry callback can be
 * changed at any time, because the empty view reads the stored text when built and the error view
 * reads the callback on each click.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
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
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.Util;

public class EmptyStateView implements loadstate.LoadStateHandler {
    /**
     * The container that placeholders are added to; it also supplies the Context used to build
     * them.
     */
    private ViewGroup parent;
    private View emptyView;
    private TextView tv_content;
    private View loadingView;
    private View errorView;
    /**
     * Default text for the empty view, used when that view is first built; setEmptyText replaces
     * it.
     */
    private CharSequence emptyContent = "没有更多内容啦～";
    /**
     * The placeholder now attached to parent, or null when none is; hide, isHide and showView all
     * rely on it.
     */
    private View currentView;
    private View.OnClickListener retryListener;

    public EmptyStateView(ViewGroup parent) {
        this.parent = parent;
    }
    /**
     * Builds only once; the image, the message and the retry label are stacked in a vertical
     * container centered by gravity.
     */
    private void createErrorView() {
        if (errorView == null) {
            Context context = getContext();
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.icon_network_error);
            container.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(context);
            title.setText("咦，好像没网了？");
            title.setTextColor(0xFF999999);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Util.dipToPixel(context, 24);
            container.addView(title, lp);

            TextView retry = new TextView(context);
            retry.setText("点击重试");
            retry.setTextColor(0xFFF0D000);
            retry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            retry.setGravity(Gravity.CENTER);
            // The 16.5 dp corner radius is half of the 33 dp height set below, so the label's
            // short ends come out fully round.
            retry.setBackgroundDrawable(Util.getShapeRoundBg(Util.dipToPixel(context, 0.67f), 0xFFF0D000, Util.dipToPixel(context, 16.5f), 0));
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(Util.dipToPixel(context, 133), Util.dipToPixel(context, 33));
            lp2.topMargin = Util.dipToPixel(context, 24);
            container.addView(retry, lp2);
            errorView = container;
            // The whole container, not just the retry label, takes the click; retryListener is
            // read at click time, so setting it after the view exists still works.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (retryListener != null) {
                        retryListener.onClick(view);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }


    /**
     * Builds only once a 50 dp square Lottie animation centered in a FrameLayout; it repeats
     * forever from the start and begins playing at creation, not when first shown.
     */
    private void createLoadingView() {
        if (loadingView == null) {
            Context context = getContext();
            int wh = Util.dipToPixel(context, 50);
            FrameLayout content = new FrameLayout(context);
            LottieAnimationView loadingViewNormal = new LottieAnimationView(context);
            loadingViewNormal.setId(R.id.loading_progressBar);
            loadingViewNormal.setAnimation(MineRely.getRawJumpResources());
            loadingViewNormal.setRepeatCount(LottieDrawable.INFINITE);
            loadingViewNormal.setRepeatMode(LottieDrawable.RESTART);//设置动画模式
            loadingViewNormal.playAnimation();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wh, wh);
            lp.gravity = Gravity.CENTER;
            content.addView(loadingViewNormal, lp);
            loadingView = content;
        }
    }


    /**
     * Builds only once; the text view is kept in tv_content so setEmptyText can update it after
     * creation.
     */
    private void createEmptyView() {
        if (emptyView == null) {
            Context context = getContext();
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.icon_none_msg);
            container.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView title = new TextView(context);
            title.setText(emptyContent);
            title.setTextColor(0xFF999999);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Util.dipToPixel(context, 24);
            container.addView(title, lp);
            tv_content = title;
            emptyView = container;
        }
    }

    /**
     * Stores the text for a view not yet built and also updates an already built one directly.
     */
    public void setEmptyText(CharSequence content) {
        emptyContent = content;
        if (tv_content != null) {
            tv_content.setText(emptyContent);
        }
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Showing the current view again does nothing, so repeated onLoading calls do not remove and
     * re-add it; otherwise, e.g. loading then error leaves only the error view in parent.
     */
    protected void showView(@NonNull View view) {
        if (currentView == view) {
            return;
        }
        hide();
        // addView without layout params appends the view as the last child, so it draws over the
        // parent's earlier children.
        parent.addView(view);
        currentView = view;
    }

    protected Context getContext() {
        return parent.getContext();
    }

    @Override
    public void hide() {
        // Only detaches the view; the built views are kept for reuse by later show calls.
        if (currentView != null) {
            Util.removeView(currentView);
            currentView = null;
        }
    }

    @Override
    public boolean isHide() {
        return currentView == null;
    }

    @Override
    public void onError() {
        createErrorView();
        showView(errorView);
    }

    @Override
    public void onLoading() {
        createLoadingView();
        showView(loadingView);
    }

    @Override
    public void onNone() {
        createEmptyView();
        showView(emptyView);
    }
}
