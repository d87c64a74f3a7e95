package readaccess;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the reading screen checks the read access of a book before it goes on (auto-scroll
 * resumes only with access while the check is on). Read from the settings, on by default.
 */
public class ReadAccessChecker {
    static final String SP_KEY = "read_access_check";

    public static boolean isAllowed() {
        return SPHelper.getInstance().getBoolean(SP_KEY, true);
    }
}
