/*
 * Shows a ring progress indicator beside a gold-coin count, with a small dot shown while logged
 * out and a hidden tip label that one 1200 ms ValueAnimator uses to play a coin-gain sequence.
 * Callers set the tip text and the gain with setAnimTipStr and setCurTipCount, then call
 * startCompleteSingleTaskAnim. That method folds the gain into totalCount, measures the tip's
 * travel offsets and starts the animator. The update listener steps through phases by animated
 * value: a ring colour flash, a tip fade-in, a tip slide, a count roll-up, then the final
 * highlighted total; the end listener restores normal colours and the last stored progress. While
 * the animator runs, clicks are not forwarded, login text is not rewritten and the ring is drawn
 * full.
 */
package com.torbedor.iReader.task.gold.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.Util;

import java.text.DecimalFormat;

/**
 * 金币任务进度布局：环形进度条 + 金币数，完成任务时播放加金币动画
 */
public class GoldTaskProgressLayout extends BaseAnimProgressLayout {

    /**
     * Each 0.1 of animated value therefore takes 100 ms; getAnimDuration reports this same figure
     * to callers.
     */
    private static final int ANIM_DURATION = 1200;

    /**
     * Static, so one value is shared by every instance, and each new instance's constructor resets
     * it to 0; it is added into both formatGoldText and getShownGold.
     */
    public static int baseGold = 0;

    private LinearLayout container;
    private RingProgressBar ringProgress;
    private TextView goldView;
    private View dotView;
    private TextView tipView;

    /**
     * Tip translationY at the start of the slide and a target derived from the gold text's
     * position; updateOffsets recomputes both before each run.
     */
    private int startOffset, endOffset;
    private DecimalFormat decimalFormat;
    private ValueAnimator animator;

    /**
     * curTipCount is the next gain; when a run starts, pendingGain and baseCount snapshot that
     * gain and the prior total so the roll-up goes from baseCount to totalCount; progress keeps
     * the last ring value for onAnimationEnd.
     */
    private int curTipCount, pendingGain, baseCount, totalCount, progress;
    private boolean nightMode;

    public GoldTaskProgressLayout(@NonNull Context context) {
        super(context);
        baseGold = 0;
    }

    @Override
    protected void init(Context context) {
        nightMode = PluginRely.getEnableNight();
        // Lets children such as the tip, moved by translationY, draw outside this layout's bounds.
        setClipChildren(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(0, Util.dipToPixel2(1), 0, Util.dipToPixel2(1));
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        blp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(container, blp);

        ringProgress = new RingProgressBar(context);
        ringProgress.setStrokeWidth(Util.dipToPixel2(1.33f));
        updateRingBackground();
        LinearLayout.LayoutParams rplp = new LinearLayout.LayoutParams(Util.dipToPixel2(16), Util.dipToPixel2(16));
        rplp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(ringProgress, rplp);

        goldView = new TextView(context);
        goldView.setMinWidth(Util.dipToPixel2(21.33f));
        goldView.setGravity(Gravity.CENTER_VERTICAL);
        goldView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        updateGoldBackground();
        LinearLayout.LayoutParams gvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(14));
        gvlp.gravity = Gravity.CENTER_VERTICAL;
        // The negative margin pulls the gold text 4.33 dp back so it overlaps the ring's right
        // side.
        gvlp.leftMargin = -Util.dipToPixel2(4.33f);
        container.addView(goldView, gvlp);

        dotView = new View(context);
        updateDotBackground();
        FrameLayout.LayoutParams dotlp = new FrameLayout.LayoutParams(Util.dipToPixel2(6), Util.dipToPixel2(6));
        dotlp.gravity = Gravity.RIGHT;
        dotView.setLayoutParams(dotlp);
        addView(dotView);

        tipView = new TextView(context);
        tipView.setTextColor(0xFFFF5A00);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        plp.gravity = Gravity.RIGHT;
        plp.rightMargin = Util.dipToPixel2(6);
        // The tip starts invisible; only the animator fades it in and out.
        tipView.setAlpha(0);
        addView(tipView, plp);

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rapid repeat clicks are dropped but still reported to tracking, as on every path
                // through this handler.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // During the gain animation the click goes nowhere; otherwise the dot is hidden
                // before clickListener runs.
                if (!isAnimating()) {
                    if (dotView != null) {
                        dotView.setVisibility(INVISIBLE);
                    }

                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // With a single value the animator runs from 0 up to 1.2, linearly over ANIM_DURATION.
        animator = ValueAnimator.ofFloat(1.2f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Phase up to 0.075: value*40/3 goes from 0 to 1 (0.075*40/3 = 1), blending the
                // ring from progress colour to highlight.
                if (value <= 0.075) {
                    if (ringProgress != null) {
                        ringProgress.setProgressColor(Util.getColor(value * 40 / 3, getProgressColor(), getHighlightColor()));
                    }
                } else if (value <= 0.15) {
                    ringProgress.setProgressColor(getHighlightColor());
                    tipView.setAlpha(value * 40 / 3 - 1);
                } else if (value <= 0.45) {
                    tipView.setTranslationY(value * 3 * (endOffset - startOffset) + (3 * startOffset - endOffset) / 2);
                    tipView.setAlpha(1);
                } else if (value <= 0.75) {
                    tipView.setAlpha(0);
                    // This is rescaled so that 0.45 becomes 0 and 0.75 becomes 1. The count
                    // and text colour are then interpolated with that factor.
                    value = value * 10 / 3 - 1.5f;
                    // Example: shown gold 100, pendingGain 30, value 0.6 gives factor 0.5 and text
                    // 115; the int cast truncates.
                    goldView.setText(String.valueOf((int) (getShownGold() + pendingGain * value)));
                    goldView.setTextColor(Util.getColor(value, getTextColor(), getHighlightColor()));
                } else if (value <= 1.2) {
                    goldView.setTextColor(0xFFFF5A00);
                    goldView.setText(formatGoldText());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (goldView != null) {
                    applyTextColor(goldView);
                    goldView.setText(formatGoldText());
                }
                if (tipView!=null){
                    tipView.setAlpha(0);
                }
                updateRingBackground();
                // Replaces the full ring drawn during the run with the last value given to
                // updateProgress.
                updateProgress(progress);
            }
        });
    }

