/*
 * A fixed 36×20 dp label reading "菜单" whose text colour and rounded background follow the app's
 * night mode. applyTheme rereads the night flag on each call, then picks one of two prebuilt
 * GradientDrawables and one of two text colours. updateColors replaces all four colours and
 * re-applies them at once. refreshTheme re-applies them only when called on the main thread.
 */
package com.torbedor.iReader.task.gold.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class MenuTextView extends TextView {
    /**
     * Field initializers run before the constructor body, so these colours are set when init calls
     * refreshTheme.
     */
    private int dayTextColor = APP.getResources().getColor(R.color.color_BF333333);
    private int nightTextColor = APP.getResources().getColor(R.color.color_BF8D8D8D);

    private GradientDrawable dayBackground;
    private GradientDrawable nightBackground;
    private boolean nightMode;

    public MenuTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        nightMode = PluginRely.getEnableNight();
        setText("菜单");
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int width = Util.dipToPixel2(36);
        int height = Util.dipToPixel2(20);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
        setLayoutParams(lp);

        // A 10 dp radius on a 20 dp tall view gives fully rounded ends.
        createBackgrounds(0x0D333333, APP.getResources().getColor(R.color.color_1B1B1B));
        refreshTheme("");// 初始化
    }

    /**
     * Builds fresh drawables instead of recolouring the old ones; they show only after applyTheme
     * runs.
     */
    private void createBackgrounds(int dayBgColor, int nightBgColor) {
        dayBackground = new GradientDrawable();
        dayBackground.setCornerRadius(Util.dipToPixel2(10));
        dayBackground.setColor(dayBgColor);

        nightBackground = new GradientDrawable();
        nightBackground.setCornerRadius(Util.dipToPixel2(10));
        nightBackground.setColor(nightBgColor);
    }

    private void applyTheme() {
        // Reread each time, so the view follows the current mode rather than the one from
        // construction.
        nightMode = PluginRely.getEnableNight();
        // 更新背景
        setBackground(nightMode ? nightBackground : dayBackground);

        // 更新文字颜色
        int textColor = nightMode ? nightTextColor : dayTextColor;
        setTextColor(textColor);

        // 强制重绘
        invalidate();
    }

    /**
     * 对外暴露方法：更新日夜间文字及背景颜色
     */
    public void updateColors(int dayTextColor, int nightTextColor,
                             int dayBgColor, int nightBgColor) {
        this.dayTextColor = dayTextColor;
        this.nightTextColor = nightTextColor;

        createBackgrounds(dayBgColor, nightBgColor);
        applyTheme();
    }

    /**
     * 主题刷新（仅UI线程生效）
     */
    public void refreshTheme(String msg) {
        // Calls from other threads do nothing and are not posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyTheme();
        }
    }
}
