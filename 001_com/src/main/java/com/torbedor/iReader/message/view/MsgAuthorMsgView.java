/*
 * Builds a message list row in code on a RelativeLayout. A round avatar sits on the left and a
 * cover image is pinned to the right, with the title between them, a time line under the title and
 * a divider under the time. Children are linked through the resource ids set in initView, so the
 * layout rules resolve whatever order the children are added in. A touch listener records the last
 * finger position for getTouchX and getTouchY, and setAvatar and setExtImage load the two images
 * by URL.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.message.MessageHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

/**
 * <p>Description: 作者消息view，用于作者消息列表</p>
 */
public class MsgAuthorMsgView extends RelativeLayout {

    private static final int AVATAR_SIZE = Util.dipToPixel2(32);
    private static final int TITLE_LEFT_MARGIN = Util.dipToPixel2(13);
    private static final int TITLE_RIGHT_MARGIN = (int) Util.dipToPixel4(16.67f);
    private static final int TITLE_BOTTOM_MARGIN = Util.dipToPixel2(7);
    private static final int PADDING_TOP = Util.dipToPixel2(1);
    private static final int CONTENT_BOTTOM_MARGIN = Util.dipToPixel2(16);
    private static final int EXT_RIGHT_MARGIN = Util.dipToPixel2(20);
    private static final int LINE_SPACING = (int) Util.dipToPixel4(7.67f);
    private static final int IMAGE_WIDTH = Util.dipToPixel2(47);
    private static final int IMAGE_HEIGHT = (int) Util.dipToPixel4(62.67f);
    private static final int SMALL_IMAGE_SIZE = Util.dipToPixel2(40);
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating, so a
     * converted value of 0.99 becomes 1 rather than 0.
     */
    private static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f) + 0.5f);
    /**
     * 头像
     */
    public AvatarWithPointView avatarView;
    /**
     * 附加图片
     */
    public AnimImageView extImageView;
    /**
     * 标题view
     */
    public TextView titleView;
    /**
     * 时间view
     */
    public TextView contentView;
    /**
     * 分割线
     */
    public View dividerView;
    /**
     * 手指在view上的X坐标
     */
    private int touchX;
    /**
     * 手指在window上的Y坐标
     */
    private int touchY;

    public MsgAuthorMsgView(Context context) {
        this(context, null);
    }

    public MsgAuthorMsgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgAuthorMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        // X is taken relative to this view but Y from the raw screen position. Returning false
        // leaves the event unconsumed, so click and long-click handling still run.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                return false;
            }
        });
    }

    /**
     * 初始化view
     */
    private void initView(Context context) {
        // 头像
        avatarView = new AvatarWithPointView(context);
        avatarView.setLayoutParams(new RelativeLayout.LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
        avatarView.setId(ResourceIds.id_avatar);

        // 右侧封面布局
        LinearLayout extLayout = new LinearLayout(context);
        extLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The container keeps the full cover size and right margin, so the title's LEFT_OF rule
        // reserves the same space even when setExtImage shrinks the image inside it.
        extLayout.setLayoutParams(new RelativeLayout.LayoutParams(IMAGE_WIDTH, IMAGE_HEIGHT));
        ((LayoutParams) extLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((LayoutParams) extLayout.getLayoutParams()).rightMargin = EXT_RIGHT_MARGIN;
        // 右侧封面
        extImageView = new AnimImageView(context);
        extLayout.addView(extImageView);
        // 要将图片整体下移一点
        extLayout.setPadding(0, PADDING_TOP, 0, 0);
        extLayout.setId(ResourceIds.id_ext_image);

        // 标题
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xA5222222);
        titleView.setLineSpacing(LINE_SPACING, 1.0f);
        titleView.setIncludeFontPadding(false);
        // The width wraps the text but is bounded by the avatar on the left and the cover
        // container on the right, so a long title wraps onto more lines.
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ResourceIds.id_avatar);
        ((LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, ResourceIds.id_ext_image);
        ((LayoutParams) titleView.getLayoutParams()).leftMargin = TITLE_LEFT_MARGIN;
        ((LayoutParams) titleView.getLayoutParams()).bottomMargin = TITLE_BOTTOM_MARGIN;
        ((LayoutParams) titleView.getLayoutParams()).rightMargin = TITLE_RIGHT_MARGIN;
        titleView.setId(ResourceIds.id_content);

        // 时间
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentView.setTextColor(0x59222222);
        // Because this view sits below the title id, its vertical position follows however many
        // lines the title takes. Its bottom margin supplies the row's lower spacing, since the row
        // has no bottom padding.
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ResourceIds.id_avatar);
        ((LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.BELOW, ResourceIds.id_content);
        ((LayoutParams) contentView.getLayoutParams()).leftMargin = TITLE_LEFT_MARGIN;
        ((LayoutParams) contentView.getLayoutParams()).bottomMargin = CONTENT_BOTTOM_MARGIN;
        contentView.setId(ResourceIds.id_time);

        // 底部分割线
        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1A222222);
        // The divider starts right of the avatar, so the line begins at the text column, and sits
        // below the time view as the last item in the row.
        dividerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT));
        ((LayoutParams) dividerView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ResourceIds.id_avatar);
        ((LayoutParams) dividerView.getLayoutParams()).addRule(RelativeLayout.BELOW, ResourceIds.id_time);

        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(EXT_RIGHT_MARGIN, CONTENT_BOTTOM_MARGIN, 0, 0);
        addView(avatarView);
        addView(titleView);
        addView(contentView);
        addView(extLayout);
        addView(dividerView);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    public void setAvatar(String url) {
        MessageHelper.loadImage(avatarView, url, AVATAR_SIZE, AVATAR_SIZE);
    }

    public void setExtImage(String url) {
        // Clears the old picture and tags the view with the requested URL before loading, so a
        // reused row shows no stale image while waiting.
        extImageView.setImage(null, false);
        extImageView.setTag(url);
        ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean fromImmediateCache) {
                Object tag = extImageView.getTag();
                // Drops a response whose URL no longer matches the tag, which happens when the row
                // was rebound to another message before the load finished. Invalid bitmaps are
                // ignored as well.
                if (tag == null || !(tag instanceof String) || !tag.equals(url) || BitmapUtil.isInvalid(bitmap)) {
                    return;
                }

                // 防止图片比较短，高度设置不合理
                float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
                extImageView.setWidthRatio(ratio);
                // A ratio below 1 means the image is wider than tall, so it becomes a small square
                // instead of being stretched to the tall cover size. Example: a 200×100 bitmap
                // gives 0.5 and a SMALL_IMAGE_SIZE square; a 100×150 bitmap gives 1.5 and the full
                // cover size.
                if (ratio < 1) {
                    extImageView.getLayoutParams().width = SMALL_IMAGE_SIZE;
                    extImageView.getLayoutParams().height = SMALL_IMAGE_SIZE;
                } else {
                    extImageView.getLayoutParams().width = IMAGE_WIDTH;
                    extImageView.getLayoutParams().height = IMAGE_HEIGHT;
                }
                extImageView.requestLayout();
                // Animates the image in only when it did not come straight from the immediate
                // cache.
                extImageView.setImage(bitmap, !fromImmediateCache);
            }

            @Override
            public void onError(Exception e, String url, Drawable errorDrawable) {

            }
        }, IMAGE_WIDTH, IMAGE_HEIGHT);
    }
}
