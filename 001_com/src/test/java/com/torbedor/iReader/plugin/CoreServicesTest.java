package com.torbedor.iReader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.UserInfo;
import com.torbedor.iReader.tools.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The alarm clock, the account the server registers, the user's avatar and today's reading time. */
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
    public void registeredAccountIsAnnouncedAndNamesItsRegisterType() {
        List<String> changes = new ArrayList<>();
        MineRely.addGlobalAccountChangeCallback(new IAccountChangeCallback() {
            @Override
            public boolean onBeforeAccountChange(String oldName, String newName) {
                return true;
            }

            @Override
            public boolean onAfterAccountChange(String oldName, String newName) {
                changes.add(newName);
                return true;
            }
        });
        Account.getInstance().setAccountInfo("", "", null, "i123", "3", "", "", "");
        Account.getInstance().updateAccount("", "", null, "i123", "3", "", "", "");
        assertEquals(List.of("i123"), changes);
        assertEquals("&usr=i123&rgt=3", Account.getInstance().getLoginParams());
        assertFalse(PluginRely.isLoginSuccess());
    }

    @Test
    public void avatarAndTodaysReadingTime() {
        UserInfo info = UserInfo.parseUserInfo("{\"avatar\":\"//img.example/a.png\"}", new UserInfo());
        assertEquals("https://img.example/a.png", info.avatarUrl);
        assertEquals("http://img.example/b.png",
                UserInfo.parseUserInfo("{\"avatar\":\"http://img.example/b.png\"}", new UserInfo()).avatarUrl);

        SPHelper.getInstance().setString("today_read_time_tag", System.currentTimeMillis() + ",420");
        assertEquals(420, Util.getTodayReadingTime());
        SPHelper.getInstance().setString("today_read_time_tag", (System.currentTimeMillis() - 2 * 24 * 3600 * 1000L) + ",420");
        assertEquals(0, Util.getTodayReadingTime());
    }
}
