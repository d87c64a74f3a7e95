package com.torbedor.iReader.read.ui;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.core.serializedEpub.bean.LockInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;

/**
 * The unlock choices of a locked chapter page (UnlockOrderView, DirectUnlockOrderView): coins, a
 * reward video, the ad wall for gold, a VIP (or the small VIP), or a gift. readBookInfo carries the ad wall's
 * parameters when the order has them (null: unlock without the wall).
 */
public interface UnlockOrderListener {
    void onCoinUnlock(LockInfo lockInfo);

    void onVideoUnlock(View resultView, ReadOrder readOrder, Bundle readBookInfo);

    void onGoldUnlock(View resultView, ReadOrder readOrder, Bundle readBookInfo);

    void clickOpenVip();

    void onGiftUnlock(LockInfo lockInfo);

    /** Unlock by a reward video without the ad wall. */
    void onWatchAdUnlock(LockInfo lockInfo);

    /** Unlock by the small (short-term) VIP the order offers. */
    void onMiniVipUnlock();

    /** The reader chose another recharge type of the order (isDefault: back to the default one). */
    void onRechargeTypeChanged(boolean isDefault);
}
