/*
 * Builds one row of a book-end recommendation list entirely in code: a rounded cover on the left
 * with a coin tag over its corner, a title row, a two-line description, and a row of small tags
 * pinned to the cover's bottom edge. The constructor runs initViews once, which creates and
 * positions every child and keeps references in fields. bindBook then fills those children from a
 * SectionBook, decides which tags show, and ends by calling applyNightMode, so colors set in
 * initViews are overwritten on every bind. A click on the row reports the last bound book and the
 * position from setPosition to the registered listener.
 */
package com.torbedor.iReader.read.ui.bookEnd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.task.CoinTagLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MultiShapeView;

/**
 * 书末推荐书籍视图
 */
public class BookEndItemView extends RelativeLayout {
    /**
     * Child views are created once in initViews and reused across binds; bindBook and
     * applyNightMode only change their text, visibility and colors.
     */
    private MultiShapeView bookCover;
    private TextView bookName;
    private TextView bookDesc;
    private TextView extraView;
    private TextView categoryView;
    private TextView authorView;
    private TextView completeStateView;
    private TextView wordCountView;
    private TextView recommendView;
    private CoinTagLayout coinTag;

    /**
     * titleLayout holds the name and the extra label; tagsLayout holds category, author, complete
     * state, word count and the recommend line.
     */
    private LinearLayout titleLayout;
    private LinearLayout tagsLayout;

    /**
     * Last book passed to bindBook, null until the first bind; the click handler hands it to the
     * listener as is.
     */
    private ReadEndListData.SectionBook book;
    /**
     * Defaults to 0 until setPosition is called; it is only echoed back in onBookClick.
     */
    private int position;
    /**
     * May be null; the click handler checks it before each call.
     */
    public BookEndItemView.OnBookClickListener clickListener;

    /**
     * Only a Context constructor is declared, so the row is built purely in code rather than from
     * layout attributes.
     */
    public BookEndItemView(Context context) {
        super(context);
        initViews(context);
    }

    // 初始化
    private void initViews(Context context) {
        // All sizes are converted from dp to pixels once here, e.g. the cover is 78 x 104 dp and
        // the row gets 8 dp vertical padding.
        int smallSpace = Util.dipToPixel(context,4);
        int smallMargin = Util.dipToPixel(context,5.33f);
        int extraSpace = Util.dipToPixel(context,6);
        int margin = Util.dipToPixel(context,7);
        int spaceVertical = Util.dipToPixel(context,8);
        int space = Util.dipToPixel(context,10);
        int bigMargin = Util.dipToPixel(context, 18);
        int coverWidth = Util.dipToPixel(context, 78);
        int coverHeight = Util.dipToPixel(context, 104);
        setPadding(0, spaceVertical, 0, spaceVertical);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A click before setOnBookClickListener skips the callback but still reaches the
                // tracking call below.
                if (clickListener != null) {
                    clickListener.onBookClick(view, book, position);
                }
                // Runs whether or not a listener is set, so every row click is tracked.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 封面
        MultiShapeView mBookCover = new MultiShapeView(context);
        // The title, description and tag rules below anchor on this id with RIGHT_OF and ALIGN
        // rules, so it must be set before they are added.
        mBookCover.setId(R.id.iv_book);
        mBookCover.setCornerRadius(extraSpace);
        // The default cover stays visible until an image load succeeds, and stays for good when
        // the book has no pic or the load fails.
        mBookCover.setImageDefault(VolleyLoader.getInstance().get(context, R.drawable.ic_read_end_default_cover));
        // No position rule is added, so the cover sits at the top-left of the row.
        addView(mBookCover, new LayoutParams(coverWidth, coverHeight));
        this.bookCover = mBookCover;

        // 金币
        CoinTagLayout coinTagLayout = new CoinTagLayout(context);
        // The coin tag is 48 x 18.67 dp; the third size and the icon/text sizes are passed through
        // to CoinTagLayout unchanged.
        coinTagLayout.setTagSize(Util.dipToPixel2(48),
                Util.dipToPixel2(18.67f),
                Util.dipToPixel2(6));
        coinTagLayout.setIconAndTextSize(Util.dipToPixel2(13), 11);
        // Added after the cover with no rules, so it lands on the cover's top-left corner and
        // draws on top of it as a later child.
        addView(coinTagLayout);
        this.coinTag = coinTagLayout;

        // 标题布局
        LinearLayout titleLayout = new LinearLayout(context);
        // The description is placed BELOW this id, so the title row needs it.
        titleLayout.setId(R.id.ll_title);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Right of the cover and aligned to its top, then pushed 10 dp right and 7 dp down by the
        // margins below.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, bookCover.getId());
        titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP, bookCover.getId());
        titleLayoutParams.leftMargin = space;
        titleLayoutParams.topMargin = margin;
        addView(titleLayout, titleLayoutParams);
        this.titleLayout = titleLayout;

