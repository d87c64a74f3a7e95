package com.peldedex.adcode;

import com.peldedex.adsdk.IPeldedexSDKListener;

/**
 * What an init call hands on besides the app id and user id: the listener told of the outcome.
 */
public class InitParams {
    public final IPeldedexSDKListener listener;

    public InitParams(IPeldedexSDKListener listener) {
        this.listener = listener;
    }
}
