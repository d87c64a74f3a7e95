/* Stand-in for the welfare-task SDK (cn.soldetix.sdk): only the members the project calls. */
package cn.soldetix.sdk;

import java.io.Serializable;

/** A task page to open: its url (or order id), channel (fr), user, title bar and extras. */
public class ConfigModel implements Serializable {
    private String fr;
    private String uid;
    private String url;
    private String orderId;
    private String title;
    private boolean showTitleBar = true;
    private String host;
    private int sec;
    private String ext;
    private boolean useWebTitle;

    public String getLoadUrl() { return url; }
    public String getFr() { return fr; }
    public String getUid() { return uid; }
    public String getTitle() { return title; }
    public boolean isShowTitleBar() { return showTitleBar; }
    public String getHost() { return host; }
    public int getSec() { return sec; }
    public String getExt() { return ext; }
    public boolean isUseWebTitle() { return useWebTitle; }

    public static class Builder {
        private final ConfigModel m = new ConfigModel();

        public Builder fr(String fr) { m.fr = fr; return this; }
        public Builder uid(String uid) { m.uid = uid; return this; }
        public Builder url(String url) { m.url = url; return this; }
        public Builder orderId(String orderId) { m.orderId = orderId; return this; }
        public Builder title(String title) { m.title = title; return this; }
        public Builder showTitleBar(boolean show) { m.showTitleBar = show; return this; }
        public Builder host(String host) { m.host = host; return this; }
        public Builder sec(int sec) { m.sec = sec; return this; }
        public Builder ext(String ext) { m.ext = ext; return this; }
        public Builder useWebTitle(boolean use) { m.useWebTitle = use; return this; }
        public ConfigModel build() { return m; }
    }
}
