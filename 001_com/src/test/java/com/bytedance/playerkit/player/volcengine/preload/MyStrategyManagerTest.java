package com.bytedance.playerkit.player.volcengine.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.ttvideoengine.strategy.source.StrategySource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyStrategyManagerTest {

    private static StrategySource source(String vid) {
        return () -> vid;
    }

    /** Waits for the tasks queued so far, then stops the work thread. */
    private static void finish(MyStrategyManager manager) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        manager.runOnWorkThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        manager.getMExecutor().shutdown();
    }

    @Test
    public void enableRightAfterClearAllStillPreloadsTheNextVideo() throws Exception {
        MyStrategyManager manager = new MyStrategyManager();
        CountDownLatch busy = new CountDownLatch(1);
        manager.runOnWorkThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
            }
        });
        // Both are called while the work thread is still busy.
        manager.clearAll();
        manager.enable(1, 0, RuntimeEnvironment.getApplication());
        busy.countDown();

        manager.setStrategySources(Collections.singletonList(source("v0")), "v0");
        manager.addStrategySources(Collections.singletonList(source("v1")));
        finish(manager);
        // Only the started preload hands an added video on to the pre-renderer.
        assertEquals(Collections.singleton("v1"), manager.getRenderSuccess().keySet());
    }

    @Test
    public void anAppendedVideoPlaysAtItsPlaceInTheList() throws Exception {
        MyStrategyManager manager = new MyStrategyManager();
        manager.setStrategySources(Arrays.asList(source("v0"), source("v1")), "v0");
        manager.addStrategySources(Arrays.asList(source("v2"), source("v3")));
        manager.changePlay("v3");
        finish(manager);
        assertEquals(3, manager.getPlayIndex());
    }
}
