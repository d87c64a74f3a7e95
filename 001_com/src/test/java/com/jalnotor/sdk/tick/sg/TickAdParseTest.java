package com.jalnotor.sdk.tick.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the tick server's ad JSON must hold for an ad that can be shown. */
@RunWith(RobolectricTestRunner.class)
public class TickAdParseTest {
    private static ADLoader.AD parse(String extra) {
        return ADLoader.AD.AdFactory.createAd("{\"adInfo\":{\"imglist\":[\"img\"],\"title\":\"T\",\"description\":\"D\",\"curl\":\"c\",\"iurl\":\"i\""
                + extra + "}}", "lp", null);
    }

    @Test
    public void linkBeatsLandingUrlAndAVideoOrMissingLinksAreNoShowableAd() {
        ADLoader.AD ad = parse(",\"landing_url\":\"l1\",\"link\":\"l2\"");
        assertEquals("l2", ad.getLpUrl());
        assertEquals("lp", ad.getLpID());
        assertTrue(ad.isValid());
        assertEquals("l1", parse(",\"landing_url\":\"l1\"").getLpUrl());

        // a download needs its four install links
        assertNull(parse(",\"durl\":\"apk\""));
        assertTrue(parse(",\"durl\":\"apk\",\"inst_downstart_url\":\"a\",\"inst_downsucc_url\":\"b\","
                + "\"inst_installstart_url\":\"c\",\"inst_installsucc_url\":\"d\"").hasDownload());

        assertFalse(parse(",\"video_url\":\"v\"").isValid());
        assertNull(ADLoader.AD.AdFactory.createAd("{\"adInfo\":{\"imglist\":[],\"title\":\"T\"}}", null, null));
    }
}