        // 标题
        TextView bookNameView = new TextView(context);
        bookNameView.setId(R.id.id_tv_book_name);
        bookNameView.setMaxLines(1);
        bookNameView.setIncludeFontPadding(false);
        bookNameView.setEllipsize(TextUtils.TruncateAt.END);
        bookNameView.getPaint().setFakeBoldText(true);
        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        bookNameView.setTextColor(0xFF333333);
        // Zero width with weight 1 makes the name take all width left after the extra label,
        // ellipsizing a long name instead of pushing the label out.
        LinearLayout.LayoutParams lpName = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lpName.weight = 1;
        lpName.rightMargin = bigMargin;
        titleLayout.addView(bookNameView, lpName);
        this.bookName = bookNameView;

        // 标题旁边的高亮文案
        TextView extraView = new TextView(context);
        extraView.setMaxLines(1);
        extraView.setEllipsize(TextUtils.TruncateAt.END);
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        extraView.setTextColor(0xFF999999);
        extraView.getPaint().setFakeBoldText(true);
        extraView.setIncludeFontPadding(false);
        extraView.setPadding(smallMargin, 0, 0, 0);
        LinearLayout.LayoutParams lpExtraView = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayout.addView(extraView, lpExtraView);
        // Hidden until bindBook finds a non-empty ext label.
        extraView.setVisibility(GONE);
        this.extraView = extraView;

        // 描述
        TextView bookDescView = new TextView(context);
        bookDescView.setMaxLines(2);
        bookDescView.setEllipsize(TextUtils.TruncateAt.END);
        bookDescView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        bookDescView.setTextColor(0xFF666666);
        bookDescView.setIncludeFontPadding(false);
        // Adds 20% line spacing between the two allowed lines.
        bookDescView.setLineSpacing(0, 1.2f);
        LayoutParams descLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descLayoutParams.addRule(RelativeLayout.RIGHT_OF, bookCover.getId());
        // Only the title row sets the description's vertical position; the tag row is placed
        // independently from the cover's bottom.
        descLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        descLayoutParams.topMargin = space;
        descLayoutParams.leftMargin = space;
        addView(bookDescView, descLayoutParams);
        this.bookDesc = bookDescView;

