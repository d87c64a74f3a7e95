package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.task.ReadTimer;

import org.json.JSONObject;

/**
 * The picture drawn behind the reading page's bottom tools (the default background, or the gold
 * map of the reading rewards). Subclasses make the content view and load what it shows; the
 * reader hands taps on the picture back to its own handlers.
 */
public abstract class ReadBgImageView {

    /** A tap on the picture that the reader turns into a page action. */
    public interface TapCallback {
        void onTap(int action);
    }

    /** A click on the picture's bottom area. */
    public interface BottomClickCallback {
        void onBottomClick(View view);
    }

    protected final Context context;
    protected TapCallback tapCallback;
    protected BottomClickCallback bottomClickCallback;
    protected String backgroundKey;
    protected String bookId;
    protected ReadTimer readTimer;

    protected ReadBgImageView(Context context) {
        this.context = context;
    }

    /** The view the reader puts behind the page; null while there is none. */
    public abstract View getContentView();

    /** Loads (or refreshes) what the picture shows. */
    public abstract void load();

    public void setCallbacks(TapCallback tapCallback, BottomClickCallback bottomClickCallback) {
        this.tapCallback = tapCallback;
        this.bottomClickCallback = bottomClickCallback;
    }

    /** The reading theme's background key (ReadThemeUtil), so the picture matches the page. */
    public void setBackgroundKey(String key) {
        backgroundKey = key;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setReadTimer(ReadTimer readTimer) {
        this.readTimer = readTimer;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        View view = getContentView();
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Reports the click on the gold map. */
    public void onGoldMapClick(int bookId, String bookName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("position", "阅读页金币地图");
            AdEventReporter.trackEvent("click_Item", properties);
        } catch (Exception e) {
            // a property that cannot be put only drops the report
        }
    }
}
