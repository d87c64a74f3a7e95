/*
 * Switches between a ring progress indicator and a login button inside one FrameLayout, routing
 * taps on each to a matching callback of OnGoldLayoutClickListener. initViews builds both children
 * once. showProgress picks which one is visible, updateProgress feeds the ring, and updateTheme
 * recolours the login button and hands the theme key to the ring. The login button's tint starts
 * as the default accent colour and is replaced by the theme's sub-text colour on each main-thread
 * theme update.
 */
package com.torbedor.iReader.task.gold.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class NoTipGoldProgressLayout extends FrameLayout {

    private RingProgressBar progressBar;
    private TextView loginTextView;
    /**
     * Set through setOnGoldLayoutClickListener; until then, taps are only tracked.
     */
    private OnGoldLayoutClickListener clickListener;
    /**
     * Kept so updateTheme can re-tint the same drawable instead of reloading it each time.
     */
    private Drawable loginBackground;

    public NoTipGoldProgressLayout(Context context) {
        this(context, null);
    }

    public NoTipGoldProgressLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoTipGoldProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        progressBar = new RingProgressBar(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dipToPixel2(24), Util.dipToPixel2(24));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        progressBar.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Ring taps go to onProgressLayoutClick when a listener is set; tracking runs
                // either way.
                if (clickListener != null) {
                    clickListener.onProgressLayoutClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addView(progressBar, layoutParams);

        loginTextView = new TextView(context);
        loginTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        loginTextView.setTextColor(GoldUtil.getAccentColor(null));
        loginBackground = APP.getResources().getDrawable(R.drawable.bg_gold_unlogin);
        // SRC_ATOP paints the accent colour over the drawable's visible pixels, keeping its shape.
        loginBackground.setColorFilter(GoldUtil.getAccentColor(null), PorterDuff.Mode.SRC_ATOP);
        loginTextView.setBackground(loginBackground);
        loginTextView.setGravity(Gravity.CENTER);
        loginTextView.setText("登录赚钱");
        loginTextView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Login taps go to onUnloginLayoutClick when a listener is set.
                if (clickListener != null) {
                    clickListener.onUnloginLayoutClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LayoutParams params = new LayoutParams(Util.dipToPixel2(74), Util.dipToPixel2(20));
        addView(loginTextView, params);
    }

    public void release() {
    }

    public void setOnGoldLayoutClickListener(OnGoldLayoutClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * @param show true 显示进度; false 显示登录按钮
     */
    public void showProgress(boolean show) {
        // Exactly one child is visible; the hidden one is GONE, so it takes no space.
        if (show) {
            progressBar.setVisibility(VISIBLE);
            loginTextView.setVisibility(GONE);
        } else {
            progressBar.setVisibility(GONE);
            loginTextView.setVisibility(VISIBLE);
        }
    }

    public void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.update(progress);
        }
    }

    public void updateTheme(String themeStr) {
        // Off the main thread both lines are logged and nothing changes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LOG.D("dev_gold", "GoldProgressLayout updateTheme must be invoked from the main thread.");
            LOG.D("dev_gold", "Thread is " + Thread.currentThread().toString());
        } else {
            if (loginTextView != null) {
                // The theme's sub-text colour replaces the accent colour set at construction, for
                // both the text and the background tint.
                loginTextView.setTextColor(GoldUtil.getSubTextColor(themeStr));
                // Reloaded only if missing, then tinted and set again.
                if (loginBackground == null) {
                    loginBackground = APP.getResources().getDrawable(R.drawable.bg_gold_unlogin);
                }
                loginBackground.setColorFilter(GoldUtil.getSubTextColor(themeStr), PorterDuff.Mode.SRC_ATOP);
                loginTextView.setBackground(loginBackground);
            }
            if (progressBar != null) {
                // The ring itself ignores empty or repeated theme keys.
                progressBar.setTheme(themeStr);
            }
        }
    }
}
