/*
 * Runnable that derives the host adapter's bidding token from its payload, then starts the host's
 * load.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

public class AdConfigLoader implements Runnable {

    public final AdAdapterBase2 host;

    public AdConfigLoader(AdAdapterBase2 response) {
        this.host = response;
    }

    @Override
    public void run() {
        AdAdapterBase2 host = this.host;
        ConfigPayload payload = host.adInfo.biddingInfo;
        // For example, a 20-character token whose characters 2 to 7 do not begin with the prefix
        // keeps only its last 12 characters. A token of 8 or fewer characters becomes empty.
        if (payload != null) {
            // 长度不足时为空; 否则视前缀决定保留完整值或去掉前8位
            host.token = !TextUtils.isEmpty(payload.token) && payload.token.length() > 8
                    ? payload.token.substring(2, 8).startsWith(SdkConstants.TOKEN_PREFIX)
                            ? payload.token : payload.token.substring(8)
                    : "";
        }
        AdAdapterBase2 host2 = this.host;
        // Runs even when there is no payload, in which case host.token is left unchanged.
        host2.load();
    }

}
