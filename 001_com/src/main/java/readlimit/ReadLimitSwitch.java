package readlimit;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The switch of the reading limit: while on, the reading screen checks the read access
 * periodically. Read from the settings, on by default.
 */
public class ReadLimitSwitch {
    static final String SP_KEY = "read_limit_switch";

    public static boolean isOn() {
        return SPHelper.getInstance().getBoolean(SP_KEY, true);
    }
}