        // 标签布局
        LinearLayout tagsLayout = new LinearLayout(context);
        tagsLayout.setId(R.id.id_ll_tags);
        tagsLayout.setGravity(Gravity.CENTER_VERTICAL);
        tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams tagsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagsLayoutParams.addRule(RelativeLayout.RIGHT_OF, bookCover.getId());
        // ALIGN_BOTTOM with a 7 dp bottom margin pins the tag row to the cover's lower edge, so
        // the 104 dp cover drives the row height.
        tagsLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, bookCover.getId());
        tagsLayoutParams.leftMargin = space;
        tagsLayoutParams.bottomMargin = margin;
        addView(tagsLayout, tagsLayoutParams);
        this.tagsLayout = tagsLayout;

        // 类型
        TextView categoryView = new TextView(context);
        // At most 4 ems and one line keeps each tag short; the trailing dot drawable separates it
        // from the next tag.
        categoryView.setMaxEms(4);
        categoryView.setMaxLines(1);
        categoryView.setEllipsize(TextUtils.TruncateAt.END);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        categoryView.setTextColor(0xFF999999);
        categoryView.setIncludeFontPadding(false);
        categoryView.setCompoundDrawablePadding(smallSpace);
        Drawable tagIcon = PluginRely.getDrawable(R.drawable.read_end_category_poin);
        categoryView.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcon, null);
        LinearLayout.LayoutParams lpCategory = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCategory.rightMargin = smallSpace;
        tagsLayout.addView(categoryView, lpCategory);
        this.categoryView = categoryView;

        // 作者
        TextView authorView = new TextView(context);
        authorView.setMaxEms(4);
        authorView.setMaxLines(1);
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        authorView.setTextColor(0xFF999999);
        authorView.setIncludeFontPadding(false);
        authorView.setCompoundDrawablePadding(smallSpace);
        // Same dot icon as the category, swapped for the night variant by applyTagStyle.
        authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, PluginRely.getDrawable(R.drawable.read_end_category_poin), null);
        LinearLayout.LayoutParams lpAuthor = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpAuthor.rightMargin = smallSpace;
        tagsLayout.addView(authorView, lpAuthor);
        this.authorView = authorView;

        // 完本状态
        TextView completeStateView = new TextView(context);
        completeStateView.setMaxEms(4);
        completeStateView.setMaxLines(1);
        completeStateView.setEllipsize(TextUtils.TruncateAt.END);
        completeStateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        completeStateView.setTextColor(0xFF999999);
        completeStateView.setIncludeFontPadding(false);
        completeStateView.setCompoundDrawablePadding(smallSpace);
        completeStateView.setCompoundDrawablesWithIntrinsicBounds(null, null, PluginRely.getDrawable(R.drawable.read_end_category_poin), null);
        LinearLayout.LayoutParams lpCompleteState = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCompleteState.rightMargin = smallSpace;
        tagsLayout.addView(completeStateView, lpCompleteState);
        this.completeStateView = completeStateView;

        // 字数
        TextView wordCountView = new TextView(context);
        // The word count is the last tag and gets no dot icon, which is why applyNightMode colors
        // it directly instead of through applyTagStyle.
        wordCountView.setMaxEms(4);
        wordCountView.setMaxLines(1);
        wordCountView.setIncludeFontPadding(false);
        wordCountView.setEllipsize(TextUtils.TruncateAt.END);
        wordCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        wordCountView.setTextColor(0xFF999999);
        LinearLayout.LayoutParams lpWordCount = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagsLayout.addView(wordCountView, lpWordCount);
        this.wordCountView = wordCountView;


        // 推荐语
        TextView recommendView = new TextView(context);
        recommendView.setMaxLines(1);
        recommendView.setEllipsize(TextUtils.TruncateAt.END);
        recommendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        recommendView.setTextColor(0xFF999999);
        recommendView.setIncludeFontPadding(false);
        // Hidden until bindBook finds a recommend text, which then replaces the four tags.
        recommendView.setVisibility(GONE);
        LinearLayout.LayoutParams lpRecommend = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tagsLayout.addView(recommendView, lpRecommend);
        this.recommendView = recommendView;
    }

    /**
     * Recolors each given tag and swaps its trailing dot for the night or day drawable; it returns
     * at once when Util.isEmpty reports the array empty and skips null entries.
     */
    private void applyTagStyle(boolean nightMode, TextView... views) {
        if (Util.isEmpty(views)) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            TextView tagView = views[i];
            if (tagView == null) {
                continue;
            }
            if (nightMode) {
                tagView.setTextColor(0xBF222222);
                Drawable tagIcon = PluginRely.getDrawable(R.drawable.read_end_category_poin_night);
                tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcon, null);
            } else {
                tagView.setTextColor(0x80333333);
                Drawable tagIcon = PluginRely.getDrawable(R.drawable.read_end_category_poin);
                tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, tagIcon, null);
            }
        }
    }

    // 绑定数据
    @SuppressLint("SetTextI18n")
    public void bindBook(ReadEndListData.SectionBook book) {
        this.book = book;
        if (!TextUtils.isEmpty(book.pic)) {
            // The load completes through the listener; onResponse swaps in the bitmap, while
            // onError leaves the current image in place.
            PluginRely.loadImage(book.pic, new ZyImageLoaderListener() {
                @Override
                public void onResponse(Bitmap bitmap, String key, boolean immediate) {
                    bookCover.setImageBitmap(bitmap);
                }
                @Override
                public void onError(Exception e, String key, Drawable errorDrawable) { }
            }, 0, 0, Bitmap.Config.ARGB_8888);
        }
        bookCover.setExposeEvent(book);
        bookName.setText(book.name);
        bookDesc.setText(book.desc);

        // The label shows only when ext exists and its label is non-empty; setting GONE otherwise
        // clears a label left from an earlier bind.
        if (book.ext != null && !TextUtils.isEmpty(book.ext.label)) {
            extraView.setVisibility(VISIBLE);
            extraView.setText(book.ext.label);
        } else {
            extraView.setVisibility(GONE);
        }

        // 推荐语优先级高于分类和作者等标签
        if (!TextUtils.isEmpty(book.recommend)) {
            categoryView.setVisibility(GONE);
            authorView.setVisibility(GONE);
            completeStateView.setVisibility(GONE);
            wordCountView.setVisibility(GONE);
            recommendView.setVisibility(VISIBLE);
            recommendView.setText(book.recommend);
        } else {
            // Each tag is shown only for non-empty text, e.g. categoryNew "Fantasy" with an empty
            // author shows the category and hides the author.
            categoryView.setVisibility(TextUtils.isEmpty(book.categoryNew) ? GONE : VISIBLE);
            categoryView.setText(book.categoryNew);
            authorView.setVisibility(TextUtils.isEmpty(book.author) ? GONE : VISIBLE);
            authorView.setText(book.author);
            completeStateView.setVisibility(TextUtils.isEmpty(book.getCompleteState()) ? GONE : VISIBLE);
            completeStateView.setText(book.getCompleteState());
            wordCountView.setVisibility(TextUtils.isEmpty(book.wordCountStr) ? GONE : VISIBLE);
            wordCountView.setText(book.wordCountStr);
            recommendView.setVisibility(GONE);
        }
        // A count of 0 or less hides the tag with INVISIBLE; no child is positioned relative to
        // it, so this only stops it from drawing.
        if (book.coinNum > 0) {
            coinTag.setVisibility(VISIBLE);
            coinTag.setCoinCount(book.coinNum);
        } else {
            coinTag.setVisibility(INVISIBLE);
        }
        // Reads the current theme setting so a freshly bound row matches it without a separate
        // call.
        applyNightMode(PluginRely.getEnableNight());
    }

    // 切换主题
    public void applyNightMode(boolean nightMode) {
        if (nightMode) {
            bookCover.setAlpha(0.2f);
            // The name color is the same in both modes.
            bookName.setTextColor(0xFF333333);
            bookDesc.setTextColor(0xFF222222);
            extraView.setTextColor(0xBF222222);
            wordCountView.setTextColor(0xBF222222);
            recommendView.setTextColor(0xBF222222);
        } else {
            bookCover.setAlpha(1.0f);
            bookName.setTextColor(0xFF333333);
            bookDesc.setTextColor(0xBF333333);
            extraView.setTextColor(0x80333333);
            wordCountView.setTextColor(0x80333333);
            recommendView.setTextColor(0x80333333);
        }
        // Only the tags with dot icons go through applyTagStyle; word count and recommend were
        // colored above.
        applyTagStyle(nightMode, categoryView, authorView, completeStateView);
        coinTag.applyNightMode(nightMode);
    }

    /**
     * Replaces any earlier listener; passing null turns off the callback.
     */
    public void setOnBookClickListener(OnBookClickListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Receives the clicked row view, the bound book (null if nothing was bound) and the position
     * from setPosition.
     */
    public interface OnBookClickListener {
        void onBookClick(View v, ReadEndListData.SectionBook book, int position);
    }
}
