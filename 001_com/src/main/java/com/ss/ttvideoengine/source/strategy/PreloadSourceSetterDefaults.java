/*
 * Fallback behaviour for a preload source setter, written as static methods that take the setter
 * as their first argument. The three source-setting methods only write a debug log of their
 * arguments under the setter's TAG and keep no state, while the type query returns a fixed value.
 */
package com.ss.ttvideoengine.source.strategy;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.source.DirectUrlSource;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

public final class PreloadSourceSetterDefaults {
	/**
	 * Logs the vid, the URL item, the dimension and the smart-URL flag; nothing is stored or
	 * fetched.
	 */
	public static void setDirectUrl(CodecStrategyAdapter.PreloadSourceSetter setter, String vid, DirectUrlSource.UrlItem urlItem, CodecStrategy.Dimension dimension, boolean isFetchSmartUrl) {
		TTVideoEngineLog.d(CodecStrategyAdapter.PreloadSourceSetter.TAG, "setDirectUrl vid = " + vid + ", urlItem = " + urlItem + ", dimension = " + dimension + ", isFetchSmartUrl = " + isFetchSmartUrl);
	}

	public static void setVideoID(CodecStrategyAdapter.PreloadSourceSetter setter, String vid, String playAuthToken, Resolution resolution, String encodeType, CodecStrategy.Dimension dimension) {
		TTVideoEngineLog.d(CodecStrategyAdapter.PreloadSourceSetter.TAG, "setVideoID vid = " + vid + ", playAuthToken = " + playAuthToken + ", encodeType = " + encodeType + ", dimension = " + dimension);
	}

	public static void setVideoModel(CodecStrategyAdapter.PreloadSourceSetter setter, String vid, IVideoModel videoModel, Resolution resolution) {
		TTVideoEngineLog.d(CodecStrategyAdapter.PreloadSourceSetter.TAG, "setVideoModel vid = " + vid + ", videoModel = " + videoModel + ", resolution = " + resolution);
	}

	/**
	 * Returns 1 for any setter passed in.
	 */
	public static int type(CodecStrategyAdapter.PreloadSourceSetter setter) {
		return 1;
	}
}
