package com.galtedor.adsdk.base;

/**
 * One entry of the ad list a response carries (SdkAdData.adItems).
 */
public class AdItem {
}
