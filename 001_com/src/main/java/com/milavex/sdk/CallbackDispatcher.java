package com.milavex.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs SDK callbacks on the main thread; an exception thrown by one is caught and logged.
 */
public class CallbackDispatcher {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public interface Callback {
        void run();
    }

    /**
     * callback gets the exception of an earlier step, or null.
     */
    public abstract static class SimpleCallback implements Callback {
        public abstract void callback(Exception e);

        @Override
        public void run() {
            callback(null);
        }
    }

    public static void post(Callback callback) {
        postDelayed(callback, 0L);
    }

    public static void postDelayed(final Callback callback, long delayMillis) {
        HANDLER.postDelayed(() -> {
            try {
                callback.run();
            } catch (Exception e) {
                AdLog.exception("callback error", e);
            }
        }, delayMillis);
    }
}
