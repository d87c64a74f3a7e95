/*
 * Wraps a JSON array of push entries, taking push_time from the first entry and turning the
 * entries into PushAppInfo pairs from their "i" and "pn" fields.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageBatch {

	public long pushTime;
	public JSONArray items;

	public static PushMessageBatch fromArray(JSONArray array) {
		try {
			// Null or empty input, or a first element that is not an object, returns null.
			if (array != null && array.length() > 0) {
				PushMessageBatch bean = new PushMessageBatch();
				bean.pushTime = array.getJSONObject(0).optLong("push_time");
				bean.items = array;
				return bean;
			}
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public List<PushAppInfo> toPushList() {
		try {
			if (items != null && items.length() > 0) {
				List<PushAppInfo> packages = new ArrayList<PushAppInfo>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject object = items.getJSONObject(i);
					// A missing key throws, and the whole result becomes null, while an empty
					// value only skips that entry.
					String id = object.getString("i");
					String app = object.getString("pn");
					if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(app)) {
						packages.add(new PushAppInfo(id, app));
					}
				}
				return packages;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
