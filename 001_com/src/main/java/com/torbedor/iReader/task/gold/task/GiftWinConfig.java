package com.torbedor.iReader.task.gold.task;

/**
 * How the gift won with a reward is offered (GoldHelper.giftWinConfig): type 1 shows the gift dialog after a
 * successful cash withdrawal.
 */
public class GiftWinConfig {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
