/*
 * Runs a plugin entry point for an ad type and slot: loads the plugin, takes a Context and AdInfo
 * from the arguments, adds the resolved config, the ad's ext JSON and its extra store, and hands
 * the four to PluginUtils.invoke.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.SparseArray;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class PluginInvoker implements CallbackDispatcher.Invoker {
    @Override
    public boolean invoke(int adType, int slotIndex, Object... args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] pluginInfo = PluginUtils.loadPlugin(adType, slotIndex);
        // No loadable plugin means false and no call.
        if (pluginInfo == null) {
            return false;
        }

        ClassLoader classLoader = (ClassLoader) pluginInfo[0];
        AdCodeInfo adCodeInfo = (AdCodeInfo) pluginInfo[1];

        // Callers must pass a Context first and an AdInfo second; other types fail the casts with
        // ClassCastException.
        Context context = (Context) args[0];
        AdInfo adData = (AdInfo) args[1];
        BaseConfigCache configCache = ConfigHolder.configCache;
        Object config = configCache.resolveValue();
        JSONObject json = adData.getExtJson();
        SparseArray<HashMap<String, Object>> ext = adData.extraStore;
        Object[] methodParams = {context, config, json, ext};
        // adCodeInfo.value picks what is invoked; the result of PluginUtils.invoke is returned as
        // is.
        return PluginUtils.invoke(adType, slotIndex, adCodeInfo.value, methodParams);
    }
}
