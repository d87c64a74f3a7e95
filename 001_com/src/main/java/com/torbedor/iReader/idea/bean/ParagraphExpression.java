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

    /** The emoji the reader chose on this paragraph (-1: none) and each emoji's counts by its id. */
    public int mActiveEmojiId = -1;
    private final android.util.SparseArray<EmojiNum> emojiNums = new android.util.SparseArray<>();

    /** The counts of the emoji, made empty on first use. */
    public EmojiNum getEmojiNum(int emojiId) {
        EmojiNum num = emojiNums.get(emojiId);
        if (num == null) {
            num = new EmojiNum();
            emojiNums.put(emojiId, num);
        }
        return num;
    }

    /** The counts of the emoji the reader chose; null while none is chosen. */
    public EmojiNum getActiveEmojiNum() {
        return mActiveEmojiId < 0 ? null : emojiNums.get(mActiveEmojiId);
    }
}
