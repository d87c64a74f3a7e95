/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package plugin;

import com.qumeng.advlib.core.QMConfig;

import java.util.HashMap;
import java.util.Map;

/** Loads an SDK's core: here it only records each provider's config; true when it has a context and classes. */
public class PluginManager {
    private static final Map<String, PluginConfig> providers = new HashMap<>();

    public static synchronized boolean init(QMConfig config, PluginConfig plugin) {
        if (config == null || config.getContext() == null || plugin == null || plugin.getClassMap().isEmpty()) {
            return false;
        }
        providers.put(plugin.getName(), plugin);
        return true;
    }

    public static synchronized PluginConfig get(String name) {
        return providers.get(name);
    }
}
