/*
 * Builds a rounded white share card for a text excerpt or a comment, creating every child view in
 * code and positioning it with ConstraintLayout constraints. The constructor's shareAction fixes
 * once which optional rows exist: a chapter name for book_txt and comment_chapter, a star rating
 * for comment_book, an idea summary for comment_idea, and an avatar with nickname for the three
 * comment actions. bindData then routes a Bundle to the matching bind method. That method fills
 * the text, formats the body with formatContent and renders the QR code, then starts an
 * asynchronous cover load whose bitmap is also blurred off the UI thread into the header
 * background. onMeasure rebuilds the rounded clip path that dispatchDraw uses to paint the white
 * card and cut its children to the corners.
 */
package com.torbedor.iReader.Platform.Share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellelor.iReaderFree.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.QrCodeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.RatingBar2;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.ImageBlur;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享-生成文字摘录
 */
public class TxtPreviewView extends ConstraintLayout {
    private static final String TAG = "TxtPreviewView";
    /**
     * Whole-view bounds, reset on every measure and used only to build clipPath.
     */
    private final RectF clipRect = new RectF();         //圆角矩形
    /**
     * Rounded outline with 12dp corners, rebuilt in onMeasure and applied in dispatchDraw before
     * any child is drawn.
     */
    private final Path clipPath = new Path();
    /**
     * Header image; shows its flat grey background until blurBackground posts a blurred copy of
     * the cover.
     */
    private ImageView coverBackground;  //背景
    private MultiShapeView bookCover;   //书籍封面
    private TextView bookNameView;      //书名
    private TextView authorView;        //作者
    /**
     * Null unless shareAction was book_txt or comment_chapter.
     */
    private TextView chapterNameView;   //章节名称
    /**
     * Null unless shareAction was comment_idea.
     */
    private TextView ideaSummaryView;   //想法摘要
    private TextView contentView;       //分享内容
    /**
     * Null unless shareAction was comment_book.
     */
    private RatingBar2 ratingBar;       //评分
    /**
     * Null unless shareAction was one of the three comment actions; initViews also checks it to
     * choose anchors for the date and divider.
     */
    private MultiShapeView avatarView;  //用户头像
    /**
     * Created together with avatarView, so it is null exactly when avatarView is.
     */
    private TextView nickView;          //用户昵称
    private TextView dateView;          //创建时间
    private ImageView qrCodeView;       //二维码

    /**
     * All children are created here, so the set of optional rows is fixed for the life of the
     * view. Later bindData calls must use an action consistent with shareAction, because each bind
     * method writes straight into the optional views built for its own action.
     */
    public TxtPreviewView(@NonNull Context context, String shareAction) {
        super(context);
        initViews(context, shareAction);
    }

