/*
 * Adds error handling to two Glide entry points. SimpleTarget.getSize falls back to SIZE_ORIGINAL
 * when an exception is raised and reports it. RequestBuilder.preload reports a stack trace when
 * either dimension is 0, then returns the value from a_2.call(). Both reports go through
 * PluginRely.reportCustomErr with fixed tags.
 */
package com.zalmevel;

import android.util.Log;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.knightboost.lancet.api.Scope;
import com.knightboost.lancet.api.a_2;
import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.Insert;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;

@Weaver
@Group("simpleTargetHook")
public class SimpleTargetHook {
    //获取尺寸异常时回调原始尺寸，并上报异常
    @Insert(mayCreateSuper = false)
    @TargetClass(value = "com.bumptech.glide.request.target.SimpleTarget", scope = Scope.SELF)
    @TargetMethod(methodName = "getSize")
    public void insertGetSize(SizeReadyCallback cb) {
        try {
            // Only Exception is caught, so Errors still propagate to the caller.
            a_2.d();
        } catch (Exception e) {
            // On the failure path the callback still receives a size: the original-size constant
            // for both width and height.
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            PluginRely.reportCustomErr("SimpleTarget获取宽高异常", "glide_target_dimension_invalid");
        }
    }

    //preload宽高为0时，上报调用堆栈
    @Insert(mayCreateSuper = false)
    @TargetClass(value = "com.bumptech.glide.RequestBuilder", scope = Scope.SELF)
    @TargetMethod(methodName = "preload")
    public Target<?> insertPreload(int width, int height) {
        if (width == 0 || height == 0) {
            //collect preload stack
            Throwable e = new Throwable();
            HashMap<String, String> map = new HashMap<>();
            map.put("resp_data", "exception:" + Log.getStackTraceString(e));
            PluginRely.reportCustomErr("preload宽高参数错误", "glide_preload_dimension_invalid", map);
        }
        return (Target<?>) a_2.call();
    }
    
}
