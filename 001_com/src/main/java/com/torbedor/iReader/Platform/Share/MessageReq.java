/*
 * Holds the data for one share request: title, content, summary, position, message type, share
 * channel and an optional attribute string. getAttractMap flattens these into a key-sorted
 * parameter map for the request. Subclasses add image, link and book details.
 */
package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.tools.StringUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class MessageReq {
    public String mPos;
    public String mMsgType;
    public String mbookType;
    public String mBookId;
    public String mTitle;
    public String mContent;
    public String mSummary;
    public boolean isHideEdit;
    public ShareEnum mEnum;
    public String mAttract;
    public String mSpeaker;
    public ShareCardDialog.ShareType mShareType;

    public MessageReq(String title, String content, String summary, String pos, String msgType) {
        mPos = pos;
        mMsgType = msgType;
        mContent = content;
        mSummary = summary;
        isHideEdit = true;
        mTitle = title;
    }

    public MessageReq() {
    }


    /**
     * Replaces any earlier attribute string instead of appending to it.
     */
    public void add(String mAttract) {
        this.mAttract = mAttract;
    }

    public void setBookId(String bookId) {
        this.mBookId = bookId;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Map<String, String> getAttractMap(String uname, String openId) {
        // A TreeMap keeps the keys alphabetical: attr, open_uid, pos, type, user_name, way.
        Map<String, String> map = new TreeMap<String, String>();
        try {
            map.put("user_name", uname);
            map.put("open_uid", openId);
            String type = mMsgType;
            // A null or empty type or position is sent as "" so the key is always present.
            if (StringUtil.isEmptyNull(mMsgType))
                type = "";
            String pos = mPos;
            if (StringUtil.isEmptyNull(mPos))
                pos = "";
            map.put("type", type);
            map.put("pos", pos);
            // A null mEnum becomes the string "null" through String.valueOf, and that string is
            // sent as "way".
            String way = String.valueOf(mEnum);
            map.put("way", way.toLowerCase());
            String attractMap = mAttract;
            // A missing attribute string is sent as an empty JSON object, "{}".
            if (StringUtil.isEmptyNull(mAttract)) {
                JSONObject mm = new JSONObject();
                attractMap = mm.toString();
            }
            map.put("attr", attractMap);
        } catch (Exception e) {
        }
        return map;
    }
}
