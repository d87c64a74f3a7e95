/*
 * Builds a small guide tip: an arrow image sits above a rounded bubble that holds one line of
 * white HTML text, and the whole view fades in the first time it is laid out. initView creates
 * both children and the animator set. onMeasure stacks the children vertically, and onLayout
 * places the arrow near the bubble's right edge and starts the animation once. cancelAnimation
 * stops it and also runs on detach. An inner view draws a speaker bitmap scaled about its centre
 * and a wave bitmap shown through a circular clip whose radius follows a progress value.
 */
package com.torbedor.iReader.ui.view.booklibrary;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class VoiceChannelGuideView extends LinearLayout {

    /**
     * Second child, placed directly under the arrow; its measured width also sets the arrow's
     * horizontal position.
     */
    private RelativeLayout bubbleLayout;
    private ImageView arrowView;
    /**
     * Starts at 6 dp in initView and can be replaced through setArrowMargin.
     */
    private int arrowMargin;
    private TextView textView;
    /**
     * Runs the fade-in and then a shorter follow-up animator; cancelAnimation sets it to null only
     * while it is running, which keeps onLayout from starting it again.
     */
    private AnimatorSet animatorSet;
    /**
     * Never reset to false, so the animation plays at most once per instance, even after a detach
     * and reattach.
     */
    private boolean animStarted;
    //动画总时长
    private static int animDuration = 1000;

    private void initView(Context context) {

        // Turning off clipping lets the children draw outside this layout's bounds and padding
        // instead of being cut at the edges.
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        arrowView = new ImageView(context);
        // The arrow bitmap comes from VolleyLoader, keyed by its drawable resource id, and is
        // shown at a fixed 9 x 5 dp.
        Bitmap bitmap = VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_arrow);
        arrowView.setImageBitmap(bitmap);
        LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(Util.dipToPixel(context, 9), Util.dipToPixel(context, 5));
        arrowMargin = Util.dipToPixel(context, 6);
        // Added first so it is child 0; onMeasure and onLayout rely on the arrow being at index 0
        // and the bubble at index 1.
        addView(arrowView, arrowParam);

        int padding =Util.dipToPixel(context, 8);
        int arrowW = Util.dipToPixel(context, 9);
        int arrowH = Util.dipToPixel(context, 5);

        bubbleLayout = new RelativeLayout(context);
        bubbleLayout.setBackgroundResource(R.drawable.guide_voice_channel_bg);
        bubbleLayout.setPadding(padding, padding, padding, padding);
        addView(bubbleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setLineSpacing(0.0f, 1.3f);
        textView.setIncludeFontPadding(true);
        String tipText = buildTipText();
        // Html.fromHtml turns the font tag into a white color span around the tip text.
        textView.setText(Html.fromHtml(tipText));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleLayout.addView(textView, rlp);

        animatorSet = new AnimatorSet();
        ValueAnimator animator0 = ValueAnimator.ofFloat(0, 1);
        animator0.setDuration(animDuration);
        // AnticipateOvershootInterpolator dips below 0 at the start and passes 1 before settling,
        // so the fraction read below leaves the 0 to 1 range.
        animator0.setInterpolator(new AnticipateOvershootInterpolator());
        animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Negative values from the anticipate phase are raised to 0 so alpha never drops
                // below fully transparent; values over 1 during the overshoot are passed on
                // unchanged.
                if (fraction < 0) {
                    fraction = 0;
                }
                setAlpha(fraction);
            }
        });
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.7f, 1);
        animator1.setDuration(animDuration / 3);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // animator1 starts only after animator0 ends, which gives about 1333 ms in total.
        animatorSet.play(animator1).after(animator0);

    }

    public void setArrowMargin(int arrowMargin) {
        this.arrowMargin = arrowMargin;
        requestLayout();
    }

    public void cancelAnimation() {
        clearAnimation();
        // The set is cancelled and dropped only while running; a set that has not started yet is
        // kept and can still start on the next layout.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the animator from changing alpha on a view that is no longer in
        // a window.
        cancelAnimation();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (i == 0) {
                // Puts the arrow 17 dp in from the bubble's right edge; for example, with a 200 px
                // bubble and a 3x density the left is 149. This needs both children to exist.
                int left = getChildAt(1).getMeasuredWidth() - Util.dipToPixel(getContext(), 17);
                // The arrow sits at the top, from y 0 to its measured height.
                childAt.layout(left, 0, left + childAt.getMeasuredWidth(), childAt.getMeasuredHeight());
            } else {
                // The bubble starts at x 0 right under the arrow; with a 15 px arrow and a 120 px
                // bubble it spans y 15 to 135.
                childAt.layout(0, getChildAt(0).getMeasuredHeight(), childAt.getMeasuredWidth(), getChildAt(0).getMeasuredHeight() + childAt.getMeasuredHeight());

            }
        }

        // onLayout can run many times, and the animStarted flag keeps it from restarting the
        // animation once it has been started.
        if (animatorSet != null && !animStarted) {
            animStarted = true;
            animatorSet.start();
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read; each child gets the parent's width as an AT_MOST limit and the
        // unchanged height spec.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        int h = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int wSize = 0;
        int hSize = 0;
        // The first pass takes the widest child; for example, a 27 px arrow and a 300 px bubble
        // give 300.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), heightMeasureSpec);
            wSize = Math.max(wSize, getChildAt(i).getMeasuredWidth());
        }

        // The second pass measures again with the same specs and adds up the heights because the
        // children are stacked; 15 plus 120 gives 135.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), heightMeasureSpec);
            hSize += getChildAt(i).getMeasuredHeight();
        }
        // The result is not clamped to the incoming specs, so it can be larger than the size the
        // parent offered.
        setMeasuredDimension(wSize, hSize);
    }

    public VoiceChannelGuideView(Context context) {
        this(context, null);
    }

    public VoiceChannelGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceChannelGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the fixed tip wrapped in an HTML font tag that sets the color to white, for
     * Html.fromHtml in initView.
     */
    private String buildTipText() {
        StringBuilder sb = new StringBuilder();
        String color = "#ffffff";
        color = "<font color=\"" + color + "\">";
        String content = "书城里有「免费」频道哦～";
        sb.append(color + content + "</font>");
        return sb.toString();
    }


    /**
     * Draws a speaker bitmap in the bottom-left corner and a wave bitmap in the top-right corner,
     * with the wave shown only inside a circle around the speaker's centre; setScale and
     * setCircleProgress each trigger a redraw.
     */
    private class VoiceWaveView extends View {

        private Bitmap speakerBitmap;
        private Bitmap voiceBitmap;
        private Path clipPath;

        private Rect viewBounds;
        private Rect speakerRect;
        private Rect voiceRect;

        //扬声器图片的宽高
        private final int speakerWidth = Util.dipToPixel(PluginRely.getAppContext(), 20);
        private final int speakerHeight = Util.dipToPixel(PluginRely.getAppContext(), 19);

        //声音波浪图片的宽高
        private final int voiceWidth = Util.dipToPixel(PluginRely.getAppContext(), 10);
        private final int voiceHeight = Util.dipToPixel(PluginRely.getAppContext(), 20);

        //控制显示声音波浪的圆形区域
        private float circleProgress;
        //扬声器整个图形的缩放比例
        private float scale;

        public VoiceWaveView(Context context) {
            this(context, null);
        }

        private void drawSpeaker(Canvas canvas) {
            canvas.save();
            // Scales about the speaker rectangle's centre; scale starts at 0, so the speaker stays
            // invisible until setScale gives it a positive value.
            canvas.scale(scale, scale, speakerRect.centerX(), speakerRect.centerY());
            canvas.drawBitmap(speakerBitmap, null, speakerRect, null);
            canvas.restore();
        }


        private void drawVoice(Canvas canvas) {
            canvas.save();
            clipPath.reset();
            canvas.clipPath(clipPath);
            // The radius is circleProgress times the view width plus a third of the width; for a
            // 90 px view at progress 0.5 it is 45 + 30 = 75 px.
            clipPath.addCircle(speakerRect.centerX(), speakerRect.centerY(), circleProgress * viewBounds.width() + viewBounds.width() / 3, Path.Direction.CCW);
            // REPLACE makes the circle the whole clip and discards the clip set from the empty
            // path just before.
            canvas.clipPath(clipPath, Region.Op.REPLACE);
            canvas.drawBitmap(voiceBitmap, null, voiceRect, null);
            canvas.restore();
        }

        private void initBitmaps(Context context) {
            speakerBitmap = VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_speaker);
            voiceBitmap = VolleyLoader.getInstance().get(context, R.drawable.guide_voice_channel_voice);
            clipPath = new Path();

            viewBounds = new Rect();
            speakerRect = new Rect();
            voiceRect = new Rect();
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        private void updateBounds(Canvas canvas) {
            // The rectangles are rebuilt from the current size on every draw, so they follow any
            // resize.
            viewBounds.set(0, 0, getWidth(), getHeight());
            speakerRect.set(viewBounds.left, viewBounds.bottom - speakerHeight, viewBounds.left + speakerWidth, viewBounds.bottom);
            voiceRect.set(viewBounds.right - voiceWidth, viewBounds.top, viewBounds.right, viewBounds.top + voiceHeight);
        }

        public VoiceWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initBitmaps(context);
        }

        public void setScale(float scale) {
            this.scale = scale;
            invalidate();
        }

        public void setCircleProgress(float circleProgress) {
            this.circleProgress = circleProgress;
            invalidate();
        }


        @Override
        protected void onDraw(Canvas canvas) {
            // Bounds come first because both drawing steps read them; the speaker is drawn after
            // the wave so it sits on top.
            updateBounds(canvas);
            drawVoice(canvas);
            drawSpeaker(canvas);
        }
    }
}
