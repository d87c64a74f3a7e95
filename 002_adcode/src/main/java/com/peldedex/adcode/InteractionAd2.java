/*
 * Contract for a loaded ad, combining AdSource and the SDK BaseAd, that is shown over an Activity.
 */
package com.peldedex.adcode;

import android.app.Activity;

public interface InteractionAd2 extends AdSource, com.peldedex.adsdk.BaseAd {

	/*
	 * 获取插屏广告交互类型
	 */
	public int getInteractionType();
	
	/*
	 * 获取Ecpm
	 */
	public int getEcpm();
	/*
	 * 检查广告是否还在广告有效期内
	 */
	public boolean isValid();


	public void showAd(Activity act);

}
