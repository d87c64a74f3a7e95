package com.torbedor.iReader.read.task.openRedEnve;

/**
 * The reward of an opened red envelope (the task report's body, decoded with fastjson): the amount won and
 * the cash balance, in fen, and how many envelopes the server counts as opened.
 */
public class Reward {
    private int rewardAmout;
    private int cashBalance;
    private int count;

    public int getRewardAmout() {
        return rewardAmout;
    }

    public void setRewardAmout(int rewardAmout) {
        this.rewardAmout = rewardAmout;
    }

    public int getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(int cashBalance) {
        this.cashBalance = cashBalance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "Reward{rewardAmout=" + rewardAmout + ", cashBalance=" + cashBalance + ", count=" + count + '}';
    }
}
