package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.account.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The alarm clock and the user's avatar. */
@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    @Test
    public void alarmClockTicksRingsAndCancels() {
        List<Long> ticks = new ArrayList<>();
        boolean[] rang = {false};
        PluginRely.ProxyAlarmClockCallback callback = new PluginRely.ProxyAlarmClockCallback() {
            @Override
            public void clockTimer(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void clockTimerFinish() {
                rang[0] = true;
            }
        };
        PluginRely.addClockTimerCallback(callback);
        PluginRely.addClockTimerCallback(callback);
        assertEquals(1, PluginRely.getAlarmClockCallbacks().size());

        PluginRely.startAlarmClock(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(PluginRely.getClockingTime() > 0 && PluginRely.getClockingTime() <= 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(rang[0]);
        assertFalse(ticks.isEmpty());
        assertEquals(0, PluginRely.getClockingTime());

        rang[0] = false;
        PluginRely.startAlarmClock(3000);
        PluginRely.cancelAlarmClock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertFalse(rang[0]);
        PluginRely.removeClockTimerCallback(callback);
        assertTrue(PluginRely.getAlarmClockCallbacks().isEmpty());
    }

    @Test
    public void avatarUrlGetsAScheme() {
        UserInfo info = UserInfo.parseUserInfo("{\"avatar\":\"//img.example/a.png\"}", new UserInfo());
        assertEquals("https://img.example/a.png", info.avatarUrl);
        assertEquals("http://img.example/b.png",
                UserInfo.parseUserInfo("{\"avatar\":\"http://img.example/b.png\"}", new UserInfo()).avatarUrl);
    }
}
