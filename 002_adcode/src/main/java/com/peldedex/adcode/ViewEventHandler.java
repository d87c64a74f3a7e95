/*
 * A CallbackDispatcher.Invoker that loads a plugin by id and entry key, packs six positional
 * arguments plus the current config value into one map, and invokes the plugin's entry with that
 * map as its only argument.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ViewEventHandler implements CallbackDispatcher.Invoker {
    @Override
    public boolean invoke(int pluginId, int entryKey, Object... args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] classInfo = PluginUtils.loadPlugin(pluginId, entryKey);
        // A plugin that cannot be loaded returns false before any args are read.
        if (classInfo == null) {
            return false;
        }
        ClassLoader classLoader = (ClassLoader) classInfo[0];
        AdCodeInfo codeInfo = (AdCodeInfo) classInfo[1];
        // args must hold, in this order, a Context, an AdInfo, a View, a View, a payload and an
        // Integer; a wrong type throws ClassCastException, and fewer than six elements throw
        // ArrayIndexOutOfBoundsException.
        Context context = (Context) args[0];
        AdInfo adInfo = (AdInfo) args[1];
        // The shared config cache is read on each call, falling back to its default when empty;
        // ConfigHolder.configCache must be a BaseConfigCache.
        String configValue = ((BaseConfigCache) ConfigHolder.configCache).resolveValue();
        View view = (View) args[2];
        View secondaryView = (View) args[3];
        Object payload = args[4];
        // Unboxing a null sixth argument throws NullPointerException.
        int intValue = (Integer) args[5];
        HashMap hashMap = new HashMap();
        hashMap.put(PluginKeys.KEY_CONTEXT, context);
        hashMap.put(PluginKeys.KEY_AD_JSON, adInfo.getExtJson());
        hashMap.put(PluginKeys.KEY_PAYLOAD, payload);
        hashMap.put(PluginKeys.KEY_SECONDARY_VIEW, secondaryView);
        hashMap.put(PluginKeys.KEY_VIEW, view);
        hashMap.put(PluginKeys.KEY_EXTRA_STORE, adInfo.extraStore);
        hashMap.put(PluginKeys.KEY_CONFIG_VALUE, configValue);
        hashMap.put(PluginKeys.KEY_INT_PARAM, intValue);
        // codeInfo.value is passed on to PluginUtils as given.
        return PluginUtils.invoke(pluginId, entryKey, codeInfo.value, new Object[]{hashMap});
    }
}
