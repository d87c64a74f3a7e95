/*
 * Builds, in code, a reader widget with two alternative faces stacked in one FrameLayout. One face
 * is a horizontal row holding a tip text and a ring progress bar; the other is a tinted text
 * button for users who are not logged in. updateLoginStatus shows exactly one of them. A tip
 * passed to updateGoldTips stays fully visible while a 5000 ms animator runs and is hidden when it
 * ends. Clicks on the ring or the login button go to the registered OnGoldLayoutClickListener, and
 * updateTheme recolors the texts, the login background and the ring from a book's accent color.
 */
package com.torbedor.iReader.task.gold.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class GoldProgressLayout extends FrameLayout {

    /**
     * Milliseconds a tip stays visible before its alpha drops to zero.
     */
    private final int ALPHA_ANIMA_DURATION = 5000;

    private LinearLayout progressLayout;
    private TextView mTextView;
    private RingProgressBar mProgressBar;
    private TextView mUnloginView;
    /**
     * Kept as a field so updateTheme can re-tint the same drawable instead of loading a new one
     * each time.
     */
    private Drawable mUnLoginBg;

    private OnGoldLayoutClickListener mListener;

    private ValueAnimator mAlphaAnimator;

    public GoldProgressLayout(Context context) {
        this(context, null);
    }


    public GoldProgressLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldProgressLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        progressLayout = new LinearLayout(context);
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setGravity(Gravity.CENTER_VERTICAL);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setTextColor(GoldUtil.getAccentColor(null));
        mTextView.setText("");
        progressLayout.addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The ring is a square of 23 dp converted to pixels, used for both width and height.
        int viewHeight = Util.dipToPixel2(23);

        mProgressBar = new RingProgressBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewHeight, viewHeight);
        params.leftMargin = Util.dipToPixel2(4);

        progressLayout.addView(mProgressBar, params);
        // The click reaches the listener only when one is set; the tracking call runs either way.
        mProgressBar.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProgressLayoutClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A single-value animator serves as a 5 s timer. Its update listener does nothing, so the
        // text's alpha changes only in the end callback.
        mAlphaAnimator = ValueAnimator.ofFloat(1.0f);
        mAlphaAnimator.setDuration(ALPHA_ANIMA_DURATION);
        mAlphaAnimator.setInterpolator(new LinearInterpolator());
        mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        mAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending, whether natural or by cancel, hides the tip by setting alpha to 0 rather
                // than changing visibility, so the row keeps its layout space.
                super.onAnimationEnd(animation);
                if (mTextView != null) {
                    mTextView.setAlpha(0f);
                }
            }
        });
        addView(progressLayout);

        mUnloginView = new TextView(context);
        mUnloginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mUnloginView.setTextColor(GoldUtil.getAccentColor(null));
        mUnLoginBg = APP.getResources().getDrawable(R.drawable.bg_gold_unlogin);
        // SRC_ATOP tints the background's painted pixels with the accent color while keeping its
        // shape.
        mUnLoginBg.setColorFilter(GoldUtil.getAccentColor(null), PorterDuff.Mode.SRC_ATOP);
        mUnloginView.setBackground(mUnLoginBg);
        mUnloginView.setGravity(Gravity.CENTER);
        mUnloginView.setText("登录赚钱");
        mUnloginView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUnloginLayoutClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The login button has a fixed size of 74 by 20 dp. It is added after the row, so it draws
        // above the row in the FrameLayout.
        FrameLayout.LayoutParams unloginParams = new FrameLayout.LayoutParams(Util.dipToPixel2(74), Util.dipToPixel2(20));
        addView(mUnloginView, unloginParams);
    }

    /**
     * Cancelling also delivers onAnimationEnd, so any tip showing at that moment is hidden.
     */
    public void onDestory() {
        if (mAlphaAnimator != null) {
            mAlphaAnimator.cancel();
        }
    }

    public void setClickListener(OnGoldLayoutClickListener listener) {
        mListener = listener;
    }

    public void updateGoldTips(String tips) {
        // Empty or null tips are ignored, leaving the current text and its fade state unchanged.
        if (!TextUtils.isEmpty(tips)) {
            mTextView.setText(tips);
            // Alpha is reset to 1 before starting because the previous run's end left it at 0.
            mTextView.setAlpha(1);
            if (mAlphaAnimator != null) {
                mAlphaAnimator.start();
            }
        }
    }

    public void updateLoginStatus(boolean isLogin) {
        // The two faces are exclusive: the row is GONE when logged out, and the login button is
        // GONE when logged in.
        if (isLogin) {
            progressLayout.setVisibility(VISIBLE);
            mUnloginView.setVisibility(GONE);
        } else {
            progressLayout.setVisibility(GONE);
            mUnloginView.setVisibility(VISIBLE);
        }
    }

    public void updateProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.update(progress);
        }
    }

    public void updateTheme(String bookId) {
        // Off the main thread the call only logs and returns, so no view is touched and the old
        // colors stay.
        if (!UtilTools.isInMainThread()) {
            LOG.D("lyy_gold", "GoldProgressLayout updateTheme must be invoked from the main thread.");
            LOG.D("lyy_gold", "Thread is " + Thread.currentThread().toString());
            return;
        }
        if (mTextView != null) {
            mTextView.setTextColor(GoldUtil.getAccentColor(bookId));
            mUnloginView.setTextColor(GoldUtil.getAccentColor(bookId));
            // The background is reloaded only if missing. Otherwise the existing drawable just has
            // its filter replaced with the book's accent color.
            if(mUnLoginBg == null){
                mUnLoginBg = APP.getResources().getDrawable(R.drawable.bg_gold_unlogin);
            }
            mUnLoginBg.setColorFilter(GoldUtil.getAccentColor(bookId), PorterDuff.Mode.SRC_ATOP);
            mUnloginView.setBackground(mUnLoginBg);
        }
        if (mProgressBar != null) {
            // The ring receives the book id and chooses its own colors from it.
            mProgressBar.setTheme(bookId);
        }
    }
}
