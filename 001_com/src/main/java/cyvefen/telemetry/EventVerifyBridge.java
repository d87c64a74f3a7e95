/*
 * Looks up an event-verification component by class name when the class loads, and forwards event
 * batches to it. When that class is absent or its inst() result isn't an EventVerifier, every call
 * here does nothing and isEnabled returns false.
 */
package cyvefen.telemetry;

import java.lang.reflect.Method;

import org.json.JSONArray;

public class EventVerifyBridge {

    public static EventVerifier verifier = null;

    static {
        try {
            Class<?> inst = Class.forName("com.bytedance.applog.et_verify.EventVerify");
            Method method = inst.getMethod("inst");
            Object verify = method.invoke(null);
            if (verify instanceof EventVerifier) {
                verifier = (EventVerifier) verify;
            } else {
                verifier = null;
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // This runs after both success and failure, so the error is logged once whenever no
            // verifier was bound.
            if (verifier == null) {
                LogUtils.error("can't find event verify, should compile with ET", null);
            }
        }

        if (verifier != null) {
            LogUtils.debug(verifier.toString());
        }
    }

    public static void sendEvent(String url, JSONArray any) {
        if (verifier != null) {
            verifier.sendEvents(url, any);
        }
    }

    public static boolean isEnabled() {
        if (verifier != null) {
            return verifier.isEnabled();
        } else {
            return false;
        }
    }

}
