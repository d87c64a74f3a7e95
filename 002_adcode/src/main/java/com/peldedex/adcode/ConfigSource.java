/*
 * Reads the host ad SDK's settings without depending on it at compile time. getSdkVersion finds
 * the version by reflection and caches it, and getExtra looks keys up in the extra user data of
 * whichever SettingsProvider has been stored in adManager.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class ConfigSource {

	public static SettingsProvider adManager;

	/**
	 * -1 means unresolved, so the lookup is tried again on every call while it stays -1.
	 */
	public static int sdkVersion = -1;

	public static int getSdkVersion() {
		if (sdkVersion == -1) {
			try {
				Class<?> clz = Class.forName("com.peldedex.adsdk.starmsgapi.AdSdk");
				Method method = clz.getDeclaredMethod("getAdManager");
				Object object = method.invoke(null);
				Method method2 = object.getClass().getDeclaredMethod("getSdkVersion");
				sdkVersion = (Integer) method2.invoke(object);
			} catch (Throwable e) {
				sdkVersion = -1;
			}
			// A zero or negative result from the first entry point falls back to the second, and
			// if both fail the version stays -1.
			if (sdkVersion <= 0) {
				try {
					Class<?> clz = Class.forName("com.peldedex.adsdk.PeldedexSDK");
					Method method = clz.getDeclaredMethod("getSdkVersion");
					sdkVersion = (Integer) method.invoke(null);
				} catch (Throwable e) {
					sdkVersion = -1;
				}
			}
		}
		return sdkVersion;
	}

	public static Object getExtra(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		Map<String, Object> settingsMap = null;
		try {
			SettingsProvider provider = ConfigSource.adManager;
			if (provider != null) {
				ConfigWrapper settings = provider.getSettings();
				settingsMap = settings != null ? settings.getExtraUserData() : null;
			}
		} catch (Throwable th) {
		}
		// An empty key, a missing provider, settings or map, a thrown error or an absent key all
		// give null.
		return settingsMap != null && settingsMap.containsKey(key) ? settingsMap.get(key) : null;
	}
}
