/*
 * Describes one read-recall push message, with its title, text, read and push times, link, book
 * id, url and target user type, and can be passed between Android components as a Parcelable.
 * writeToParcel writes the five ints and then the five strings, and the Parcel constructor reads
 * them back in that exact order. getPushTime and getPushType derive their results rather than
 * returning a field as is.
 */
package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;

import java.util.HashMap;
import java.util.Map;

public class ReadRecallPushConfig implements Parcelable {

    private int incrId;
    private String title;
    private String content;
    private int readTime;
    private int pushTime;
    private int action;
    private int link;
    private String bookId; // 书籍id
    private String url;
    private String target; // 用户类型

    public ReadRecallPushConfig() {

    }

    /**
     * Fills a fixed sample; incrId, action and target keep their defaults of 0, 0 and null, so
     * getPushType on it returns an empty string.
     */
    public static ReadRecallPushConfig getTestData() {
        ReadRecallPushConfig readRecallPushConfig = new ReadRecallPushConfig();
        readRecallPushConfig.pushTime = 1;
        readRecallPushConfig.readTime = 1;
        readRecallPushConfig.link = 10;
        readRecallPushConfig.bookId = "12086683";
        readRecallPushConfig.title = "@少侠，天玄女帝向你发来联姻申请";
        readRecallPushConfig.content = "✅接受 I ❎拒绝";
        readRecallPushConfig.url = "https://store.example/zybk/rank/index?pk=MF0062&flag=1&rankId=38819";
        return readRecallPushConfig;
    }

    public int getAction() {
        return action;
    }

    public String getBookId() {
        return bookId;
    }

    public String getContent() {
        return content;
    }

    public int getIncrId() {
        return incrId;
    }

    public int getLink() {
        return link;
    }

    public int getPushTime() {
        // When Device.CHANNEL_ID is 124002 this returns 5 whatever the stored value is; toString
        // and writeToParcel still use the stored pushTime field.
        if ("124002".equals(Device.CHANNEL_ID)){
            // 该渠道使用固定的推送时间
            return 5;
        }
        return pushTime;
    }

    public String getPushType() {
        // The lookup table is rebuilt on every call; new and new_withdraw map to the same label.
        Map<String, String> map = new HashMap<>();
        map.put("new", "所有新用户");
        map.put("new_male", "男频新用户");
        map.put("new_female", "女频新用户");
        map.put("new_withdraw", "所有新用户");
        map.put("limit", "指定用户");

        String pushType = map.get(this.target);
        // A target missing from the table, or a null target, gives null from get, which is turned
        // into an empty string, so callers never get null.
        return TextUtils.isEmpty(pushType) ? "" : pushType;
    }

    public int getReadTime() {
        return readTime;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIncrId(int incrId) {
        this.incrId = incrId;
    }

    public void setLink(int link) {
        this.link = link;
    }

    public void setPushTime(int pushTime) {
        this.pushTime = pushTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ReadRecallPushConfig{" +
                "incrId=" + incrId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", readTime=" + readTime +
                ", pushTime=" + pushTime +
                ", action=" + action +
                ", link=" + link +
                ", bookId='" + bookId + '\'' +
                ", url='" + url + '\'' +
                ", target='" + target + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, otherwise
        // values land in the wrong fields.
        dest.writeInt(this.incrId);
        dest.writeInt(this.readTime);
        dest.writeInt(this.pushTime);
        dest.writeInt(this.action);
        dest.writeInt(this.link);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.bookId);
        dest.writeString(this.url);
        dest.writeString(this.target);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ReadRecallPushConfig> CREATOR = new Creator<ReadRecallPushConfig>() {
        @Override
        public ReadRecallPushConfig createFromParcel(Parcel source) {
            return new ReadRecallPushConfig(source);
        }

        @Override
        public ReadRecallPushConfig[] newArray(int size) {
            // Returns an array of nulls for Parcelable array unmarshalling.
            return new ReadRecallPushConfig[size];
        }
    };

    /**
     * Reads the ints before the strings, in the same sequence writeToParcel used; for example, the
     * third int read is pushTime.
     */
    protected ReadRecallPushConfig(Parcel in) {
        this.incrId = in.readInt();
        this.readTime = in.readInt();
        this.pushTime = in.readInt();
        this.action = in.readInt();
        this.link = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.bookId = in.readString();
        this.url = in.readString();
        this.target = in.readString();
    }
}
