/*
 * Empty fallbacks for a portrait service: getPortraits returns null and addGroupConfig does
 * nothing.
 */
package com.ss.ttvideoengine.strategrycenter;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public final class PortraitServiceDefaults {
	@Nullable
	public static Map getPortraits(IPortraitService service, Map map) {
		return null;
	}

	public static void addGroupConfig(IPortraitService service, Map map, List list) {
	}
}
