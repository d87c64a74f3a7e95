package com.torbedor.iReader.tools;

import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

/** The self-rendered channel card (the ad card under the listening screen's controls). */
public class ChannelCardUtil {
    /** The ad position of the card under the player. */
    public static final String POS_PLAYER_BOTTOM = "PLAYEBOTTOM";

    /** Whether the ad plugin shows channel cards (ads at the player's bottom position). */
    public static boolean isChannelCardEnabled() {
        return AdUtil.isShowAd(ProxyFactory.createProxy(AdProxy.class), POS_PLAYER_BOTTOM);
    }
}
