package com.torbedor.iReader.user.model;

import com.torbedor.iReader.DB.SPHelper;

/**
 * A welfare task as the welfare list sends it; here only the amount it shows, and the default entry the login
 * page offers when the login came without a reward text.
 */
public class WelfareTaskInfoBean {
    /** The new-user gift's amount kept from the last welfare list (WelfareTaskPkg.calculate's showAmount). */
    public static final String KEY_DEFAULT_AMOUNT = "welfare_default_show_amount";

    public String showAmount;

    /** The default welfare entry: the amount last kept under KEY_DEFAULT_AMOUNT, null when none was. */
    public WelfareTaskInfoBean welfareDef() {
        WelfareTaskInfoBean def = new WelfareTaskInfoBean();
        def.showAmount = SPHelper.getInstance().getString(KEY_DEFAULT_AMOUNT, null);
        return def;
    }
}
