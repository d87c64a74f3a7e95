package vip;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The texts of the dialog shown when the VIP has expired, as the server configured them (empty
 * while not configured: the dialog keeps its own texts).
 */
public class VipExpireConfig {
    static final String SP_OPEN_TEXT = "vip_expire_open_text";

    private static final VipExpireConfig INSTANCE = new VipExpireConfig();

    public static VipExpireConfig getInstance() {
        return INSTANCE;
    }

    /** The text of the "open VIP" button. */
    public String getOpenText() {
        return SPHelper.getInstance().getString(SP_OPEN_TEXT, "");
    }

    public void setOpenText(String text) {
        SPHelper.getInstance().setString(SP_OPEN_TEXT, text);
    }
}
