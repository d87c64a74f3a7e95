package com.peldedex.adcode;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Hands an event about an ad's view (context, ad, view, kind) to the plugin entry loaded for the given codes,
 * packed in one map.
 */
public class AdShowDispatcher implements CallbackDispatcher.Invoker {
    @Override
    public boolean invoke(int pluginId, int entryKey, Object... args)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] plugin = PluginUtils.loadPlugin(pluginId, entryKey);
        if (plugin == null) {
            return false;
        }
        AdCodeInfo entry = (AdCodeInfo) plugin[1];
        AdInfo adInfo = (AdInfo) args[1];
        HashMap<String, Object> values = new HashMap<>();
        values.put(PluginKeys.KEY_CONTEXT, (Context) args[0]);
        values.put(PluginKeys.KEY_AD_JSON, adInfo.getExtJson());
        values.put(PluginKeys.KEY_EXTRA_STORE, adInfo.extraStore);
        values.put(PluginKeys.KEY_VIEW, args[2]);
        values.put(PluginKeys.KEY_INT_PARAM, (Integer) args[3]);
        return PluginUtils.invoke(pluginId, entryKey, entry.value, new Object[]{values});
    }
}
