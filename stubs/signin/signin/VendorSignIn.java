package signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in SDKs of QQ (QQ Connect), Weibo and TikTok, which no registry serves. No vendor app is on
 * this device, so a sign-in answers "not installed" on the main thread, unless a test has set the authorization the
 * vendor's app would hand back (setAuthorization), which that vendor's next sign-in answers with once.
 */
public class VendorSignIn {
    public static final int AUTHORIZED = 0;
    public static final int NOT_INSTALLED = -1;

    /** A sign-in's answer: AUTHORIZED with the user's id and access token, or NOT_INSTALLED without them. */
    public interface Listener {
        void onResult(int result, String uid, String accessToken);
    }

    private static final Map<String, String[]> authorizations = new HashMap<>();

    /** The authorization the vendor's ("qq", "weibo", "tiktok") next sign-in answers with (null uid: none). */
    public static synchronized void setAuthorization(String vendor, String uid, String accessToken) {
        if (uid == null) {
            authorizations.remove(vendor);
        } else {
            authorizations.put(vendor, new String[]{uid, accessToken});
        }
    }

    public static void signIn(Activity activity, String vendor, final Listener listener) {
        final String[] answer;
        synchronized (VendorSignIn.class) {
            answer = authorizations.remove(vendor);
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
