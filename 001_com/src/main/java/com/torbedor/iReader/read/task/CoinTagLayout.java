/*
 * Builds a horizontal badge in code: a coin icon followed by a "+N" count. setTagSize fixes the
 * badge size and stores the corner radius that applyNightMode reuses, so until setTagSize runs the
 * night and day backgrounds are built with radius 0. setIconAndTextSize resizes the parts
 * independently of the badge itself.
 */
package com.torbedor.iReader.read.task;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class CoinTagLayout extends LinearLayout {
    /**
     * Starts at 0, so a first setCoinCount(0) leaves the text empty.
     */
    private int coinCount;
    private TextView countText;
    private ImageView coinIcon;
    private int radius;

    public CoinTagLayout(Context context) {
        this(context, null);
    }

    public CoinTagLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinTagLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        coinIcon = new ImageView(context);
        coinIcon.setImageResource(R.drawable.ic_coin);
        // FIT_XY stretches the icon to the size set later without keeping its aspect ratio.
        coinIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coinIcon);

        countText = new TextView(context);
        countText.setTextColor(0xFFFFFFFF);
        countText.getPaint().setFakeBoldText(true);
        countText.setMaxLines(1);
        // Default unit is sp; setIconAndTextSize can replace this size.
        countText.setTextSize(11f);
        countText.setIncludeFontPadding(false);
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LayoutParams) params).leftMargin = Util.dipToPixel2(1);
        addView(countText, params);
    }

    /**
     * Updates only on a changed count, e.g. 5 shows "+5".
     */
    public void setCoinCount(int count) {
        if (coinCount != count && countText != null) {
            countText.setText("+" + count);
            coinCount = count;
        }
    }

    /**
     * Swaps the text color, icon and background color together; the background uses the radius
     * stored by setTagSize.
     */
    public void applyNightMode(boolean isNightMode) {
        if (isNightMode) {
            countText.setTextColor(0xFF333333);
            coinIcon.setImageResource(R.drawable.ic_coin_night);
            setBackground(Util.getShapeRoundBg(radius, 0.0F, radius, 0.0F, 0xFF1F1200));
        } else {
            countText.setTextColor(0xFFFFFFFF);
            coinIcon.setImageResource(R.drawable.ic_coin);
            setBackground(Util.getShapeRoundBg(radius, 0.0F, radius, 0.0F, 0xFFFF9600));
        }
    }

    /**
     * Replaces the layout params with a fixed pixel size and resets to the day-mode background
     * color.
     */
    public void setTagSize(int width, int height, int radius) {
        setLayoutParams(new LayoutParams(width, height));
        this.radius = radius;
        setBackground(Util.getShapeRoundBg(radius, 0.0F, radius, 0.0F, 0xFFFF9600));
    }

    /**
     * size is the icon's width and height in pixels; textSize is in sp.
     */
    public void setIconAndTextSize(int size, int textSize) {
        if (coinIcon != null) {
            coinIcon.setLayoutParams(new LayoutParams(size, size));
        }

        if (countText != null) {
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
