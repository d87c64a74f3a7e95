package com.torbedor.iReader.Platform.Share;

/** One target of the share panel: its type ("weixin", "qq", ...), its label and its icon's URL. */
public class ShareItem {
    public String type;
    public String label;
    public String iconUrl;
}
