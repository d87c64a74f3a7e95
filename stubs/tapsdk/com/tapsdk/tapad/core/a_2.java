/* Stand-in for the TapSDK ad core's price helper (com.tapsdk.tapad.core.a_2): b() the instance, c() the factor bid
   prices are scaled by, a() ends the current round. */
package com.tapsdk.tapad.core;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public double c() {
        return 1.0;
    }

    public void a() {
    }
}
