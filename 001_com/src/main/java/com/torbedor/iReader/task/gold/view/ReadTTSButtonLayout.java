/*
 * Draws a small pill-shaped 听书 button whose text colour and background follow the app's night-mode
 * setting, and reports analytics events for it. The constructor builds the text view and two
 * rounded backgrounds, then calls updateTheme once to pick colours. setItemInfo stores the book
 * and chapter ids that trackClick and trackGet attach to their events; before it is called,
 * item_id is absent and chapters_id is 0.
 */
package com.torbedor.iReader.task.gold.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class ReadTTSButtonLayout extends LinearLayout {

    private TextView ttsTextView;

    /**
     * Both backgrounds are built once and swapped by updateTheme rather than recreated.
     */
    private GradientDrawable normalBackground;
    private GradientDrawable nightBackground;
    private boolean nightMode;
    private static final String TAG = "ReadTTSButtonLayout";

    public ReadTTSButtonLayout(Context context) {
        this(context, null);
    }

    public ReadTTSButtonLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadTTSButtonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        nightMode = PluginRely.getEnableNight();

        ttsTextView = new TextView(context);
        ttsTextView.setText("听书");
        ttsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        ttsTextView.setGravity(Gravity.CENTER);
        // Initial colour only; on the main thread, the updateTheme call at the end of initView
        // replaces it.
        ttsTextView.setTextColor(0xbf333333);
        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(Util.dipToPixel2(36),
                Util.dipToPixel2(20));
        addView(ttsTextView, textViewParam);
        normalBackground = new GradientDrawable();
        // A 10dp radius on the 20dp-tall text gives fully rounded ends.
        normalBackground.setCornerRadius(Util.dipToPixel2(10));
        normalBackground.setColor(0x0d333333);
        nightBackground = new GradientDrawable();
        nightBackground.setCornerRadius(Util.dipToPixel2(10));
        nightBackground.setColor(APP.getResources().getColor(R.color.color_1B1B1B));
        // An empty key is fine, because updateTheme ignores its argument.
        updateTheme("");
    }

    /**
     * Sends a click_Item event; any exception while building or sending it is printed and
     * swallowed.
     */
    public void trackClick() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", "阅读器顶部tts按钮");
            jsonObject.put("content", "阅读器顶部tts按钮");
            jsonObject.put("button", "阅读器顶部tts按钮");
            // JSONObject.put with a null value removes the key, so item_id is left out until
            // setItemInfo supplies one.
            jsonObject.put("item_id", itemId);
            jsonObject.put("chapters_id", chapterId);
            MineRely.sensorsTrack("click_Item", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload as trackClick without the button field, sent as get_Item.
     */
    public void trackGet() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", "阅读器顶部tts按钮");
            jsonObject.put("content", "阅读器顶部tts按钮");
            jsonObject.put("item_id", itemId);
            jsonObject.put("chapters_id", chapterId);
            MineRely.sensorsTrack("get_Item", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String itemId;
    private int chapterId;

    /**
     * Read by both tracking methods; chapterId stays 0 until set.
     */
    public void setItemInfo(String itemId, int chapterId) {
        this.itemId = itemId;
        this.chapterId = chapterId;
    }

    public void updateTheme(String themeKey) {
        // Off the main thread nothing changes. themeKey is ignored, and only the night-mode flag
        // decides the colours.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            nightMode = PluginRely.getEnableNight();
            ttsTextView.setTextColor(nightMode?APP.getResources().getColor(R.color.color_BF8D8D8D):APP.getResources().getColor(R.color.color_BF333333));
            setBackground(nightMode?nightBackground:normalBackground);
        }
    }
}
