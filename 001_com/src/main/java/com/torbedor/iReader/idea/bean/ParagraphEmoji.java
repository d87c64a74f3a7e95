package com.torbedor.iReader.idea.bean;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.VolleyLoader;

/** One emoji offered on a paragraph: its picture (a local file), how often it was left, whether the reader left it. */
public class ParagraphEmoji {
    public String id;
    public String icon;
    public int num;
    public boolean selected;

    /** The emoji's picture, null while its file is not on the device. */
    public Bitmap getBitmap() {
        return VolleyLoader.getInstance().get(icon, 0, 0);
    }

    /** The emojis readers can leave on a paragraph, as the server's config listed them. */
    private static final java.util.List<ParagraphEmoji> sEmojiList = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static java.util.List<ParagraphEmoji> getEmojiList() {
        return sEmojiList;
    }

    public static void setEmojiList(java.util.List<ParagraphEmoji> emojis) {
        sEmojiList.clear();
        if (emojis != null) {
            sEmojiList.addAll(emojis);
        }
    }
}
