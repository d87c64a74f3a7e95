package privacy;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the reading screen checks the read access (VIP, purchase) before an action that leaves
 * the book's free part. On unless the server config turns it off.
 */
public class PrivacyGate {
    static final String SP_KEY = "privacy_gate_enabled";

    public static boolean isEnabled() {
        return SPHelper.getInstance().getBoolean(SP_KEY, true);
    }

    public static void setEnabled(boolean enabled) {
        SPHelper.getInstance().setBoolean(SP_KEY, enabled);
    }
}
