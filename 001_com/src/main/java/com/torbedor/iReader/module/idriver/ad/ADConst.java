package com.torbedor.iReader.module.idriver.ad;

/** What the app and the ad plugin agree on about the ad entrances. */
public class ADConst {
    /** The ad plugin names the entrances of its aggregated paster (patch) ads, filled by bidding, with this end. */
    public static final String PASTER_AGGREGATION_SUFFIX = "_PASTER";

    /** Whether the entrance is an aggregated paster ad's: its rewards go by bid. */
    public static boolean isPasterAggregation(String entrance) {
        return entrance != null && entrance.endsWith(PASTER_AGGREGATION_SUFFIX);
    }
}
