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

    // ---- The reading screen's use: the chapter read, and the chapters' expressions loaded from the server ----

    static final String PATH_CHAPTER = "/zyuc/api/paragraph_emoji?bid=";

    private com.torbedor.iReader.ui.presenter.BasePresenter presenter;
    private int chapterIndex = -1;
    private final java.util.Set<Integer> loadedChapters = ConcurrentHashMap.newKeySet();

    /** The screen's presenter: loads answer only while its view is there. */
    public void attachPresenter(com.torbedor.iReader.ui.presenter.BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /** Forgets every chapter's expressions (another book or chapter layout). */
    public void reset() {
        expressions.clear();
        loadedChapters.clear();
    }

    public void release() {
        reset();
        presenter = null;
    }

    /** The paragraph's expressions; with create an empty one is kept when there are none. */
    public ParagraphExpression getExpression(int chapterId, int paragraphId, boolean create) {
        ParagraphExpression expression = expressions.get(key(chapterId, paragraphId));
        if (expression == null && create) {
            expression = new ParagraphExpression();
            expression.chapterId = chapterId;
            expression.paragraphId = paragraphId;
            expressions.put(key(chapterId, paragraphId), expression);
        }
        return expression;
    }

    /** Loads the chapter's expressions once. */
    public void load(int chapterId) {
        load(chapterId, null);
    }

    /** Loads the chapter's expressions again. */
    public void refreshChapter(int chapterId) {
        loadedChapters.remove(chapterId);
        load(chapterId, null);
    }

    /** The paragraph's expressions, kept or loaded with its chapter (an empty one when it has none). */
    public void loadExpressions(final int chapterId, final int paragraphId, final OnExpressionLoadListener listener) {
        if (loadedChapters.contains(chapterId)) {
            listener.onLoaded(getExpression(chapterId, paragraphId, true));
            return;
        }
        load(chapterId, () -> listener.onLoaded(getExpression(chapterId, paragraphId, true)));
    }

    private void load(final int chapterId, final Runnable done) {
        if (chapterId < 0 || book == null || loadedChapters.contains(chapterId)) {
            if (done != null) done.run();
            return;
        }
        com.torbedor.net.HttpChannel channel = new com.torbedor.net.HttpChannel();
        channel.setOnHttpEventListener((sender, event, result) -> {
            if (event != com.torbedor.net.AbsHttpChannel.EVENT_STRING && event != com.torbedor.net.AbsHttpChannel.EVENT_ERROR) {
                return;
            }
            if (event == com.torbedor.net.AbsHttpChannel.EVENT_STRING) {
                keep(chapterId, (String) result);
            }
            if (done != null) {
                com.torbedor.iReader.app.IreaderApplication.getInstance().runOnUiThread(() -> {
                    if (presenter == null || presenter.isViewAttached()) done.run();
                });
            }
        });
        channel.getUrlString(com.torbedor.iReader.app.URL.appendURLParam(com.torbedor.iReader.app.URL.URL_BASE_PHP
                + PATH_CHAPTER + book.mBookID + "&cid=" + chapterId));
    }

    private void keep(int chapterId, String text) {
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(text);
            if (json == null || json.getIntValue("code") != 0 || json.getJSONObject("body") == null) {
                return;
            }
            java.util.List<ParagraphExpression> list = com.alibaba.fastjson.JSON.parseArray(
                    json.getJSONObject("body").getString("list"), ParagraphExpression.class);
            if (list != null) {
                for (ParagraphExpression expression : list) {
                    expression.chapterId = chapterId;
                    expressions.put(key(chapterId, expression.paragraphId), expression);
                }
            }
            loadedChapters.add(chapterId);
        } catch (Exception e) {
            com.torbedor.iReader.tools.LOG.e(e);
        }
    }
}
