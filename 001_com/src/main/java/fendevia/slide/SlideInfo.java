package fendevia.slide;

/** A side-menu entry; type 1 marks an entry that opens a plugin. */
public class SlideInfo {
    public final String name;
    public final String iconName;
    public final String iconUrl;
    public final String url;
    public final String introduce;
    public final String id;
    public final String slidebarType;
    public int type;
    public PluginInfo plugin;

    public SlideInfo(String name, String iconName, String iconUrl, String url, String introduce, String id, String slidebarType) {
        this.name = name;
        this.iconName = iconName;
        this.iconUrl = iconUrl;
        this.url = url;
        this.introduce = introduce;
        this.id = id;
        this.slidebarType = slidebarType;
    }

    public void setPlugin(PluginInfo plugin) {
        this.plugin = plugin;
    }
}
