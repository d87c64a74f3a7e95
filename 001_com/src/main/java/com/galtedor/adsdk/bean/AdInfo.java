package com.galtedor.adsdk.bean;

/**
 * The ad's information as the SDK hands it to the app with a loaded ad (SdkAdData.getAdInfo).
 */
public class AdInfo {
}
