/*
 * Wraps third-party SDK methods named in the annotations so that any Throwable they raise is
 * logged through LOG.e instead of propagating. Each hook runs a_2 inside a try/catch. The first
 * hook returns the boolean from a_2.call(), or false on failure, and the other two return nothing.
 */
package com.zalmevel;

import com.knightboost.lancet.api.Scope;
import com.knightboost.lancet.api.a_2;
import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.Insert;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;
import com.torbedor.utils.LOG;

import java.util.Map;

@Weaver
@Group("NoExistApiHook")
public class NoExistApiHook {
    //捕获SDK内部方法抛出的异常并记录日志，避免崩溃
    @Insert(mayCreateSuper = false)
    @TargetClass(value = "com.kwad.components.ad.reward.e.i", scope = Scope.SELF)
    @TargetMethod(methodName = "hm")
    public boolean hmHook(Map intent) {
        try {
            // The cast unboxes to boolean, so a null or non-Boolean result also throws and lands
            // in the catch below.
            return (boolean) a_2.call();
        } catch (Throwable e) {
            LOG.e(e);
        }
        // Reached only after a caught Throwable, so callers see false.
        return false;
    }

    @Insert(mayCreateSuper = false)
    @TargetClass(value = "com.kwad.components.ad.reward.e.h", scope = Scope.SELF)
    @TargetMethod(methodName = "onRewardVerify")
    public void onRewardVerifyHook(Map intent) {
        try {
            a_2.d();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    @Insert(mayCreateSuper = false)
    @TargetClass(value = "com.ae.i.k.t.b.b.b", scope = Scope.SELF)
    @TargetMethod(methodName = "onSplashLoadSuccess")
    public void onSplashLoadSuccessHook() {
        try {
            a_2.d();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

}
