package com.torbedor.iReader.read.task.openRedEnve;

/** The user's withdrawal state (fetchUserCash's body, decoded with fastjson): the withdrawal tier on offer. */
public class UserCash {
    private String withdrawLevel;

    public String getWithdrawLevel() {
        return withdrawLevel;
    }

    public void setWithdrawLevel(String withdrawLevel) {
        this.withdrawLevel = withdrawLevel;
    }
}
