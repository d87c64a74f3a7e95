/*
 * Reports an exposure event for the bound BookEvent when expose() is called. A report needs the
 * view shown, an event bound, and its top-left corner inside the screen bounds given by
 * PageEventTracker. Reports for the same BookEvent are throttled to one per 5 seconds, using
 * timestamps kept on the event object itself, so views sharing one event share the throttle.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.PageEventTracker;
import com.torbedor.iReader.adThird.BookEvent;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import exposure.Exposable;

import org.json.JSONObject;

public class ExposeTextView extends TextView implements Exposable {

	private BookEvent bookEvent; // 上报数据

	public ExposeTextView(Context context) {
		super(context);
    }

    public ExposeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	/**
	 * 检查视图是否显示到屏幕上，并记录必要信息
	 */
	private void checkExpose() {
		// isShown also requires every ancestor to be visible.
		if (!this.isShown() || bookEvent == null) {
			return;
		}


		boolean isExpose = false;

		// 判断本视图的左上点是否在屏幕范围内
		int[] pos = new int[2];
		this.getLocationOnScreen(pos);
		// Only the top-left corner is tested. A view at (-1, 300) fails even when nearly all of it
		// is on screen.
		if (pos[0] >= 0 && pos[0] <= PageEventTracker.getScreenWidth() && // 视图左上点在屏幕上
				pos[1] >= 0 && pos[1] <= PageEventTracker.getScreenHeight()) {
			isExpose = true;
		}

		if ( isExpose ) { // 当视图可见时
			// The attach time is updated on every visible check, even when the report is
			// throttled. With the last report at 1000 ms, a check at 5500 ms gives 4500 and is
			// skipped, while one at 6001 ms reports.
			bookEvent.setAttachToWindowTime(System.currentTimeMillis());
			long showTime = bookEvent.getAttachToWindowTime();
			if (showTime - bookEvent.getLastExposeTime() > 5000) { // 距上次曝光超过5秒才再次上报
				bookEvent.setLastExposeTime(System.currentTimeMillis());
				trackExpose(bookEvent);
			}
		}
	}


	/**
	 * 上报曝光数据
	 */
	private void trackExpose(BookEvent bookEvent) {
		// Any failure while building or sending the properties is silently ignored.
		try {
		    JSONObject props = new JSONObject();
		    props.put("item_type", bookEvent.getItemType());
		    props.put("button", bookEvent.getResStyle());
		    props.put("position", bookEvent.getShowLocation());
            // 断点埋点调试
            if (PluginRely.isDebuggable()) {
                LOG.D("shelf_event","曝光：" + props);
            }
		    MineRely.sensorsTrack("get_Item", props);
		} catch (Exception e) {
		    
		}
	}

	@Override
	public void expose() {
		// 断点埋点调试
        if (PluginRely.isDebuggable()) {
            LOG.D("shelf_event","曝光：尝试触发曝光--》" + this.getText());
        }
		checkExpose();
	}

	public BookEvent getBookEvent() {
		return bookEvent;
	}

	public void setBookEvent(BookEvent bookEvent) {
		this.bookEvent = bookEvent;
	}
}