    /**
     * 摘录-书籍评论
     */
    private void bindCommentBookData(Bundle bundle) {
        String bookCoverUrl = bundle.getString("bookCover");
        String bookName = bundle.getString("bookName");
        String bookAuthor = bundle.getString("bookAuthor");
        // A missing rating becomes 5 stars, and a missing time falls back to the moment of
        // binding.
        int rating = bundle.getInt("rating", 5);
        String sentence = bundle.getString("txt");
        String commentUserLogo = bundle.getString("txtAuthorAvatar");
        String commentUserNickName = bundle.getString("txtAuthorNick");
        long createTime = bundle.getLong("time", System.currentTimeMillis());
        // Without a qrcode entry, the QR code encodes the URL from URL.getShareAPkUrl().
        String qrCodeUrl = bundle.getString("qrcode", URL.getShareAPkUrl());

        // The cover arrives asynchronously, but the text below is set right away, so the card can
        // be laid out before the image is ready.
        loadCoverImage(bookCoverUrl);
        // An empty or null book name is treated as a delisted book: the header shows the apology
        // text and the author row is removed from layout.
        if (TextUtils.isEmpty(bookName)) {
            //书籍已下架
            bookNameView.setText("很抱歉，书籍已下架");
            authorView.setVisibility(View.GONE);
        } else {
            bookNameView.setText(bookName);
            authorView.setText(bookAuthor);
        }

        // false leaves the first paragraph unindented; only the excerpt variant indents it as
        // well.
        contentView.setText(formatContent(false, sentence));
        // ratingBar is only built for comment_book, the action that leads here.
        ratingBar.setRating(rating);
        // Loads the commenter's logo into the 30dp avatar, which keeps its default head icon until
        // then.
        Util.setCover(avatarView, commentUserLogo);
        nickView.setText(commentUserNickName);

        dateView.setText("发布于");
        // Appends the date as yyyy-MM-dd after the prefix, using the default locale and time zone.
        dateView.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));

        // The QR bitmap is produced on the calling thread, unlike the cover, which loads
        // asynchronously.
        qrCodeView.setImageBitmap(createQrBitmap(qrCodeUrl));
    }

    /**
     * 摘录-章末点评
     */
    private void bindCommentChapterData(Bundle bundle) {
        String bookCoverUrl = bundle.getString("bookCover");
        String bookName = bundle.getString("bookName");
        String bookAuthor = bundle.getString("bookAuthor");
        String chapterName = bundle.getString("chapName");
        String sentence = bundle.getString("txt");
        String commentUserLogo = bundle.getString("txtAuthorAvatar");
        String commentUserNickName = bundle.getString("txtAuthorNick");
        long createTime = bundle.getLong("time", System.currentTimeMillis());
        // Same fallback as the other bind methods: an absent qrcode entry means the share URL is
        // used.
        String qrCodeUrl = bundle.getString("qrcode", URL.getShareAPkUrl());

        loadCoverImage(bookCoverUrl);
        if (TextUtils.isEmpty(bookName)) {
            //书籍已下架
            bookNameView.setText("很抱歉，书籍已下架");
            authorView.setVisibility(View.GONE);
        } else {
            bookNameView.setText(bookName);
            authorView.setText(bookAuthor);
        }
        authorView.setText(bookAuthor);
        // chapterNameView exists only for book_txt and comment_chapter builds; it shows one line
        // with an end ellipsis.
        chapterNameView.setText(chapterName);
        contentView.setText(formatContent(false, sentence));

        Util.setCover(avatarView, commentUserLogo);
        nickView.setText(commentUserNickName);
        dateView.setText("发布于");
        dateView.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));

        qrCodeView.setImageBitmap(createQrBitmap(qrCodeUrl));
    }

    /**
     * 摘录-想法点评
     */
    private void bindCommentIdeaData(Bundle bundle) {
        String bookCoverUrl = bundle.getString("bookCover");
        String bookName = bundle.getString("bookName");
        String bookAuthor = bundle.getString("bookAuthor");
        String ideaSummary = bundle.getString("ideaOriginal");
        String sentence = bundle.getString("txt");
        String commentUserLogo = bundle.getString("txtAuthorAvatar");
        String commentUserNickName = bundle.getString("txtAuthorNick");
        long createTime = bundle.getLong("time", System.currentTimeMillis());
        String qrCodeUrl = bundle.getString("qrcode", URL.getShareAPkUrl());

        loadCoverImage(bookCoverUrl);
        if (TextUtils.isEmpty(bookName)) {
            //书籍已下架
            bookNameView.setText("很抱歉，书籍已下架");
            authorView.setVisibility(View.GONE);
        } else {
            bookNameView.setText(bookName);
            authorView.setText(bookAuthor);
        }
        authorView.setText(bookAuthor);
        // ideaSummaryView exists only for comment_idea builds; it shows at most two lines, then an
        // ellipsis.
        ideaSummaryView.setText(ideaSummary);
        contentView.setText(formatContent(false, sentence));

        Util.setCover(avatarView, commentUserLogo);
        nickView.setText(commentUserNickName);
        dateView.setText("发布于");
        dateView.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));

        qrCodeView.setImageBitmap(createQrBitmap(qrCodeUrl));
    }

    /**
     * 摘录分享
     */
    private void bindBookData(Bundle bundle) {
        String bookCoverUrl = bundle.getString("bookCover");
        String bookName = bundle.getString("bookName");
        String bookAuthor = bundle.getString("bookAuthor");
        String chapterName = bundle.getString("chapName");
        String content = bundle.getString("txt");
        long createTime = bundle.getLong("time", System.currentTimeMillis());
        // The excerpt variant reads no avatar, nickname or rating, since none of those views is
        // built for book_txt.
        String qrCodeUrl = bundle.getString("qrcode", URL.getShareAPkUrl());

        loadCoverImage(bookCoverUrl);
        if (TextUtils.isEmpty(bookName)) {
            //书籍已下架
            bookNameView.setText("很抱歉，书籍已下架");
            authorView.setVisibility(View.GONE);
        } else {
            bookNameView.setText(bookName);
            authorView.setText(bookAuthor);
        }
        authorView.setText(bookAuthor);
        // true also indents the first paragraph; see formatContent.
        contentView.setText(formatContent(true, content));
        chapterNameView.setText(chapterName);

        //摘录时间
        dateView.setText("- 摘录于");
        // No avatar row exists for book_txt, so this date uses the full-width, right-aligned
        // layout chosen in initViews.
        dateView.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));

        qrCodeView.setImageBitmap(createQrBitmap(qrCodeUrl));
    }

    /**
     * Builds a square QR bitmap 48dp on a side, the same size as qrCodeView, with error correction
     * level L. The white and item_h1_text_color resources are passed as its two colors. A path
     * under PATH.getCacheDir(), named from the URL's hashCode plus "_dr", is passed as the last
     * string argument.
     */
    private Bitmap createQrBitmap(String qrcodeUrl) {
        int scale = Util.dipToPixel2(48);
        return QrCodeUtil.createQrCode(qrcodeUrl, scale, scale,
                getContext().getResources().getColor(R.color.white),
                getContext().getResources().getColor(R.color.item_h1_text_color),
                null, PATH.getCacheDir() + qrcodeUrl.hashCode() + "_dr", ErrorCorrectionLevel.L);
    }

    /**
     * Adds the children top to bottom, with one block per view, giving each an id and constraining
     * it to the parent or to sibling ids. Some constraints name ids of views added later, such as
     * content_view, id_content_suffix and divider, which ConstraintLayout resolves at layout time.
     * Optional rows may not exist, so the content, date and divider blocks check which fields are
     * set before picking their anchors.
     */
    private void initViews(Context context, String shareAction) {

        // Thickness of the dashed divider, used both as its stroke width and as its view height.
        int lineWidth = Util.dipToPixel2(0.67f);
        Util.dipToPixel2(1);
        // One-line cap shared by the book name and the author.
        int maxLine = 1;
        int dp2 = Util.dipToPixel2(2);
        int dp4 = Util.dipToPixel2(4);
        int dp6 = Util.dipToPixel2(6);
        int dp7 = Util.dipToPixel2(7);
        int dp8 = Util.dipToPixel2(8);
        int dp10 = Util.dipToPixel2(10);
        int dp12 = Util.dipToPixel2(12);
        int dp14 = Util.dipToPixel2(14);
        int dp16 = Util.dipToPixel2(16);
        int dp18 = Util.dipToPixel2(18);
        int dp20 = Util.dipToPixel2(20);
        int dp30 = Util.dipToPixel2(30);
        int dp48 = Util.dipToPixel2(48);
        // Centering a 66.67dp cover in the 98.67dp header leaves 16dp above and 16dp below it
        // ((98.67 - 66.67) / 2).
        int bookCoverWidth = Util.dipToPixel2(50);
        int bookCoverHeight = Util.dipToPixel2(66.67f);
        int bgHeight = Util.dipToPixel2(98.67f);
        ImageView imageView;
        ConstraintLayout.LayoutParams layoutParams;
        {
            //背景图
            imageView = new ImageView(context);
            imageView.setId(R.id.custom_bg_image);
            // Grey fill shown until a blurred cover arrives; CENTER_CROP lets a cover of any
            // aspect ratio fill the strip.
            imageView.setBackgroundColor(0xFFD8D8D8);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, bgHeight);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            addView(imageView, layoutParams);
            coverBackground = imageView;
        }

        {
            //书籍封面
            MultiShapeView coverView = new MultiShapeView(context);
            coverView.setId(R.id.book_cover_iv);
            coverView.setCornerRadius(dp4);
            // Default shelf cover shown until loadCoverImage delivers a bitmap, or permanently if
            // loading fails.
            coverView.setImageDefault(VolleyLoader.getInstance().get(context, R.drawable.cover_default_shelf));
            layoutParams = new ConstraintLayout.LayoutParams(bookCoverWidth, bookCoverHeight);
            layoutParams.startToStart = R.id.custom_bg_image;
            layoutParams.topToTop = R.id.custom_bg_image;
            // Tying both top and bottom to the header centers the cover vertically in it.
            layoutParams.bottomToBottom = R.id.custom_bg_image;
            layoutParams.leftMargin = dp16;
            addView(coverView, layoutParams);
            bookCover = coverView;
        }

        {
            //书名
            TextView textView = new TextView(context);
            textView.setId(R.id.book_name_tv);
            textView.setMaxLines(maxLine);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(0xFFFFFFFF);
            textView.setIncludeFontPadding(false);
            textView.getPaint().setFakeBoldText(true);
            // Width 0 with start and end constraints means match-constraints, so the title fills
            // the gap between the cover and the header end and ellipsizes instead of overflowing.
            layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToEnd = R.id.book_cover_iv;
            layoutParams.topToTop = R.id.custom_bg_image;
            layoutParams.endToEnd = R.id.custom_bg_image;
            layoutParams.bottomToTop = R.id.book_author_tv;
            layoutParams.leftMargin = dp14;
            layoutParams.rightMargin = dp20;
            // Name and author form a vertical chain between the header's top and bottom;
            // CHAIN_PACKED keeps the pair together and centers it as a block, with the author's
            // 7dp top margin as the gap.
            layoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
            addView(textView, layoutParams);
            bookNameView = textView;
        }

        {
            //作者
            TextView textView = new TextView(context);
            textView.setId(R.id.book_author_tv);
            textView.setMaxLines(maxLine);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(0x99FFFFFF);
            textView.setIncludeFontPadding(false);
            textView.getPaint().setFakeBoldText(true);
            layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = R.id.book_name_tv;
            layoutParams.topToBottom = R.id.book_name_tv;
            layoutParams.endToEnd = R.id.book_name_tv;
            layoutParams.bottomToBottom = R.id.custom_bg_image;
            layoutParams.topMargin = dp7;
            addView(textView, layoutParams);
            authorView = textView;
        }

        {
            //内容开头icon
            imageView = new ImageView(context);
            imageView.setId(R.id.id_content_prefix);
            imageView.setImageResource(R.drawable.ic_content_prefix);
            // Padding rather than margins spaces the opening quote mark: 16dp on three sides and
            // 14dp below it.
            imageView.setPadding(dp16, dp16, dp16, dp14);
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToBottom = R.id.custom_bg_image;
            addView(imageView, layoutParams);
        }

        {
            // The action sets of the three optional rows do not overlap, so at most one of them is
            // created, and it sits between the prefix icon and the content.
            if ("book_txt".equals(shareAction)
                    || "comment_chapter".equals(shareAction)) {
                // 若为 “章节摘录”、“章末点评” 类型，需要章节名称模块
                TextView textView = new TextView(context);
                textView.setId(R.id.chapter_name);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setTextColor(0xFF999999);
                textView.setIncludeFontPadding(false);
                layoutParams = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToBottom = R.id.id_content_prefix;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = R.id.content_view;
                layoutParams.leftMargin = dp16;
                layoutParams.rightMargin = dp16;
                layoutParams.bottomMargin = dp10;
                addView(textView, layoutParams);

                chapterNameView = textView;
            }
        }

        {
            if ("comment_book".equals(shareAction)) {
                // 若为 “书籍点评” 类型，需要评分模块
                RatingBar2 ratingBar = new RatingBar2(context);
                ratingBar.setId(R.id.id_rating);
                ratingBar.setStarSize(dp14);
                ratingBar.setStarSpacing(dp8);
                // With touch disabled, the card shows a fixed rating that cannot be changed.
                ratingBar.setTouchEnabled(false);
                layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToBottom = R.id.id_content_prefix;
                layoutParams.bottomToTop = R.id.content_view;
                layoutParams.leftMargin = dp16;
                layoutParams.rightMargin = dp16;
                layoutParams.bottomMargin = dp12;
                addView(ratingBar, layoutParams);

                this.ratingBar = ratingBar;
            }
        }

        {
            if ("comment_idea".equals(shareAction)) {
                // 若为 “想法点评” 类型，需要想法摘要模块
                TextView textView = new TextView(context);
                textView.setId(R.id.id_idea_summary);
                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setTextColor(0xFF999999);
                textView.setLineSpacing(0, 1.2f);
                textView.setIncludeFontPadding(false);
                // Inner padding keeps the summary text off the edges of its light grey rounded
                // background.
                textView.setPadding(dp10, dp8, dp10, dp8);
                textView.setBackgroundDrawable(Util.getShapeRoundBg(0, 0, (float) dp4, 0xFFF8F8F8));
                layoutParams = new ConstraintLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToBottom = R.id.id_content_prefix;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = R.id.content_view;
                layoutParams.leftMargin = dp16;
                layoutParams.rightMargin = dp16;
                layoutParams.bottomMargin = dp10;
                addView(textView, layoutParams);

                ideaSummaryView = textView;
            }
        }

        {
            //内容
            TextView textView = new TextView(context);
            textView.setId(R.id.content_view);
            // Keeps the body at least three lines tall, so a short quote still gives the card some
            // height.
            textView.setMinLines(3);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(0xFF333333);

            textView.setLineSpacing(0, 1.2f);
            textView.setIncludeFontPadding(false);
            layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // Anchors the content below whichever optional row exists, checked in the same order
            // the rows were built; with none, it sits directly under the opening quote icon.
            if (chapterNameView != null) {
                layoutParams.topToBottom = R.id.chapter_name;
            } else if (ratingBar != null) {
                layoutParams.topToBottom = R.id.id_rating;
            } else if (ideaSummaryView != null) {
                layoutParams.topToBottom = R.id.id_idea_summary;
            } else {
                layoutParams.topToBottom = R.id.id_content_prefix;
            }
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            // Content and closing icon constrain to each other in both directions, which chains
            // them, so the closing mark always follows the last line of text.
            layoutParams.bottomToTop = R.id.id_content_suffix;
            layoutParams.leftMargin = dp16;
            layoutParams.rightMargin = dp16;
            addView(textView, layoutParams);
            contentView = textView;
        }

        {
            // 内容结束符
            imageView = new ImageView(context);
            imageView.setId(R.id.id_content_suffix);
            imageView.setImageResource(R.drawable.ic_content_prefix);
            // The opening quote drawable, rotated 180 degrees, serves as the closing mark and is
            // pinned to the end edge.
            imageView.setRotation(180);
            imageView.setPadding(dp16, dp16, dp16, dp14);
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topToBottom = R.id.content_view;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            addView(imageView, layoutParams);
        }

        {
            // The avatar is a 30dp square, right-aligned under the closing mark and above the
            // divider; the nickname and date stack to its left.
            if ("comment_book".equals(shareAction)
                    || "comment_chapter".equals(shareAction)
                    || "comment_idea".equals(shareAction)) {
                // 点评类型才有用户头像和昵称
                MultiShapeView coverView = new MultiShapeView(context);
                coverView.setId(R.id.id_replenish_avatar);
                coverView.setCornerRadius(dp4);
                // Default head icon until Util.setCover loads the commenter's logo in a bind
                // method.
                coverView.setImageDefault(VolleyLoader.getInstance().get(context, R.drawable.icon_user_head_default));
                layoutParams = new ConstraintLayout.LayoutParams(dp30, dp30);
                layoutParams.topToBottom = R.id.id_content_suffix;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = R.id.divider;
                layoutParams.rightMargin = dp16;
                addView(coverView, layoutParams);

                avatarView = coverView;

                TextView textView = new TextView(context);
                textView.setId(R.id.id_replenish_nick);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(0xFF333333);

                textView.setIncludeFontPadding(false);
                textView.setGravity(Gravity.END);
                layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = R.id.id_replenish_avatar;
                layoutParams.endToStart = R.id.id_replenish_avatar;
                layoutParams.bottomToTop = R.id.id_replenish_date;
                layoutParams.leftMargin = dp16;
                layoutParams.rightMargin = dp8;
                // Nickname and date form a packed vertical chain from the avatar's top to its
                // bottom, separated by the date's 2dp top margin, so the pair stays centered
                // beside the avatar.
                layoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
                addView(textView, layoutParams);

                nickView = textView;
            }
        }

        {
            //日期
            TextView textView = new TextView(context);
            textView.setId(R.id.id_replenish_date);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(0xFF999999);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.END);
            layoutParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // Without an avatar (book_txt), the date takes the avatar's slot: full width under the
            // closing mark and above the divider. Otherwise it stacks under the nickname and
            // shares the nickname's horizontal bounds.
            if (avatarView == null) {
                layoutParams.topToBottom = R.id.id_content_suffix;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.bottomToTop = R.id.divider;
                layoutParams.leftMargin = dp16;
                layoutParams.rightMargin = dp16;
            } else {
                layoutParams.startToEnd = R.id.id_replenish_nick;
                layoutParams.topToBottom = R.id.id_replenish_nick;
                layoutParams.endToEnd = R.id.id_replenish_nick;
                layoutParams.bottomToBottom = R.id.id_replenish_avatar;
                layoutParams.topMargin = dp2;
            }

            addView(textView, layoutParams);
            dateView = textView;
        }

        {
            //分割线
            DividerView dividerView = new DividerView(context);
            dividerView.setId(R.id.divider);
            dividerView.setLineColor(0xFF999999);
            dividerView.setLineWidth(lineWidth);
            // Dashed line with 2dp dashes and 2dp gaps, in the grey used for secondary text.
            dividerView.setDashWidth((float) dp2);
            dividerView.setDashGap((float) dp2);
            layoutParams = new ConstraintLayout.LayoutParams(0, lineWidth);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            // Hangs the divider 16dp below the lowest item of the user row, which is the date
            // alone or the avatar.
            if (avatarView == null) {
                layoutParams.topToBottom = R.id.id_replenish_date;
            } else {
                layoutParams.topToBottom = R.id.id_replenish_avatar;
            }
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToTop = R.id.id_iv_qr_code;
            layoutParams.leftMargin = dp16;
            layoutParams.topMargin = dp16;
            layoutParams.rightMargin = dp16;
            addView(dividerView, layoutParams);
        }

        {
            //二维码
            imageView = new ImageView(context);
            imageView.setId(R.id.id_iv_qr_code);
            // The QR view matches the 48dp size passed to createQrBitmap. Its top is tied to the
            // divider and its bottom to the card, with 16dp margins, so this view sets the card's
            // bottom edge.
            layoutParams = new ConstraintLayout.LayoutParams(dp48, dp48);
            layoutParams.topToBottom = R.id.divider;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.setMargins(0, dp16, dp16, dp16);
            addView(imageView, layoutParams);
            qrCodeView = imageView;
        }

        {
            //logo
            imageView = new ImageView(context);
            imageView.setId(R.id.id_share_logo);
            imageView.setImageResource(R.mipmap.icon);
            layoutParams = new ConstraintLayout.LayoutParams(dp18, dp18);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = R.id.id_iv_qr_code;
            layoutParams.bottomToTop = R.id.id_share_desc;
            layoutParams.leftMargin = dp16;
            // Logo and description form a packed chain running from the QR code's top to its
            // bottom, which vertically aligns the footer text block with the code.
            layoutParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
            addView(imageView, layoutParams);
        }

        {
            //分享app name
            TextView textView = new TextView(context);
            // This view has no id because no other view constrains to it; it is centered
            // vertically on the logo.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(0xFF333333);
            textView.setIncludeFontPadding(false);
            textView.getPaint().setFakeBoldText(true);
            layoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.startToEnd = R.id.id_share_logo;
            layoutParams.topToTop = R.id.id_share_logo;
            layoutParams.bottomToBottom = R.id.id_share_logo;
            layoutParams.leftMargin = dp6;
            addView(textView, layoutParams);
            textView.setText(R.string.app_name);
        }

        {
            //分享app描述
            TextView textView = new TextView(context);
            textView.setId(R.id.id_share_desc);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setTextColor(0xFF333333);
            textView.setIncludeFontPadding(false);
            textView.getPaint().setFakeBoldText(true);
            layoutParams = new ConstraintLayout.LayoutParams(
                    0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = R.id.id_share_logo;
            layoutParams.topToBottom = R.id.id_share_logo;
            // Width 0 between the logo's start and the QR code's start keeps the description from
            // running under the code.
            layoutParams.endToStart = R.id.id_iv_qr_code;
            layoutParams.bottomToBottom = R.id.id_iv_qr_code;
            layoutParams.rightMargin = dp16;
            layoutParams.topMargin = dp4;
            addView(textView, layoutParams);

            textView.setText(getResources().getString(R.string.share_summary));
        }
    }

    /**
     * 加载书籍封面
     */
    private void loadCoverImage(String coverUrl) {
        // Requests the cover with width and height 0 and RGB_565, a 16-bit config without alpha.
        // On error, only a debug log is written, so the default shelf cover and the grey header
        // stay in place.
        PluginRely.loadImage(coverUrl, new ZyImageLoaderListener() {
            @Override
            public void onError(Exception exception, String url, Drawable errorDrawable) {
                if (PluginRely.isDebuggable()) {
                    LOG.I(TAG, "截图分享加载图片失败:" + url + ",exception: " + (exception != null ? exception.getMessage() : ""));
                }
            }

            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isImmediate) {
                // A recycled bitmap can no longer be drawn, so it is neither shown nor blurred.
                if (!BitmapUtil.isRecycled(bitmap)) {
                    if (PluginRely.isDebuggable()) {
                        LOG.I(TAG, "截图分享加载图片成功，显示到控件上");
                    }

                    bookCover.setImageBitmap(bitmap);
                    //高斯模糊，放在线程池处理
                    blurBackground(bitmap);
                } else {
                    if (PluginRely.isDebuggable()) {
                        LOG.I(TAG, "截图分享加载图片成功，但是已经被回收");
                    }
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565);
    }

    /**
     * Blurs on a pool thread to keep the UI thread free, then posts the result back through
     * PluginRely.runOnUiThread, because views must be changed on the UI thread.
     */
    private void blurBackground(Bitmap oldBitmap) {
        ThreadPoolHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap newBitmap = ImageBlur.doBlur(oldBitmap, 30, 40, 5);
                PluginRely.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // bookCover keeps the sharp original; only the header receives the blurred
                        // copy.
                        coverBackground.setImageBitmap(newBitmap);
                    }
                });
            }
        });
    }

    /**
     * 格式化内容
     */
    public static Spanned formatContent(boolean needNewLine, String content) {
        // Replaces every run of one or more newlines with a newline plus four tabs, which indents
        // each following paragraph. With needNewLine true, a temporary leading newline lets the
        // first paragraph be indented too and is then cut off: "A\n\nB" becomes
        // "\n\t\t\t\tA\n\t\t\t\tB", then "\t\t\t\tA\n\t\t\t\tB". With false, it becomes
        // "A\n\t\t\t\tB".
        if (content != null) {
            Pattern mPattern = Pattern.compile("((\n)+)");
            StringBuilder builder = new StringBuilder();
            /* 首段前加换行，使首段也获得缩进，替换后再去掉该换行*/
            builder.append(needNewLine ? "\n" : "");
            content = builder.append(content).toString();
            Matcher mMatcher = mPattern.matcher(content);
            content = mMatcher.replaceAll("\n\t\t\t\t");
            content = content.substring(needNewLine ? 1 : 0);
        }
        // The cap is applied after the tabs are inserted, so they count toward the 1000
        // characters. A 1200-character result keeps its first 1000 characters plus an ellipsis,
        // and null content becomes an empty string.
        int max_text_length = 1000;
        String textNew = content == null ? "" : (content.length() > max_text_length ? content.substring(0, max_text_length) + "…" : content);
        // The final text goes through ZyEditorHelper.fromHtml to produce the returned Spanned.
        return ZyEditorHelper.fromHtml(textNew);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clears to transparent so the area outside the rounded path stays see-through, then fills
        // the clipped area white. Children are drawn by super into the same clipped canvas, so
        // they are cut to the rounded corners as well.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.clipPath(clipPath);
        canvas.drawColor(Color.WHITE);

        super.dispatchDraw(canvas);
    }

    public void bindData(@NonNull String action, Bundle bundle) {
        // Actions other than these four are ignored and leave the views unbound; the action should
        // match the shareAction given to the constructor.
        switch (action) {
            case "comment_chapter":
                // 章末点评
                bindCommentChapterData(bundle);
                break;
            case "comment_book":
                //书籍评论
                bindCommentBookData(bundle);
                break;
            case "comment_idea":
                // 想法点评
                bindCommentIdeaData(bundle);
                break;
            case "book_txt":
                //摘录分享
                bindBookData(bundle);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilt after every measure so the clip follows the current size; for example, a 360 x
        // 600 px card gets a 360 x 600 rectangle with 12dp corners.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, Util.dipToPixel2(12), Util.dipToPixel2(12), Path.Direction.CW);
    }
}
