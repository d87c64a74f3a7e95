/*
 * Inserts into the named RomUtils method so it returns the constant os_unknown, whatever property
 * string is passed.
 */
package com.zalmevel;

import com.knightboost.lancet.api.Scope;
import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.Insert;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;

@Weaver
@Group("sigmobReplace")
public class SigmobReplace {

    /**
     * 获取ROM信息，固定返回 os_unknown
     */
    @Insert(mayCreateSuper = true)
    @TargetClass(value = "com.czhj.sdk.common.utils.RomUtils", scope = Scope.SELF)
    @TargetMethod(methodName = "c")
    public static String getDevicesInfo(String property) {
        // Nothing is read from the device, and the property argument is ignored.
        return "os_unknown";
    }
}
