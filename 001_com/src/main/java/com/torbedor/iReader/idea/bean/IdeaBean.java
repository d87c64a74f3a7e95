package com.torbedor.iReader.idea.bean;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * An idea from the server shown at a place of a chapter (IdeaTable's row): a reader's note (content) with who wrote
 * it; a group idea (isNotPercent false) or a personal one. Likes, author and VIP marks and the level travel in extra.
 */
public class IdeaBean {
    public int bookId;
    public int chapterId;
    public double groupId;
    public String circle_id;
    public String topic_id;
    public String content;
    public String nickName;
    public String userId;
    public String uniqueCheck;
    public String avatar;
    public boolean isNotPercent;
    public int ext1;
    public boolean liked;
    public int likeNum;
    public boolean isAuthor;
    public boolean is_vip;
    public int level;
    public Extra extra = new Extra();

    /** The idea's extra fields, kept as JSON. */
    public static class Extra {
        public boolean liked;
        public int likeNum;
        public boolean isAuthor;
        public boolean isVip;
        public int level;

        /** Reads the fields from JSON; empty or broken JSON leaves them as they are. */
        public void parse(String json) {
            if (json == null || json.isEmpty()) return;
            try {
                JSONObject o = new JSONObject(json);
                liked = o.optBoolean("liked", liked);
                likeNum = o.optInt("likeNum", likeNum);
                isAuthor = o.optBoolean("isAuthor", isAuthor);
                isVip = o.optBoolean("isVip", isVip);
                level = o.optInt("level", level);
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        public String toJson() {
            try {
                return new JSONObject().put("liked", liked).put("likeNum", likeNum).put("isAuthor", isAuthor)
                        .put("isVip", isVip).put("level", level).toString();
            } catch (Exception e) {
                LOG.e(e);
                return "";
            }
        }
    }

    /** The row the notes list shows it in (NotesAdapter's types): another reader's idea is a wonderful note. */
    public int getUIType() {
        return 5;
    }
}
