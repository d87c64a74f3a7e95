package com.torbedor.iReader.Platform;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DashTextView;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.StarView;
import com.vellelor.iReaderFree.R;

/**
 * One page of the share card, on a ShareBackgroundDrawable of the page's style: the book (cover,
 * name, author), the note on dashed lines, the digest, the sharer (avatar, name, time) or a
 * review's stars, and the QR code. ShareCardDialog fills the views by their ids.
 */
public class SharePageView extends FrameLayout {

    public TextView digestText;
    public LinearLayout ideaLayout;
    public LinearLayout userInfoLayout;

    public SharePageView(Context context) {
        super(context);
    }

    /**
     * Builds the page anew. forPreview: the picture that is shared (drawn in full, not in the
     * pager); isComment: a book review, with its stars; night: the dark page of the night mode;
     * style: the background style (ShareBackgroundDrawable's; 3 is dark).
     */
    public void setupLayout(boolean forPreview, boolean isComment, boolean night, int style) {
        removeAllViews();
        Context context = getContext();
        ShareBackgroundDrawable background = new ShareBackgroundDrawable(context);
        background.setStyle(style);
        setBackground(background);
        int textColor = night || style == 3 ? 0xFFDDDDDD : 0xFF222222;
        int dp8 = Util.dipToPixel2(context, 8);

        LinearLayout page = new LinearLayout(context);
        page.setId(R.id.share_book_scroll_layout);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp8 * 2, dp8 * 2, dp8 * 2, dp8 * 2);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, forPreview ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));

        LinearLayout book = new LinearLayout(context);
        book.setGravity(Gravity.CENTER_VERTICAL);
        page.addView(book);
        MultiShapeView cover = new MultiShapeView(context);
        cover.setId(R.id.id_book);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setImageDefault(VolleyLoader.getInstance().get(context, R.drawable.img_book_cover_default));
        book.addView(cover, new LinearLayout.LayoutParams(Util.dipToPixel2(context, 45), Util.dipToPixel2(context, 60)));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(dp8, 0, 0, 0);
        book.addView(names);
        text(names, R.id.id_book_name, 16, textColor);
        text(names, R.id.id_book_author, 12, textColor);

        ideaLayout = new LinearLayout(context);
        ideaLayout.setPadding(0, dp8, 0, 0);
        page.addView(ideaLayout);
        DashTextView idea = new DashTextView(context);
        idea.setId(R.id.id_book_idea);
        idea.setTextColor(textColor);
        idea.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ideaLayout.addView(idea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        digestText = text(page, 0, 14, textColor);
        digestText.setPadding(0, dp8, 0, 0);

        userInfoLayout = new LinearLayout(context);
        userInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        userInfoLayout.setPadding(0, dp8, 0, 0);
        page.addView(userInfoLayout);
        MultiShapeView avatar = new MultiShapeView(context);
        avatar.setId(R.id.id_user_cover);
        avatar.setCornerRadius(Util.dipToPixel2(context, 12));
        userInfoLayout.addView(avatar, new LinearLayout.LayoutParams(Util.dipToPixel2(context, 24), Util.dipToPixel2(context, 24)));
        text(userInfoLayout, R.id.id_user_name, 12, textColor).setPadding(dp8, 0, dp8, 0);
        text(userInfoLayout, R.id.id_share_time, 12, textColor);

        if (isComment) {
            StarView stars = new StarView(context);
            stars.setId(R.id.id_share_comment);
            page.addView(stars, new LinearLayout.LayoutParams(Util.dipToPixel2(context, 80), Util.dipToPixel2(context, 16)));
        }

        ImageView qrCode = new ImageView(context);
        qrCode.setId(R.id.id_iv_qr_code);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(Util.dipToPixel2(context, 50), Util.dipToPixel2(context, 50));
        qrParams.gravity = Gravity.RIGHT;
        qrParams.topMargin = dp8;
        page.addView(qrCode, qrParams);
    }

    private static TextView text(LinearLayout parent, int id, int sizeDip, int color) {
        TextView view = new TextView(parent.getContext());
        if (id != 0) {
            view.setId(id);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        view.setTextColor(color);
        parent.addView(view);
        return view;
    }

    /** The page's background, which takes the blurred cover (ImageShareCallback); null before setupLayout. */
    @Override
    public ShareBackgroundDrawable getBackground() {
        return super.getBackground() instanceof ShareBackgroundDrawable ? (ShareBackgroundDrawable) super.getBackground() : null;
    }
}
