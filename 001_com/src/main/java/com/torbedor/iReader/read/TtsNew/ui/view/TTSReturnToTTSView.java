/*
 * Shows a pill-shaped hint bar with one centered text. The string is picked once in init from the
 * A/B value for "readTopStyle": "bt1" selects str_tts_return_tips_new, and any other value,
 * including null, selects str_tts_return_tips. refreshNightDay recolors both the text and the
 * rounded background from the night flag, and is called again whenever the theme changes.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.Util;

public class TTSReturnToTTSView extends LinearLayout {
    private TextView mTv;

    public TTSReturnToTTSView(Context context) {
        this(context, null);
    }

    public TTSReturnToTTSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSReturnToTTSView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setPadding(Util.dipToPixel2(12), 0, Util.dipToPixel2(12), 0);
        setGravity(Gravity.CENTER);
        mTv = new TextView(context);
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams tvLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Calling equals on the literal keeps a null result from ABTestUtil.getValue from throwing
        // and sends it to the else branch.
        if ("bt1".equals(ABTestUtil.getValue("readTopStyle"))) {
            mTv.setText(getResources().getString(R.string.str_tts_return_tips_new));
        }else {
            mTv.setText(getResources().getString(R.string.str_tts_return_tips));
        }
        addView(mTv, tvLp);
        // Called last, after mTv exists, so the first pass colors both the text and the
        // background.
        refreshNightDay();
    }

    private boolean isUseDarkMode() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    public void refreshNightDay() {
        if (mTv != null) {
            mTv.setTextColor(isUseDarkMode() ? APP.getResources().getColor(R.color.color_BF8D8D8D) : APP.getResources().getColor(R.color.white));
        }
        // The background is rebuilt with a radius of 18 on every call. It runs even when mTv is
        // null, so the bar gets its themed background either way.
        setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(18), getResources().getColor(isUseDarkMode() ? R.color.color_1B1B1B : R.color.color_65000000)));
    }
}
