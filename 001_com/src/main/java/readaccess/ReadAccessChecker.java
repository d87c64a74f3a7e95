package readaccess;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the reading screen checks the read access of a book before it goes on (auto-scroll
 * resumes only with access while the check is on). On unless the server config turns it off.
 */
public class ReadAccessChecker {
    static final String SP_KEY = "read_access_check";

    public static boolean isAllowed() {
        return SPHelper.getInstance().getBoolean(SP_KEY, true);
    }

    public static void setAllowed(boolean on) {
        SPHelper.getInstance().setBoolean(SP_KEY, on);
    }
}
