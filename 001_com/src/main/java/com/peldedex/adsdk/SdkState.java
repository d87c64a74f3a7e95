package com.peldedex.adsdk;

import java.util.concurrent.Future;

/**
 * Where the SDK's init stands: 0 not asked for, 1 running, 2 succeeded, 3 failed; the init task and its result.
 * AdSdk changes it under the lock of this class.
 */
public final class SdkState {
    public static volatile int state;
    public static volatile Future<?> future;
    public static volatile InitResult initResult;

    private SdkState() {
    }

    /** The outcome of an init, handed to each start callback. */
    public static final class InitResult {
        public final boolean success;
        public final int code;
        public final String message;

        public InitResult(boolean success, int code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }
    }
}
