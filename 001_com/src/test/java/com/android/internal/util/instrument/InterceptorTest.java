package com.android.internal.util.instrument;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {

  private static Message crash(int arg1, Object text) {
    Message msg = Message.obtain();
    msg.what = 134;
    msg.arg1 = arg1;
    msg.obj = text;
    return msg;
  }

  @Test
  public void onlyCrashMessagesOfTheirKindAreSwallowed() {
    // SDK 35: the bad-notification crash is told by its text, not by arg1; broadcast failures are let through.
    Interceptor badNotification = new BadNotificationInterceptor();
    assertTrue(badNotification.intercept(crash(0, "Bad notification for startForeground")));
    assertFalse(badNotification.intercept(crash(4, "other")));
    Message notCrash = crash(0, "Bad notification");
    notCrash.what = 1;
    assertFalse(badNotification.intercept(notCrash));
    assertFalse(badNotification.intercept(null));
    assertFalse(new BroadcastExceptionInterceptor().intercept(crash(0, "can't deliver broadcast")));
  }
}
