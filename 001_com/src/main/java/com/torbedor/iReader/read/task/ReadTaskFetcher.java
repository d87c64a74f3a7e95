/*
 * Requests a book's reading-task configuration from the server for one or more type codes and
 * passes the JSON body or a failure to a listener. The mRequesting flag keeps at most one request
 * in flight; calls made while it is set are dropped with no callback.
 */
package com.torbedor.iReader.read.task;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fendevia.url.UrlParamBuilder;

public class ReadTaskFetcher {

	public final static String TAG = "ReadTaskFetcher";
	private boolean mRequesting;

	public ReadTaskFetcher() {
	}

	public void requestBookConfig(final ReadTaskConfigListener listener, String bookSource,
								  int bookId, int... types) {

		if (mRequesting) {
			return;
		}
		// With no types there is nothing to request, so the listener fails at once and no request
		// is sent.
		if (types == null || types.length == 0) {
			if (listener != null) {
				listener.onFail();
			}
			return;
		}
		mRequesting = true;
		StringBuilder param = new StringBuilder();
		// Joins the types with commas; for example, {1, 3, 7} becomes "1,3,7".
		for (int i = 0; i < types.length; i++) {
			param.append(types[i]);
			if (i < types.length - 1) {
				param.append(",");
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("usr", PluginRely.getUserName());
		PluginRely.addSignParam(map);
		map.put("bookSource", bookSource);
		map.put("bookId", String.valueOf(bookId));
		map.put("readDeepTime", String.valueOf(MineRely.getTodayReadDepth()));
		// The signed parameter map goes into the query, the type list is added after the first
		// appendURLParam call, and appendURLParam runs again on the full URL.
		String url = PluginRely.appendURLParam(URL.URL_OPEN_BOOK_CONFIG + UrlParamBuilder.build(map, "usr"));
		url += "&type=" + param.toString();
		url = PluginRely.appendURLParam(url);
		PluginRely.getUrlString(false, url, new PluginRely.IPluginHttpListener() {

			@Override
			public void onHttpEvent(int actionCode, Object id, Object... msg) {
				// Action code 0 is handled as a failure, and code 5 carries the response text in
				// id. Both clear mRequesting so later calls can go through.
				if (actionCode == 0) {
					mRequesting = false;
					if (listener != null) {
						listener.onFail();
					}
				} else if (actionCode == 5) {
					mRequesting = false;
					String result = String.valueOf(id);
					try {
						JSONObject json = new JSONObject(result);
						int code = json.optInt("code", -1);
						json.optString("msg");
						// Success needs code 0 and a non-null body object. A missing code defaults
						// to -1, and bad JSON or any other code falls through to onFail.
						if (code == 0) {
							JSONObject data = json.optJSONObject("body");
							if (data != null) {
								if (listener != null) {
									listener.onSuccess(data);
								}
								return;
							}
						}
					} catch (JSONException e) {
					}
					if (listener != null) {
						listener.onFail();
					}
				}
			}
		}, null);
	}
}
