/*
 * Does nothing if DeviceIdentity.simOperator is already set. Otherwise it fills the field from
 * TelephonyManager.getSimOperator, first creating and caching the TelephonyManager from the given
 * context when needed.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.telephony.TelephonyManager;

/** 运营商任务 */
public class SimOperatorTask implements Runnable {
  public final Context context;

  public SimOperatorTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    Context context = this.context;
    if (DeviceIdentity.simOperator == null) {
      String current;
      String operator = null;
      try {
        try {
          if (DeviceIdentity.telephonyManager == null && context != null) {
            DeviceIdentity.telephonyManager = (TelephonyManager) context.getSystemService("phone");
          }
        } catch (Exception e) {}
        current = DeviceIdentity.simOperator;
        if (current == null) {
          // The field is first set to sanitize(null), then overwritten by getSimOperator. If that
          // call throws, for example because no TelephonyManager was obtained, the catch stores
          // the sanitized current field value.
          DeviceIdentity.simOperator = DeviceIdentity.sanitize(current);
          operator = DeviceIdentity.simOperator = DeviceIdentity.telephonyManager.getSimOperator();
        }
      } catch (Throwable e) {
        DeviceIdentity.simOperator = DeviceIdentity.sanitize(DeviceIdentity.simOperator);
        return;
      }
      DeviceIdentity.simOperator = DeviceIdentity.sanitize(current == null ? operator : current);
    }
  }
}
