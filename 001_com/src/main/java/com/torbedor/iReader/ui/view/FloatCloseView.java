/*
 * Shows a floating card that pops up with a scale animation, runs a countdown next to a task
 * description, and then shrinks away. bind fills the countdown text and the cover image. show
 * posts a runnable that makes the view visible, scales it in, and only then starts the countdown.
 * Either the countdown finishing or a tap on the close icon calls hide, which posts the scale-out
 * and tells the hide listener once it ends. The state field lets show act only when hidden and
 * hide act only when shown, so repeated calls are ignored, and each of the two removes the other's
 * pending runnable.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.glide.Glide;
import com.torbedor.iReader.cache.glide.Priority;
import com.torbedor.iReader.cache.glide.load.engine.DiskCacheStrategy;
import com.torbedor.iReader.cache.glide.signature.StringSignature;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.task.ReadTaskConfig;
import com.torbedor.iReader.tools.Util;

import anim.ScaleAnimator;
import anim.ScaleInAnimator;
import anim.ScaleOutAnimator;

public class FloatCloseView extends FrameLayout {
    /**
     * Alpha 0xbf is 191 of 255, so the mask darkens the pixels it covers to about three quarters
     * black.
     */
    public static final int MASK_COLOR = 0xbf000000;
    public static final int ANIM_DURATION = 500;
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_SHOWN = 1;
    /**
     * Read and written only inside the synchronized show and hide; the runnables those methods
     * post run later on the UI thread.
     */
    private int state = STATE_HIDDEN;
    private ImageView closeButton;
    private ImageView coverImage;
    private OnHideListener hideListener;
    private CountdownView container;
    /**
     * Read when the scale-in animation ends, not when show is called, so a value set before that
     * point applies to the countdown about to start.
     */
    private long displayDuration = 5000;

    public FloatCloseView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        int dp7 = Util.dipToPixel(context, 7.0f);
        int dp14 = Util.dipToPixel(context, 14.0f);
        int dp28 = Util.dipToPixel(context, 28.0f);
        int dp48 = Util.dipToPixel(context, 48.0f);

        int dp57 = Util.dipToPixel(context, 57.0f);

        // Starts invisible; only showRunnable makes it visible.
        setVisibility(INVISIBLE);
        CountdownView container = new CountdownView(context);
        // -2 is WRAP_CONTENT: the countdown is as wide as its content, 48dp tall, and anchored
        // bottom-left with a 28dp right margin.
        FrameLayout.LayoutParams flp = new LayoutParams(-2, dp48);
        flp.rightMargin = dp28;
        flp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(container, flp);
        this.container = container;
        // A finished countdown closes the card the same way the close icon does.
        container.setOnFinishListener(new CountdownView.OnFinishListener() {
            @Override
            public void onFinished() {
                hide();
            }
        });

        ImageView imageView = new ImageView(context);
        // A 57dp square cover anchored bottom-right with a 7dp top margin; the 14dp close icon is
        // added after it, so it draws above the cover wherever the two overlap.
        flp = new LayoutParams(dp57, dp57);
        flp.topMargin = dp7;
        flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(imageView, flp);
        coverImage = imageView;

        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_close_float2);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        flp = new LayoutParams(dp14, dp14);
        flp.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(imageView, flp);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeButton = imageView;
    }

    /**
     * Only URLs ending in .gif go through Glide as animated images, cached by source under a
     * signature made from the URL string itself; any other value, null included, goes to
     * PluginRely.loadImage with the square placeholder.
     */
    public void bind(ReadTaskConfig.TaskDesc taskDesc) {
        container.setDesc(taskDesc.desc, taskDesc.subDesc);

        String iconUrl = taskDesc.iconUrl;
        if (iconUrl != null && iconUrl.endsWith(".gif")) {
            Glide.with(APP.getAppContext()).load(Uri.parse(taskDesc.iconUrl))
                    .asGif()
                    .signature(new StringSignature(iconUrl))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .priority(Priority.HIGH)
                    .crossFade()
                    .into(coverImage);
        } else {
            int w = 0;
            int h = 0;
            int placeHolder = R.drawable.ic_place_holder_square;
            PluginRely.loadImage(coverImage, iconUrl, w, h, placeHolder, getResources().getDrawable(placeHolder), Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * SRC_ATOP tints only the opaque pixels of the cover and the close icon and leaves their
     * transparent areas clear; passing false removes the filter, and the countdown's own mask is
     * switched to match either way.
     */
    public void setMaskEnabled(boolean isEnable) {
        if (isEnable) {
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(MASK_COLOR, PorterDuff.Mode.SRC_ATOP);
            coverImage.setColorFilter(colorFilter);
            closeButton.setColorFilter(colorFilter);
        } else {
            coverImage.setColorFilter(null);
            closeButton.setColorFilter(null);
        }
        container.setMaskEnabled(isEnable);
    }

    public void setDisplayDuration(long duration) {
        this.displayDuration = duration;
    }

    /**
     * Only a shown card can be hidden, so a second call finds STATE_HIDDEN and does nothing, for
     * example when the countdown finishes after the user has already tapped close. Removing
     * showRunnable cancels a show that was posted but has not run yet.
     */
    public synchronized void hide() {
        if (state == STATE_SHOWN) {
            state = STATE_HIDDEN;
            removeCallbacks(showRunnable);
            post(hideRunnable);
        }
    }

    // Scales the view in from its bottom center, then starts the countdown.
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);

            View target = FloatCloseView.this;
            // Before the first layout the measured width is 0, so an unspecified measure supplies
            // real sizes for the pivot below.
            if (target.getMeasuredWidth() == 0) {
                target.measure(0, 0);
            }

            // Reset here and started only in onAnimationEnd, so the countdown does not run while
            // the card is still growing.
            container.reset();

            // The pivot is the bottom center: for a measured size of 200 by 80 pixels the card
            // scales around (100, 80).
            target.setPivotX(target.getMeasuredWidth() / 2f);
            target.setPivotY(target.getMeasuredHeight());

            ScaleAnimator animator = new ScaleInAnimator();
            animator.setTarget(target);
            animator.setDuration(ANIM_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    container.startCountdown(displayDuration);
                }
            });
            animator.start();
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            View target = FloatCloseView.this;

            target.setPivotX(target.getMeasuredWidth() / 2f);
            target.setPivotY(target.getMeasuredHeight());

            // Scales out around the same bottom-center pivot; the listener hears onHidden only
            // after the animation has ended.
            ScaleAnimator animator = new ScaleOutAnimator();
            animator.setTarget(target);
            animator.setDuration(ANIM_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (hideListener != null) {
                        hideListener.onHidden();
                    }
                }
            });
            animator.start();
        }
    };

    public void setOnHideListener(OnHideListener onHideListener) {
        hideListener = onHideListener;
    }

    /**
     * Only a hidden card can be shown; removing hideRunnable drops a hide that was posted but has
     * not started yet.
     */
    public synchronized void show() {
        if (state == STATE_HIDDEN) {
            state = STATE_SHOWN;
            removeCallbacks(hideRunnable);
            post(showRunnable);
        }
    }

    public interface OnHideListener {
        void onHidden();
    }
}
