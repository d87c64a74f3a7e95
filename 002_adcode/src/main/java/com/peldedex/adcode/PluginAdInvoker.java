package com.peldedex.adcode;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PluginAdInvoker implements CallbackDispatcher.Invoker {
    public PluginAdInvoker() {
    }

    @Override
    public boolean invoke(int index, int expectedVersion, Object... obj) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object[] o = PluginUtils.loadPlugin(index, expectedVersion);
        if (o == null) {
            return false;
        } else {
            ClassLoader loader = (ClassLoader) o[0];
            AdCodeInfo info = (AdCodeInfo) o[1];
            // Arguments are expected in the order context, AdInfo, flag.
            Context context = (Context) obj[0];
            AdInfo adInfo = (AdInfo) obj[1];
            int flag = (int) obj[2];
            // Plugins with status 29122 or higher skip the one-time bidReported guard. Older ones
            // run at most once per AdInfo.
            if (info.status > 0 && info.status >= 29122) {

            } else if (adInfo != null) {
                if (adInfo.bidReported) {
                    return false;
                }
                adInfo.bidReported = true;
            }
            // fetchCount is a bitmask, so each flag is invoked at most once per AdInfo.
            if (adInfo != null
                    && (adInfo.fetchCount & flag) != 0) {
                return false;
            }
            Map<String, Object> data = new HashMap<>();
            data.put(PluginKeys.KEY_CONTEXT, context);
            data.put(PluginKeys.KEY_AD_JSON, adInfo.getExtJson());
            data.put(PluginKeys.KEY_EXTRA_STORE, adInfo.extraStore);
            data.put(PluginKeys.KEY_INT_PARAM, flag);
            Object[] args = new Object[]{data};
            // The bit is set before invoking, so it stays set even when the invocation fails.
            adInfo.fetchCount |= flag;
            return PluginUtils.invoke(index, expectedVersion, info.value, args);
        }
    }
}
