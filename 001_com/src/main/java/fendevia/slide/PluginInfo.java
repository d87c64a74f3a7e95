package fendevia.slide;

/** The plugin a side-menu entry opens: name, version, download address and checksum, icon, and whether it is hidden. */
public class PluginInfo {
    public String pluginName;
    public String pluginVersion;
    public String pluginUrl;
    public String pluginShowName;
    public String pluginCrc;
    public String iconUrl;
    public String applyVersion;
    public int hide;
    public String id;
}
