/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package plugin;

import java.util.Map;

public interface PluginConfig {
    String getLibVersion();

    String getCoreVersion();

    String getName();

    String getSdkVersion();

    Map<Class, String> getClassMap();
}
