/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A native ad: an image ad (template 1) opening a page. */
public class IQyNativeAd extends QyAd {
    private final int index;

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getHttpUrl() {
            return url;
        }
    }

    public static class AppComplianceInfo {
        public String getAppName() { return "Stand-in App"; }
        public List<String> getFixInfoList() { return Arrays.asList("版本：1.0", "开发者：Stand-in"); }
        public Map<String, String> getLinkInfoMap() {
            Map<String, String> m = new HashMap<>();
            m.put("权限列表", "about:blank");
            m.put("隐私条款", "about:blank");
            m.put("应用功能", "about:blank");
            return m;
        }
    }

    IQyNativeAd(int price, int index) {
        super(price);
        this.index = index;
    }

    public String getTitle() { return "Stand-in native " + index; }
    public String getDescription() { return "Stand-in description " + index; }
    public String getName() { return "Stand-in"; }
    public String getButtonText() { return "查看详情"; }
    public Image getIcon() { return null; }
    public Image getCoverImage() { return new Image("about:blank"); }
    public int getWidth() { return 1280; }
    public int getHeight() { return 720; }
    public long getDuration() { return 0; }
    public int getTemplateType() { return 1; }
    public AppComplianceInfo getAppComplianceInfo() { return new AppComplianceInfo(); }
}
