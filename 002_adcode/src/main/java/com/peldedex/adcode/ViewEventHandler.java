package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Packs the positional arguments into a named map and passes it to the plugin class loaded for the
 * given codes.
 */
public class ViewEventHandler implements CallbackDispatcher.Invoker {
    @Override
    public boolean invoke(int i, int i2, Object... objArr) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Returns false when no plugin is loaded for this pair, so the caller can tell nothing was
        // invoked.
        Object[] classInfo = PluginUtils.loadPlugin(i, i2);
        if (classInfo == null) {
            return false;
        }
        ClassLoader classLoader = (ClassLoader) classInfo[0];
        AdCodeInfo classInfo2 = (AdCodeInfo) classInfo[1];
        // Argument order is fixed: context, ad data, click view, secondary view, payload, int; a
        // wrong type or short array throws.
        Context onEvent = (Context) objArr[0];
        AdInfo onGetData = (AdInfo) objArr[1];
        // ConfigHolder.configCache must already be a BaseConfigCache; the current value or its
        // default is sent to the plugin.
        String onEventLog = ((BaseConfigCache) ConfigHolder.configCache).resolveValue();
        View onViewClick = (View) objArr[2];
        View onExposure = (View) objArr[3];
        Object onAdStatus = objArr[4];
        int intValue = (Integer) objArr[5];
        HashMap hashMap = new HashMap();
        hashMap.put(PluginKeys.KEY_CONTEXT, onEvent);
        hashMap.put(PluginKeys.KEY_AD_JSON, onGetData.getExtJson());
        hashMap.put(PluginKeys.KEY_PAYLOAD, onAdStatus);
        hashMap.put(PluginKeys.KEY_SECONDARY_VIEW, onExposure);
        hashMap.put(PluginKeys.KEY_VIEW, onViewClick);
        hashMap.put(PluginKeys.KEY_EXTRA_STORE, onGetData.extraStore);
        hashMap.put(PluginKeys.KEY_CONFIG_VALUE, onEventLog);
        hashMap.put(PluginKeys.KEY_INT_PARAM, intValue);
        return PluginUtils.invoke(i, i2, classInfo2.value, new Object[]{hashMap});
    }
}
