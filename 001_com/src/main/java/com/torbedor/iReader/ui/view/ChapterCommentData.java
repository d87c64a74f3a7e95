package com.torbedor.iReader.ui.view;

/**
 * A chapter's comments as the chapter's end shows them: each comment a FooterData (CommentItemView
 * binds one a row).
 */
public class ChapterCommentData {

    /** One comment: its writer, content (displayContent, when set, is what shows), time and agrees. */
    public static class FooterData {
        public User user;
        public String content;
        public String displayContent;
        public String time;
        public boolean isAgreed;
        public int agreeCount;
        /** The comment's id (the topic id it is deleted by). */
        public String id;

        /** A comment as a posted comment's JSON gives it; null when the text is no comment. */
        public static FooterData parse(String json) {
            try {
                return com.alibaba.fastjson.JSON.parseObject(json, FooterData.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** A comment's writer: avatar url, VIP and nickname. */
    public static class User {
        public String avatar;
        public boolean isVip;
        public String nickName;

        public String getNickName() {
            return nickName;
        }
    }
}
