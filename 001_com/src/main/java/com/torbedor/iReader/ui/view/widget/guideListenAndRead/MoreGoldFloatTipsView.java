/*
 * Builds a vertical tip bubble: a fixed 115x34dp label with a gold icon on its left, and a 14x6dp
 * downward triangle centered below it. init creates both children and then applies the day or
 * night look. applyNightTheme can be called again to re-skin the label background, text color,
 * icon and arrow fill together.
 */
package com.torbedor.iReader.ui.view.widget.guideListenAndRead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

/**
 * 更多金币提示
 */
public class MoreGoldFloatTipsView extends LinearLayout {

    private TextView titleView;
    private TriangleView arrowView;

    public MoreGoldFloatTipsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MoreGoldFloatTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreGoldFloatTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Centering horizontally places the narrow arrow under the middle of the wider label.
        setGravity(Gravity.CENTER_HORIZONTAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Only the left side is padded, 12dp, so the icon and text start in from the bubble's left
        // edge.
        titleView.setPadding(Util.dipToPixel2(12), 0, 0, 0);
        titleView.setText("赚更多金币");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(titleView, new LinearLayout.LayoutParams(Util.dipToPixel2(115), Util.dipToPixel2(34)));

        arrowView = new TriangleView(context);
        arrowView.setOrientation(TriangleView.TriangleOrientation.Bottom);

        // The arrow is a triangle pointing down, wider (14dp) than it is tall (6dp), giving a flat
        // tail under the bubble.
        addView(arrowView, new LinearLayout.LayoutParams(Util.dipToPixel2(14), Util.dipToPixel2(6)));

        applyNightTheme();
    }

    public void applyNightTheme(){
        titleView.setBackgroundResource(PluginRely.getEnableNight() ? R.drawable.more_gold_float_tips_bg_night : R.drawable.more_gold_float_tips_bg);
        titleView.setTextColor(getResources().getColor(PluginRely.getEnableNight() ? R.color.color_99FFFFFF : R.color.white));

        // The night variant of the gold icon and a darker arrow fill are chosen together with the
        // background, so all parts switch as one.
        Drawable drawable = getResources().getDrawable(PluginRely.getEnableNight() ? R.drawable.read_listen_tips_gold_night : R.drawable.read_listen_tips_gold);
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // Sets a 3dp gap between the icon and the title text.
        titleView.setCompoundDrawablePadding(Util.dipToPixel2(3));

        arrowView.setFillColor(Color.parseColor(PluginRely.getEnableNight() ? "#993822" : "#FF583A"));
    }
}
