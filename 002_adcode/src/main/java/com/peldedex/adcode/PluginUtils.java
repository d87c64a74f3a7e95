package com.peldedex.adcode;

import java.lang.reflect.InvocationTargetException;

/**
 * Reaches the entries of the plugins the SDK holds (PluginRegistry): an entry class, once PluginLoadTask has
 * loaded it, is made with its public no-argument constructor and its invoke(Object[]) is called.
 */
public class PluginUtils {
    public static final String ENTRY_METHOD = "invoke";

    /** The plugin's class loader and the entry, when the entry's class is loaded; else null. */
    public static Object[] loadPlugin(int pluginId, int entryKey) {
        PluginInfo plugin = PluginRegistry.get(pluginId);
        if (plugin == null || plugin.pluginHandle.entries == null || plugin.loadedClasses == null) {
            return null;
        }
        AdCodeInfo entry = plugin.pluginHandle.entries.get(entryKey);
        if (entry == null || !plugin.loadedClasses.containsKey(entry.value)) {
            return null;
        }
        return new Object[]{plugin.pluginClassLoader, entry};
    }

    /** Calls the loaded entry class name with args; its answer, or true when it answers no Boolean. */
    public static boolean invoke(int pluginId, int entryKey, String name, Object[] args)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        PluginInfo plugin = PluginRegistry.get(pluginId);
        Class cls = plugin == null || plugin.loadedClasses == null ? null : plugin.loadedClasses.get(name);
        if (cls == null) {
            return false;
        }
        Object result = cls.getMethod(ENTRY_METHOD, Object[].class).invoke(cls.newInstance(), (Object) args);
        return !(result instanceof Boolean) || (Boolean) result;
    }
}
