package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The values an ad's show and click reports carry: the click control roll (ccr, 0 to 99) drawn at the show and the
 * ad's click control limit (ccm from its show config, -1: none).
 */
public class ReportUtil {
    private static final Random RANDOM = new Random();

    public static int getCcr() {
        return RANDOM.nextInt(100);
    }

    public static int getCcm(MilavexAdUnit adUnit) {
        return adUnit == null || adUnit.getShowConfig() == null ? -1 : adUnit.getShowConfig().optInt("ccm", -1);
    }

    public static Map<String, Object> buildParams(MilavexAdUnit adUnit, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("log_id", adUnit.getLogId());
        params.put("ccm", adUnit.ccm);
        params.put("ccr", adUnit.ccr);
        params.put("width", adUnit.adWidth);
        params.put("height", adUnit.adHeight);
        if (adUnit.uClickType != null) {
            params.put("click_type", adUnit.uClickType);
        }
        if (extra != null) {
            params.put("extra", extra);
        }
        return params;
    }
}
