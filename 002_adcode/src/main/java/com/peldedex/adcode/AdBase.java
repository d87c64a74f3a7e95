/*
 * Base for ad objects that keeps a progress value in the public field type, a video tag and a
 * lazily built map of extra key/value pairs. Most of the interface hooks here do nothing or return
 * fixed values.
 */
package com.peldedex.adcode;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdBase extends BaseAdObject implements ProgressTracker, NativeExpressAd2, KeyValueStore {

	public void setProgress(int type) {
		this.type = type;
	}

	public int getProgress2() {
		return type;
	}

	public String videoTag = "";

	public String getVideoTag() {
		return videoTag;
	}

	public void setVideoTag(String tag) {
		this.videoTag = tag;
	}

	public int getInteractionType() {
		return 0;
	}

	public void setCanInterruptVideoPlay(boolean is) {
	}

	@Override
	public abstract void render();

	/**
	 * The views are ignored; the call goes straight to the subclass's render().
	 */
	public void render(List<View> views) {
		render();
	}

	@Override
	public void resume() {
	}

	public int type;

	public Map<String, Object> extras;

	@Override
	public void put(String key, Object value) {
		// The map is built only on the first put, so get and destroy must allow for it being null.
		if (extras == null) {
			extras = new HashMap<>();
		}
		extras.put(key, value);
	}

	@Override
	public Object get(String key) {
		return extras != null ? extras.get(key) : null;
	}

	@Override
	public void destroy() {
		if (extras != null) {
			extras.clear();
		}
	}
}
