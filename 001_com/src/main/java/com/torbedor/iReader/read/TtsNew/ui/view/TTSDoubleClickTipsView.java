/*
 * Builds a small centered tips bar in code: a hint line from R.string.str_tts_double_tips,
 * followed by a close icon wrapped in its own LinearLayout. That wrapper is public as llClose, so
 * callers can attach a click handler to a larger target than the icon alone. refreshNightDay reads
 * the global night flag from ConfigMgr and swaps the text color, close icon and background
 * together. init calls it once, and callers call it again when the theme changes.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

public class TTSDoubleClickTipsView extends LinearLayout {
    private TextView      mTv;
    private ImageView     mCloseIv;
    public  LinearLayout llClose ;

    public TTSDoubleClickTipsView(Context context) {
        this(context, null);
    }

    public TTSDoubleClickTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSDoubleClickTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        mTv = new TextView(context);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        LayoutParams tvLl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTv.setText(getResources().getString(R.string.str_tts_double_tips));
        addView(mTv, tvLl);
        // llClose is a fixed 20-wide box (via dipToPixel2) that takes the parent's height and has
        // a 3 left margin, so the tappable area around the centered icon is larger than the
        // drawable itself.
        llClose = new LinearLayout(context);
        llClose.setGravity(Gravity.CENTER);
        LayoutParams ivLp = new LayoutParams(Util.dipToPixel2(20), LayoutParams.MATCH_PARENT);
        ivLp.leftMargin = Util.dipToPixel2(3);
        ivLp.gravity = Gravity.CENTER;

        mCloseIv = new ImageView(context);
        LayoutParams ivl2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This day icon is only a starting value; refreshNightDay at the end of init sets the icon
        // again from the night flag.
        mCloseIv.setImageResource(R.drawable.ic_tts_doubleclick_tip_close);
        llClose.addView(mCloseIv, ivl2);
        addView(llClose, ivLp);

        refreshNightDay();
    }

    public void refreshNightDay() {
        // Returns early if called before init has built the children. init assigns mCloseIv in the
        // same pass as mTv, so checking mTv also covers the icon.
        if (mTv == null) {
            return;
        }
        boolean enableNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        mTv.setTextColor(getResources().getColor(enableNight ? R.color.color_BF8D8D8D : R.color.color_A6222222));
        mCloseIv.setImageResource(enableNight ? R.drawable.ic_tts_doubleclick_tip_close_night : R.drawable.ic_tts_doubleclick_tip_close);
        setBackgroundResource(enableNight ? R.drawable.tts_double_tips_night : R.drawable.tts_double_tips_day);
    }
}
