package com.peldedex.adcode;

import static org.junit.Assert.assertEquals;

import com.sigmob.windad.WindBaseAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * An outbid source of a bidding layer hears through its SDK which network won (AdListReporter's "adnId", the
 * winner's platform, as GdtBiddingReporter's "竞胜方渠道id"): a Sigmob ad (BiddingNotifier) outbid by Baidu.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingLossAdnTest extends PlanServerTest {
    @Before
    public void clear() {
        events.clear();
        WindBaseAd.notices.clear();
    }

    @After
    public void forgetNotices() {
        WindBaseAd.notices.clear();
    }

    @Test
    public void aSigmobAdOutbidByBaiduIsToldBaiduWonAtItsPrice() throws Exception {
        // Baidu's stand-in bids 1000, Sigmob's 900.
        plan = "{\"code\":0,\"groups\":[[{\"platform\":12,\"unitId\":\"sig-lose\",\"appId\":\"sig-app,sig-key\",\"price\":30,\"bidType\":\"s2s\"},"
                + "{\"platform\":8,\"unitId\":\"bd-win\",\"price\":30,\"bidType\":\"s2s\"}]]}";
        loadRewardVideo(newActivity(), adCode("sig-lose-slot"));

        assertEquals(Arrays.asList("loaded"), events);
        assertEquals(1, WindBaseAd.notices.size());
        Map<String, Object> notice = WindBaseAd.notices.get(0);
        assertEquals(1000, notice.get("AUCTION_PRICE"));
        assertEquals(1, notice.get("LOSS_REASON"));
        // Sigmob's id for Baidu (platform 8); before, the loser's own platform went out and every notice said "other".
        assertEquals("5", notice.get("ADN_ID"));
    }
}
