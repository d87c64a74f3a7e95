package com.torbedor.iReader.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.MineRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Reward videos go to the ad plugin's proxy as commands; its callbacks are read by type. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdBridgeTest {

    @Test
    public void showsThroughTheAdProxyAndReadsItsCallbacks() {
        final List<Bundle> commands = new ArrayList<>();
        // Without the ad plugin's proxy nothing is shown.
        ProxyFactory.register(AdProxy.class, null);
        MineRely.setPlayRewardVideo(false);
        VideoAdBridge.showVideoAndSetPlay("pos", "tactic", 3, null);
        assertFalse(MineRely.sPlayRewardVideo);

        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                commands.add(params);
                return null;
            }
        });
        VideoAdBridge.showVideoAndSetPlay("pos", "tactic", 3, null);
        assertEquals("show_video", commands.get(0).getString("transact_command"));
        assertEquals("pos", commands.get(0).getString("reward_video_position"));
        assertEquals(3, commands.get(0).getInt("param_fee_unit"));
        assertTrue(MineRely.sPlayRewardVideo);

        Bundle reward = new Bundle();
        reward.putString("video_callback_type", "PARAM_VIDEO_CALLBACK_REWARD");
        assertTrue(VideoAdBridge.isRewardCallback(reward));
        assertFalse(VideoAdBridge.isCallbackType(reward, "param_video_callback_dismiss"));
        assertFalse(VideoAdBridge.isRewardCallback(new Bundle()));
        ProxyFactory.register(AdProxy.class, null);
    }
}
