package com.torbedor.iReader.message.data;

import android.text.Spanned;

import java.util.List;

/**
 * One message of the message centre, as the message server sends it. The formatted title and
 * content are the HTML of title and content made into text (MsgFormatter).
 */
public class MsgItemData extends BaseHolderBean {

    public static class MsgPic {
        public String url;
    }

    /** Extra fields some styles carry. */
    public static class MsgExt {
        public List<MsgPic> picList;
        public List<String> avatarList;
        public String avatar;
        public String nick;
        public boolean isAuthor;
        public String authorName;
        public String prefix;
        public String suffix;
        public String source;
        public String picUrl;
        public String bookName;
        public String bannerUrl;
    }

    private String id;
    private String type;
    private String style;
    private String title;
    private String content;
    private String icon;
    private String url;
    /** Publish time in milliseconds, as text. */
    private String publishTime;
    /** 0: unread, 1: read. */
    private int isRead;
    /** A message of the invite (fission) activity: its content is shown under the title. */
    private boolean fission;
    private MsgExt ext;

    private transient Spanned titleFormat;
    private transient Spanned contentFormat;
    private transient boolean hasExposed;

    @Override
    public String getStyleName() {
        return style;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getStyle() { return style; }
    public void setStyle(String style) { this.style = style; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public int getIsRead() { return isRead; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public boolean fission() { return fission; }
    public void setFission(boolean fission) { this.fission = fission; }
    public MsgExt getExt() { return ext; }
    public void setExt(MsgExt ext) { this.ext = ext; }
    public Spanned getTitleFormat() { return titleFormat; }
    public void setTitleFormat(Spanned titleFormat) { this.titleFormat = titleFormat; }
    public Spanned getContentFormat() { return contentFormat; }
    public void setContentFormat(Spanned contentFormat) { this.contentFormat = contentFormat; }
    public boolean isHasExposed() { return hasExposed; }
    public void setHasExposed(boolean hasExposed) { this.hasExposed = hasExposed; }
}
