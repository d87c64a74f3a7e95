/*
 * Shows a rounded, black-backed floating bar holding a progress text and a close icon. Both
 * children are public: callers write the progress string into mProgress and wire mIvClose's click
 * themselves. Background and padding are fixed once in init, and only the text color follows the
 * night flag through refreshNightDay.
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

public class TTSDownloadPluginView extends LinearLayout {
    public TextView  mProgress;
    public ImageView mIvClose;

    public TTSDownloadPluginView(Context context) {
        this(context, null);
    }

    public TTSDownloadPluginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSDownloadPluginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Rounded background with a radius of 8 from dipToPixel2 and the color R.color.black.
        // refreshNightDay never touches it, so it looks the same in both themes.
        setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(8), getResources().getColor(R.color.black)));
        setPadding(Util.dipToPixel2(22), Util.dipToPixel2(17), Util.dipToPixel2(22), Util.dipToPixel2(17));
        mProgress = new TextView(context);
        mProgress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Runs as soon as mProgress exists, before it is added to the layout, because
        // refreshNightDay only needs the TextView reference to set its color.
        refreshNightDay();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mProgress, lp);
        mIvClose = new ImageView(context);
        mIvClose.setImageResource(R.drawable.icon_knowledge_float_close);
        LayoutParams ivLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivLp.gravity = Gravity.CENTER_VERTICAL;
        ivLp.leftMargin = Util.dipToPixel2(15);
        addView(mIvClose, ivLp);
    }

    public void refreshNightDay() {
        // Returns early if called before init has created mProgress.
        if (mProgress == null) {
            return;
        }
        boolean enableNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        mProgress.setTextColor(getResources().getColor(enableNight ? R.color.color_FF999999 : R.color.item_book_tv_tag_operation_color));
    }
}
