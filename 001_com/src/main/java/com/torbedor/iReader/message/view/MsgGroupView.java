/*
 * Builds a group row in code on a RelativeLayout. The avatar is on the left, and the title and
 * content are stacked to its right using the views' ids, while an arrow is pinned right and
 * centred vertically. Below that, the outer vertical LinearLayout adds a hairline divider. The
 * view attaches no touch listener. setAvatar replaces the default icon via
 * MessageHelper.loadImage.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.message.MessageHelper;
import com.torbedor.iReader.tools.Util;

public class MsgGroupView extends LinearLayout {
  public AvatarWithPointView avatar;
  public TextView titleText;
  public TextView contentText;
  public View divider;
  /**
   * 41.33dp is truncated to whole pixels by the int cast.
   */
  private static final int avatarSize = (int) Util.dipToPixel4(41.33f);
  private static final int horizontalPadding = Util.dipToPixel2(20);
  private static final int verticalPadding = Util.dipToPixel2(17);
  private static final int textMargin = Util.dipToPixel2(12);
  private static final int contentTopMargin = Util.dipToPixel2(4);
  private static final int arrowWidth = Util.dipToPixel2(7);
  private static final int arrowHeight = Util.dipToPixel2(12);
  /**
   * Adding 0.75 before truncation makes any converted value of 0.25px or more at least 1px; for
   * example, 0.5 becomes 1.25 and then 1.
   */
  private static final int dividerHeight = (int) (Util.dipToPixel4(0.33f) + .75f);

  public MsgGroupView(Context context) {
    this(context, null);
  }

  public MsgGroupView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MsgGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    createLayout(context);
  }

  private void createLayout(Context context) {
    RelativeLayout contentLayout = new RelativeLayout(context);
    // Equal 17dp top and bottom padding sits inside contentLayout, so the divider follows directly
    // after the bottom padding.
    contentLayout.setPadding(0, verticalPadding, 0, verticalPadding);
    contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    contentLayout.setGravity(Gravity.CENTER_VERTICAL);
    avatar = new AvatarWithPointView(context);
    avatar.setImageResource(R.drawable.icon_msg_notify_recommend);
    avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
    avatar.setLayoutParams(new RelativeLayout.LayoutParams(avatarSize, avatarSize));
    // The id must be set before the title and content add RIGHT_OF rules, because addRule reads
    // avatar.getId() at call time.
    avatar.setId(ResourceIds.id_iv_avatar);

    contentLayout.addView(avatar);

    titleText = new TextView(context);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
    titleText.setTextColor(0xFF333333);
    titleText.setMaxLines(1);
    titleText.setEllipsize(TruncateAt.END);
    // Set before contentText's BELOW rule reads it; setting it later would leave that rule
    // pointing at no id.
    titleText.setId(ResourceIds.id_tv_title);
    titleText.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).leftMargin = textMargin;
    ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).rightMargin = textMargin;
    ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, avatar.getId());
    contentLayout.addView(titleText);

    contentText = new TextView(context);
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    contentText.setTextColor(0xFF666666);
    contentText.setMaxLines(1);
    contentText.setEllipsize(TruncateAt.END);
    contentText.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).addRule(RelativeLayout.BELOW, titleText.getId());
    ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, avatar.getId());
    ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).leftMargin = textMargin;
    ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).rightMargin = textMargin;
    ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).topMargin = contentTopMargin;
    contentText.setId(ResourceIds.id_tv_content);
    contentLayout.addView(contentText);

    final ImageView arrow = new ImageView(context);
    arrow.setLayoutParams(new RelativeLayout.LayoutParams(arrowWidth, arrowHeight));
    arrow.setScaleType(ImageView.ScaleType.CENTER);
    Bitmap arrowBitmap = VolleyLoader.getInstance().get(context, R.drawable.icon_msg_arrow_next);
    arrow.setImageBitmap(arrowBitmap);
    ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
    contentLayout.addView(arrow);

    divider = new View(context);
    divider.setBackgroundColor(0xFFF2F2F2);
    // Uses LinearLayout params because the divider's parent is this vertical LinearLayout.
    divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
    // Horizontal padding insets both the content and the divider by 20dp on each side.
    this.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    this.setOrientation(LinearLayout.VERTICAL);
    this.setGravity(Gravity.CENTER_VERTICAL);
    this.addView(contentLayout);
    this.addView(divider);
    this.setBackgroundResource(R.drawable.message_list_item_bg);
  }

  /**
   * Loads the URL at avatarSize in both dimensions, matching the laid-out avatar box.
   */
  public void setAvatar(String url) {
    MessageHelper.loadImage(avatar, url, avatarSize, avatarSize);
  }
}
