package com.torbedor.iReader.user.model;

import com.torbedor.iReader.DB.SPHelper;

import java.io.Serializable;

/**
 * A welfare task as the welfare list sends it; here only the amount it shows, and the default entry the login
 * page offers when the login came without a reward text.
 */
public class WelfareTaskInfoBean implements Serializable {
    /** The new-user gift's amount kept from the last welfare list (WelfareTaskPkg.calculate's showAmount). */
    public static final String KEY_DEFAULT_AMOUNT = "welfare_default_show_amount";

    public String showAmount;

    /** The default welfare entry: the amount last kept under KEY_DEFAULT_AMOUNT, null when none was. */
    public WelfareTaskInfoBean welfareDef() {
        WelfareTaskInfoBean def = new WelfareTaskInfoBean();
        def.showAmount = SPHelper.getInstance().getString(KEY_DEFAULT_AMOUNT, null);
        return def;
    }

    /** The task as the welfare list sends it (WelfareTaskPkg, NewUserDialogKt). */
    public int task_type;
    public String name;
    /** 1 not done, 2 done, 3 expired. */
    public int done_status;
    /** For a task of watched ads: how many are done of how many. */
    public com.torbedor.iReader.user.model.Condition condition;
    public NewGiftPopWindowInfo new_gift_pop_window;
    /** The reward: REWARD_CASH (yuan) or REWARD_GOLD (coins), and its amount. */
    public String reward_type;
    public double reward_amount;
    /** Users who withdrew today, as the list gives it for the new-user gift. */
    public Long todayWithdrawUv;

    public static final String REWARD_CASH = "cash";
    public static final String REWARD_GOLD = "gold";
    private double rewardMountCrash;
    private double rewardMountGold;

    public boolean isUnDone() {
        return done_status == 1;
    }

    /** The ad red packet dialog shows while its ads are not all watched. */
    public boolean enableShowNewUserAdDialog() {
        return condition != null && condition.enableShowNewUserAdDialog();
    }

    /** Splits the reward into the cash and gold parts getRewardMountCrash/Gold give. */
    public void setRewardMount() {
        rewardMountCrash = REWARD_CASH.equals(reward_type) ? reward_amount : 0;
        rewardMountGold = REWARD_GOLD.equals(reward_type) ? reward_amount : 0;
    }

    public double getRewardMountCrash() {
        return rewardMountCrash;
    }

    public double getRewardMountGold() {
        return rewardMountGold;
    }
}
