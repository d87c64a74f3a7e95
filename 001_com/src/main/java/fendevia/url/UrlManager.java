package fendevia.url;

import android.webkit.CookieManager;

import com.torbedor.iReader.tools.LOG;

/** The web addresses that carry the account: after a login the web pages' session cookies of the old account go. */
public class UrlManager {
    private static final UrlManager INSTANCE = new UrlManager();

    public static UrlManager getInstance() {
        return INSTANCE;
    }

    public void onLoginSuccess() {
        try {
            CookieManager.getInstance().removeSessionCookies(null);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }
}
