/*
 * Records which apk URLs are currently marked, in one static map shared by all callers, with each
 * method synchronized on the class; empty URLs are ignored.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.tools.StringUtil;

import java.util.LinkedHashMap;

/**
 * 按url记录apk是否已被标记
 */
public class ApkStatusRegistry {

	private static final boolean ENABLED = true;

	private final static LinkedHashMap<String, Integer> states = new LinkedHashMap<String, Integer>();

	public final static synchronized void mark(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		// isMarked checks for this same value 6.
		states.put(url, 6);
	}

	public final static synchronized boolean isMarked(String url) {
		if (StringUtil.isEmpty(url)) {
			return false;
		}
		if (states.containsKey(url)) {
			// mark only ever stores 6, so any URL present counts as marked.
			if (states.get(url) == 6)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	public final static synchronized void unmark(String url) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		if (states.containsKey(url)) {
			states.remove(url);
		}
	}

}
