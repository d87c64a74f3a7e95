package com.torbedor.iReader.idea.bean;

import java.util.ArrayList;

/**
 * The expressions (emoji) readers left on one paragraph: each emoji with its count, and the paragraph's totals.
 */
public class ParagraphExpression {
    public int chapterId;
    public int paragraphId;
    public ArrayList<ParagraphEmoji> emojis = new ArrayList<>();
    public EmojiNum emojiNum = new EmojiNum();

    /**
     * The paragraph's totals: how many expressions were left (clickNum), how many of them are the reader's (userNum),
     * and the emoji drawn beside the count (mEmoji).
     */
    public static class EmojiNum {
        public int clickNum;
        public int userNum;
        public ParagraphEmoji mEmoji;
    }
}
