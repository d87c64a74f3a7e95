/*
 * Builds a horizontal pill with a gold icon followed by a one-line tip text, on padded,
 * theme-dependent backgrounds. The children are created in code during construction, and
 * applyNightTheme runs at the end of init and can be called again after a theme change. While the
 * view is attached to a window, the icon spins around its vertical axis.
 */
package com.torbedor.iReader.ui.view.widget.guideListenAndRead;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class GuideListenReadTipsView extends LinearLayout {

    private ImageView iconView;
    private TextView textView;

    private ObjectAnimator rotateAnimator;

    public GuideListenReadTipsView(Context context) {
        super(context);
        init(context);
    }

    public GuideListenReadTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuideListenReadTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The padding is 15dp horizontally and 10dp vertically. The children keep the default
     * horizontal orientation, so the icon sits to the left of the text.
     */
    private void init(Context context) {
        setPadding(Util.dipToPixel2(15), Util.dipToPixel2(10), Util.dipToPixel2(15), Util.dipToPixel2(10));

        iconView = new ImageView(context);
        addView(iconView);

        textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.listen_read_tips));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Long text is cut to one line with a trailing ellipsis instead of wrapping, which keeps
        // the pill's height fixed.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);

        // The text takes the remaining width after the icon and a 4dp gap.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = Util.dipToPixel2(4);
        addView(textView, params);

        applyNightTheme();
    }

    /**
     * The night flag is read separately for each of the three properties. Calling this again
     * re-applies every one, so it is safe after a mode switch.
     */
    public void applyNightTheme() {
        iconView.setImageResource(PluginRely.getEnableNight() ? R.drawable.read_listen_tips_gold_night : R.drawable.read_listen_tips_gold);

        setBackgroundResource(PluginRely.getEnableNight() ? R.drawable.read_listen_tips_bg_night : R.drawable.read_listen_tips_bg);

        textView.setTextColor(getResources().getColor(PluginRely.getEnableNight() ? R.color.color_99FFFFFF : R.color.white));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new animator is built on every attach: a full 360° flip around the Y axis every 2
        // seconds, at linear speed, repeating until detach.
        rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotationY", 0f, 360f);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the infinite repeat when the view leaves the window. Nulling the field
        // lets the next attach start a fresh animator.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }
}
