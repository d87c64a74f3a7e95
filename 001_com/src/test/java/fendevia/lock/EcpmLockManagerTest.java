package fendevia.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.task.ReadTimer;
import com.torbedor.iReader.task.ReadingStatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The ecpm chapter lock: with the ad plugin's lock settings, chapters from the start chapter ask for the unlock video
 * once enough was read today; earlier chapters only by the ARPU rule (low eCPM, a few times a day). The reader's
 * timer counts on the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torbedor.iReader.task.ReadTimer")
public class EcpmLockManagerTest {
    private final Bundle lockConfig = new Bundle();
    private float ecpm;
    private ReadTimer timer;

    @Before
    public void setUp() throws Exception {
        // Ad-free (VIP) time left by other tests in this JVM (the store outlives a test) would pass every chapter: none here.
        Field vipTimer = config.AppPrivacyConfig.class.getDeclaredField("vipTimer");
        vipTimer.setAccessible(true);
        ((VipTimer) vipTimer.get(config.AppPrivacyConfig.getInstance())).clearVipTime();
        lockConfig.putString("id", "lock1");
        lockConfig.putInt("startChapterId", 3);
        // a minute more than the reading already kept today (other tests in this JVM may have read)
        lockConfig.putLong("readTime", ReadingStatsManager.getTodayReadTime() + 60);
        lockConfig.putBoolean("arpuShow", true);
        lockConfig.putInt("arpuTime", 1);
        lockConfig.putFloat("arpuMinValue", 0.05f);
        lockConfig.putInt("arpuDailyFrequency", 1);
        // the ad plugin: no new-book protection, the lock settings and the eCPM earned
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                Bundle reply = new Bundle();
                String command = params.getString("transact_command");
                if ("is_show_by_new_book_protect".equals(command)) {
                    reply.putBoolean("param_is_show", true);
                } else if ("command_get_lock_config".equals(command)) {
                    return lockConfig;
                } else if ("command_action_get_ecpm_num".equals(params.getString("param_action"))) {
                    reply.putFloat("command_action_get_ecpm_num", ecpm);
                }
                return reply;
            }
        });
        SPHelperTemp.getInstance().setInt("key_ecpm_lock_used_count", 0);
        timer = ReadingStatsManager.getInstance().createTimer("read");
        EcpmLockManager.getInstance().setReadTimer(timer);
        EcpmLockManager.getInstance().resetEcpmState();
    }

    @After
    public void tearDown() {
        ProxyFactory.register(AdProxy.class, null);
        SPHelperTemp.getInstance().remove("key_ecpm_lock_used_count");
        EcpmLockManager.getInstance().setReadTimer(null);
    }

    /** The reader's timer counts minutes more of reading in this book (and so today) on the test's clock. */
    private void read(long minutes) {
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        timer.pause();
    }

    @Test
    public void chaptersFromTheStartLockOnceEnoughWasRead() throws Exception {
        EcpmLockManager lock = EcpmLockManager.getInstance();
        assertFalse(lock.shouldShowLockAd(5, null, false));
        read(2);
        assertTrue(lock.shouldShowLockAd(5, null, false));
        assertEquals(EcpmLockManager.STATE_LOCKED, lock.getLockState(1));
        assertEquals(EcpmLockManager.STATE_NONE, lock.getLockState(3));
        // coming from outside (a TTS privilege) always passes
        assertFalse(lock.shouldShowLockAd(5, null, true));
        // a lock without an id is no lock
        lockConfig.putString("id", "");
        assertFalse(lock.shouldShowLockAd(5, null, false));
    }

    @Test
    public void earlierChaptersLockOnlyWhileTheEcpmIsLowAndOnceADay() throws Exception {
        EcpmLockManager lock = EcpmLockManager.getInstance();
        read(2);
        ecpm = 200;
        assertFalse(lock.shouldShowLockAd(1, null, false));
        read(2);
        ecpm = 40;
        assertTrue(lock.shouldShowLockAd(1, null, false));
        lock.incrementUsedCount();
        read(2);
        assertFalse(lock.shouldShowLockAd(1, null, false));
    }
}
