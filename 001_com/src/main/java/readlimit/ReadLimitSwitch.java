package readlimit;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The switch of the reading limit: while on, the reading screen checks the read access
 * periodically. On unless the server config turns it off.
 */
public class ReadLimitSwitch {
    static final String SP_KEY = "read_limit_switch";

    public static boolean isOn() {
        return SPHelper.getInstance().getBoolean(SP_KEY, true);
    }

    public static void setOn(boolean on) {
        SPHelper.getInstance().setBoolean(SP_KEY, on);
    }
}
