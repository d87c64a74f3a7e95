package fendevia.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.IreaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class AlarmLooperTest {

  @Test
  public void eachTickReachesTheListenersAndBooksTheNext() {
    Context app = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    int[] ticks = {0};
    AlarmLooper.OnAlarmLoopListener listener = () -> ticks[0]++;
    AlarmLooper looper = AlarmLooper.getInstance().setIntervalMillis(60_000);
    looper.addListener(listener);
    looper.addListener(listener);
    assertNull(alarms.getNextScheduledAlarm());

    app.sendBroadcast(new Intent(AlarmLooper.ACTION_ALARM_LOOPER));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ticks[0]);
    ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
    assertNotNull(next);
    assertEquals(AlarmManager.ELAPSED_REALTIME, next.getType());

    looper.removeListener(listener);
    looper.cancelAlarm();
    app.sendBroadcast(new Intent(AlarmLooper.ACTION_ALARM_LOOPER));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ticks[0]);
    assertNull(alarms.getNextScheduledAlarm());
  }
}
