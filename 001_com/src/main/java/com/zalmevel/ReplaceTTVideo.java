/*
 * Hooks setRequestedOrientation in the vivo reward video activity so the orientation request goes
 * through a_2.d() on every Android version except API 26, where the call is skipped.
 */
package com.zalmevel;

import android.os.Build;

import com.knightboost.lancet.api.Scope;
import com.knightboost.lancet.api.a_2;
import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.Insert;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;

@Weaver
@Group("replaceTTVideo")
public class ReplaceTTVideo {
    /**
     * 设置横竖屏，Android 8.0 (API 26) 上不设置
     */
    @Insert(mayCreateSuper = true)
    @TargetClass(value = "com.vivo.mobilead.unified.reward.RewardVideoActivity", scope = Scope.SELF)
    @TargetMethod(methodName = "setRequestedOrientation")
    public void setRequestedOrientation3(int requestedOrientation) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // The comparison is exact, so API 25 and API 27 still reach a_2.d().
        if (26 != sdkVersion) {
            a_2.d();
        }
    }

}
