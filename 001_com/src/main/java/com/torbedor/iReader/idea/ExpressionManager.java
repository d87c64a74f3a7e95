package com.torbedor.iReader.idea;

import android.view.View;

import com.torbedor.iReader.idea.bean.ParagraphEmoji;
import com.torbedor.iReader.idea.bean.ParagraphExpression;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The expressions (emoji) on the paragraphs of one open book, kept per chapter (from 1) and paragraph.
 */
public class ExpressionManager {
    private final BookItem book;
    private final ConcurrentHashMap<String, ParagraphExpression> expressions = new ConcurrentHashMap<>();

    public ExpressionManager(BookItem book) {
        this.book = book;
    }

    private static String key(int chapterId, int paragraphId) {
        return chapterId + "_" + paragraphId;
    }

    /** The paragraph's totals, null when nothing is kept for it. */
    public ParagraphExpression.EmojiNum getEmojiNum(int chapterId, int paragraphId) {
        ParagraphExpression expression = expressions.get(key(chapterId, paragraphId));
        return expression == null ? null : expression.emojiNum;
    }

    /** The reader leaves (or takes back) the emoji on the paragraph: its count and the paragraph's totals follow. */
    public void selectExpression(ParagraphExpression item, ParagraphEmoji emoji) {
        if (item == null || emoji == null) {
            return;
        }
        int change = emoji.selected ? -1 : 1;
        emoji.selected = !emoji.selected;
        emoji.num = Math.max(0, emoji.num + change);
        item.emojiNum.clickNum = Math.max(0, item.emojiNum.clickNum + change);
        item.emojiNum.userNum = Math.max(0, item.emojiNum.userNum + change);
        if (emoji.selected) {
            item.emojiNum.mEmoji = emoji;
        }
        expressions.put(key(item.chapterId, item.paragraphId), item);
    }

    /** The reader tapped an emoji offered on a paragraph. */
    public interface OnExpressionClickListener {
        void onExpressionClick(View v, ParagraphExpression item, ParagraphEmoji data);
    }

    /** A paragraph's expressions are loaded. */
    public interface OnExpressionLoadListener {
        void onLoaded(ParagraphExpression data);
    }
}
