package com.ap.android.trunk.sdk.ad.mediation;

import java.util.Arrays;
import java.util.List;

/** The ad platforms the SDK mediates, in the order it prefers them ("<sdk>" or "<sdk>_<kind>"). */
public class AdSDKPriority {
    private static final List<String> PRIORITY_SDKS = Arrays.asList("appicplay", "tick", "tick_native", "gdt", "gdt_native",
            "kuaishou", "pangle", "pangle_native", "inmobi", "inmobi_native", "jingzhuntong");

    public static List<String> getPrioritySdks() {
        return PRIORITY_SDKS;
    }
}
