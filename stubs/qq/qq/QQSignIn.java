package qq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for QQ's sign-in SDK (QQ Connect). No QQ app is on this device, so a sign-in answers "not installed" on the main thread,
 * unless a test has set the authorization the QQ app would hand back (setAuthorization), which the next sign-in
 * answers with once.
 */
public class QQSignIn {
    public static final int AUTHORIZED = 0;
    public static final int NOT_INSTALLED = -1;

    /** A sign-in's answer: AUTHORIZED with the user's id and access token, or NOT_INSTALLED without them. */
    public interface Listener {
        void onResult(int result, String uid, String accessToken);
    }

    private static String[] authorization;

    /** The authorization the next sign-in answers with (null uid: none). */
    public static synchronized void setAuthorization(String uid, String accessToken) {
        authorization = uid == null ? null : new String[]{uid, accessToken};
    }

    public static void signIn(Activity activity, final Listener listener) {
        final String[] answer;
        synchronized (QQSignIn.class) {
            answer = authorization;
            authorization = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) {
                listener.onResult(NOT_INSTALLED, null, null);
            } else {
                listener.onResult(AUTHORIZED, answer[0], answer[1]);
            }
        });
    }
}
