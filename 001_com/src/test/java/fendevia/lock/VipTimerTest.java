package fendevia.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.SPHelperTemp;
import config.AppPrivacyConfig;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.app.IreaderApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class VipTimerTest {

  @After
  public void noVipLeft() throws Exception {
    // The store and AppPrivacyConfig's timer outlive the test in this JVM: the VIP time given here is not left to other tests.
    java.lang.reflect.Field vipTimer = AppPrivacyConfig.class.getDeclaredField("vipTimer");
    vipTimer.setAccessible(true);
    ((VipTimer) vipTimer.get(AppPrivacyConfig.getInstance())).clearVipTime();
  }

  @Test
  public void videoVipLastsItsMinutesAndExtendsFromItsEnd() {
    // VIP time other tests left in the preferences store (it outlives a test in this JVM) is not this timer's.
    new VipTimer().clearVipTime();
    VipTimer timer = new VipTimer();
    assertFalse(timer.isVip());
    // The time is the server's when a response gave it (another test's may have): the timer's clock.
    long before = Util.getServerTimeOrPhoneTime();
    timer.addVipMinutes(10);
    assertTrue(timer.isVip());
    long end = SPHelperTemp.getInstance().getLong("video_vip_time", 0L);
    assertTrue(end >= before + 600_000L && end <= Util.getServerTimeOrPhoneTime() + 600_000L);
    timer.addVipMinutes(5);
    assertEquals(end + 300_000L, new VipTimer().getVipTime());
  }

  @Test
  public void expiredVipIsClearedAndNotInForce() {
    SPHelperTemp.getInstance().setLong("video_vip_time", Util.getServerTimeOrPhoneTime() - 1000L);
    VipTimer timer = new VipTimer();
    assertFalse(timer.isVip());
    assertEquals(0L, SPHelperTemp.getInstance().getLong("video_vip_time", -1L));
    assertFalse(timer.isVip());
  }
}