    /**
     * Sums base gold and total; from 10000 up it shows units of 10000 with at most two decimals,
     * for example 12345 as "1.23万" and 15000 as "1.5万".
     */
    private String formatGoldText() {
        int count = baseGold + totalCount;
        if (count >= 10000) {
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("0.##");
            }
            try {
                // If formatting throws, the plain count below is used instead.
                return decimalFormat.format(count / 10000.0) + "万";
            } catch (Exception e) {
            }
        }
        return String.valueOf(count);
    }

    /**
     * Needs measured views, so it runs just before each start; the tip is first placed at
     * getBottom() minus its height, and that translation is read back as startOffset.
     */
    private void updateOffsets() {
        tipView.setTranslationY(getBottom() - tipView.getHeight());
        endOffset = getBottom() - goldView.getBottom() - goldView.getHeight() / 2;
        startOffset = (int) tipView.getTranslationY();
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void updateRingBackground() {
        if (ringProgress != null) {
            int ringBgId = nightMode ? R.drawable.ic_gold_bg_night : R.drawable.ic_gold_bg_day;
            int imageTintId = nightMode ? R.color.gold_progress_default_color_night : R.color.gold_progress_default_color;
            ringProgress.setColors(ringBgId, APP.getResources().getColor(imageTintId), getProgressColor());
        }
    }

    private void updateDotBackground() {
        if (dotView != null) {
            int dotColorId = nightMode ? R.color.gold_progress_unlogin_night : R.color.gold_progress_unlogin;
            dotView.setBackground(Util.getShapeOvalBg(0, 0, APP.getResources().getColor(dotColorId)));
        }
    }

    private void updateGoldBackground() {
        applyTextColor(goldView);
        if (goldView != null) {
            int bgId = nightMode ? R.drawable.ic_gold_right_bg_night : R.drawable.ic_gold_right_bg;
            goldView.setBackgroundResource(bgId);
        }
    }

    private void applyTextColor(TextView goldView) {
        if (goldView != null) {
            goldView.setTextColor(getTextColor());
        }
    }

    private int getProgressColor() {
        int progressColorId = nightMode ? R.color.gold_progress_color_night : R.color.gold_progress_color;
        return APP.getResources().getColor(progressColorId);
    }

    /**
     * The count at the start of the roll-up: base gold plus the total before the current gain.
     */
    private int getShownGold() {
        return baseGold + baseCount;
    }

    private int getTextColor() {
        int textColorId = nightMode ? R.color.gold_progress_tv_color_night : R.color.gold_progress_tv_color;
        return APP.getResources().getColor(textColorId);
    }

    private int getHighlightColor() {
        return nightMode ? 0xFF331200 : 0xFFFF5A00;
    }

    @Override
    public void onDestroy() {
        if (isAnimating()) {
            animator.cancel();
        }
        // Once this is null, isAnimating is false and startCompleteSingleTaskAnim does nothing.
        animator = null;
    }

    @Override
    public int getAnimDuration() {
        return ANIM_DURATION;
    }

    public void onTipUpdated(String tip, int count) {
    }

    @Override
    public void setAnimTipStr(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    @Override
    public void setCurTipCount(int count) {
        curTipCount = count;
    }

    @Override
    public void startCompleteSingleTaskAnim() {
        // A gain requested mid-run is dropped; example: total 100, gain 30 gives baseCount 100 and
        // totalCount 130.
        if (animator != null && !animator.isRunning()) {
            pendingGain = curTipCount;
            baseCount = totalCount;
            totalCount = baseCount + pendingGain;
            updateOffsets();
            if (animator != null) {
                animator.start();
            }
        }
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        if(isLogin){
            if (dotView != null) {
                dotView.setVisibility(INVISIBLE);
            }
        }else {
            if (dotView != null) {
                dotView.setVisibility(VISIBLE);
            }
        }
        if (goldView != null) {
            // Text is left alone mid-run so the roll-up isn't overwritten; logged-out users see
            // "赚金币" instead of a count.
            if (!isAnimating()) {
                if (isLogin) {
                    goldView.setText(formatGoldText());
                } else {
                    goldView.setText("赚金币");
                }
            }
        }
    }

    @Override
    public void updateProgress(int current) {
        if (ringProgress != null) {
            this.progress = current;
            // While running the ring is drawn with 360, and the real value waits in progress until
            // the end listener applies it.
            if (!isAnimating()) {
                ringProgress.update(current);
            } else {
                ringProgress.update(360);
            }
        }
    }

    @Override
    public void updateTheme(String msg) {
        // Acts only on the main thread and only when the mode changed; other calls are ignored,
        // not queued, and the tip colour is never changed.
        if (UtilTools.isInMainThread() && nightMode != PluginRely.getEnableNight()) {
            nightMode = PluginRely.getEnableNight();
            updateRingBackground();
            updateDotBackground();
            updateGoldBackground();
        }
    }
}
