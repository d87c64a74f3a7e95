/*
 * Registers the web search plugin ID. parseArgs returns null, so the inherited createHolder yields
 * null, and getPageType always returns 0.
 */
package fendevia.plugin;

import android.net.Uri;

public class PluginWebSearch extends PluginProvider {

    public static final String PLUGIN_ID = "pluginweb_search";

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

    @Override
    public String[] parseArgs(String pageName, Uri uri, int type) {
        return null;
    }

    @Override
    public int getPageType(String pageName, Uri uri) {
        return 0;
    }
}
