package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * A banner floating over the reader's page that points the user at something (e.g. turning on
 * notifications): a text, a confirm and a close button. show puts it into its parent with its
 * layout params, hide takes it out; its showing and clicks are reported with the page and book.
 */
public class PointOutFloatLayout extends NightShadowLinearLayout {
    private final ViewGroup mParent;
    private final ViewGroup.LayoutParams mParams;
    private final TextView mContent;
    private final TextView mConfirm;
    private final TextView mClose;

    private int mEventType;
    private String mPageName;
    private String mBookId;
    private int mChapterId;

    public PointOutFloatLayout(Context context, ViewGroup parent, ViewGroup.LayoutParams params) {
        super(context);
        mParent = parent;
        mParams = params;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel2(10);
        setPadding(padding, padding, padding, padding);
        mContent = new TextView(context);
        addView(mContent, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mConfirm = new TextView(context);
        mConfirm.setText(R.string.read_point_out_confirm);
        mConfirm.setPadding(padding, 0, padding, 0);
        addView(mConfirm);
        mClose = new TextView(context);
        mClose.setText(R.string.read_point_out_close);
        addView(mClose);
    }

    /** The kind of prompt and the page it shows on, for the reports. */
    public void setEventParams(int type, String pageName) {
        mEventType = type;
        mPageName = pageName;
    }

    public void setReadEventParams(String bookId, int chapterId) {
        mBookId = bookId;
        mChapterId = chapterId;
    }

    public void setContentTextView(String text) {
        mContent.setText(text);
    }

    public void setConfirmViewOnClickListener(OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }

    public void setCloseViewOnClickListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void show() {
        if (getParent() == null && mParent != null) {
            mParent.addView(this, mParams);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Colours for the day or night theme now in use. */
    public void notifyDayNightThemeChange() {
        boolean night = PluginRely.getEnableNight();
        setBackgroundColor(night ? 0xFF2B2B2B : 0xFFFFF4E5);
        int text = night ? 0xFF9A9A9A : 0xFF333333;
        mContent.setTextColor(text);
        mClose.setTextColor(text);
        mConfirm.setTextColor(night ? 0xFFB35A3C : Color.parseColor("#FF6B3D"));
    }

    public void onExpose() {
        BEvent.event("point_out_show", params(null));
    }

    public void onClickEvent(String button) {
        BEvent.event("point_out_click", params(button));
    }

    /** A click, with whether what the prompt asked for is on now (e.g. notifications enabled). */
    public void onClickEvent(String button, boolean enabled) {
        ArrayMap<String, String> map = params(button);
        map.put("enabled", enabled ? "1" : "0");
        BEvent.event("point_out_click", map);
    }

    private ArrayMap<String, String> params(String button) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", String.valueOf(mEventType));
        map.put("page", mPageName);
        map.put("book_id", mBookId);
        map.put("chapter_id", String.valueOf(mChapterId));
        if (button != null) {
            map.put("button", button);
        }
        return map;
    }
}
