/*
 * Declares an interstitial ad that reports its validity, interaction type, union type and eCPM,
 * and is shown on an Activity.
 */
package com.peldedex.adcode;

import android.app.Activity;

/**
 * 插屏广告接口
 * 
 */
public interface InteractionAd extends AdSource,com.peldedex.adsdk.BaseAd {

	boolean isValid();

	int getInteractionType();

	int getUnionType();

	int getEcpm();

	/**
	 * 展示广告
	 * 
	 * @param activity
	 */
	void show(Activity activity);
}
