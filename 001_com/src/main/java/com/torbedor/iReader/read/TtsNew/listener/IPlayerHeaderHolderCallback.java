package com.torbedor.iReader.read.TtsNew.listener;

import android.os.Bundle;

/**
 * Lets a header holder ask about and update ad wall state without knowing who holds it.
 */
public interface IPlayerHeaderHolderCallback {
    
    /**
     * 能否跑广告墙
     *
     * @return 是否能跑广告墙
     */
    boolean canGoAdWall();
    
    /**
     * 更新跑广告墙所需要的参数
     *
     * @param bundle   参数（key-新值）
     * @param isSilent 是否静默更新（无动画）
     */
    void updateAdWallParam(Bundle bundle, boolean isSilent);
    
    /**
     * 获取跑广告墙需要的参数
     *
     * @return 参数（key-新值）
     */
    Bundle getAdWallParam();
}
