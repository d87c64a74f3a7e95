/*
 * Builds a feedback row in code: a default icon avatar on the left, a weighted column with a
 * single-line title and subtitle, a small arrow on the right, and a divider underneath. The
 * constructor builds the tree through createLayout, then attaches a touch listener that records
 * the latest touch position without consuming the event. Callers read that position through the
 * getters, replace the icon with setAvatar, and toggle the avatar's point indicator with
 * setPointVisible.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.message.MessageHelper;
import com.torbedor.iReader.tools.Util;

public class MsgCustomerFeedbackView extends LinearLayout {
  public AvatarWithPointView avatar;
  public TextView titleText;
  public TextView subtitleText;
  public View divider;

  /**
   * The int cast truncates 41.33dp rather than rounding it.
   */
  private static final int avatarSize = (int) Util.dipToPixel4(41.33f);
  /**
   * Adding 0.75 before truncation turns any converted value of 0.25px or more into at least 1px.
   * For example, 0.4 becomes 1.15 and truncates to 1.
   */
  private static final int dividerHeight = (int) (Util.dipToPixel4(0.33f) + .75f);
  private static final int horizontalPadding = Util.dipToPixel2(20);
  private static final int titleTopMargin = Util.dipToPixel2(5);
  private static final int dividerTopMargin = Util.dipToPixel2(17);
  private static final int arrowWidth = Util.dipToPixel2(7);
  private static final int arrowHeight = Util.dipToPixel2(12);
  private static final int contentPadding = Util.dipToPixel2(12);

  /**
   * Written by the touch listener; touchX is view-relative and touchRawY is screen-relative.
   */
  private int touchX;
  private int touchRawY;

  public MsgCustomerFeedbackView(Context context) {
    this(context, null);
  }

  public MsgCustomerFeedbackView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MsgCustomerFeedbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    createLayout(context);
    setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        touchX = (int) event.getX();
        touchRawY = (int) event.getRawY();
        // Not consuming the event lets click handling proceed as usual.
        return false;
      }
    });
  }

  private void createLayout(Context context) {
    LinearLayout contentLayout = new LinearLayout(context);
    LinearLayout textLayout = new LinearLayout(context);

    avatar = new AvatarWithPointView(context);
    avatar.setId(ResourceIds.id_avatar);
    // Shown until setAvatar loads a URL.
    avatar.setImageResource(R.drawable.icon_msg_message);
    avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
    avatar.setLayoutParams(new LinearLayout.LayoutParams(avatarSize, avatarSize));
    contentLayout.addView(avatar);

    textLayout.setOrientation(LinearLayout.VERTICAL);
    textLayout.setPadding(contentPadding, 0, contentPadding, 0);
    textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ((LinearLayout.LayoutParams)textLayout.getLayoutParams()).weight = 1.0f;

    titleText = new TextView(context);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
    titleText.setTextColor(0xFF333333);
    titleText.setMaxLines(1);
    titleText.setEllipsize(TruncateAt.END);
    titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    textLayout.addView(titleText);

    subtitleText = new TextView(context);
    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
    subtitleText.setTextColor(0xFF999999);
    subtitleText.setMaxLines(1);
    subtitleText.setEllipsize(TruncateAt.END);
    subtitleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ((LinearLayout.LayoutParams)subtitleText.getLayoutParams()).topMargin = titleTopMargin;
    textLayout.addView(subtitleText);
    contentLayout.addView(textLayout);

    ImageView arrow = new ImageView(context);
    arrow.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
    // The arrow bitmap comes from VolleyLoader by drawable id, and the CENTER scale type draws it
    // unscaled in the 7x12dp box.
    Bitmap arrowBitmap = VolleyLoader.getInstance().get(context, R.drawable.icon_msg_arrow_next);
    arrow.setImageBitmap(arrowBitmap);
    arrow.setScaleType(ImageView.ScaleType.CENTER);
    ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
    contentLayout.addView(arrow);

    // Orientation is set after the children are added, which is fine because it only takes effect
    // when the row is measured.
    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    ((LinearLayout.LayoutParams)contentLayout.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

    divider = new View(context);
    divider.setBackgroundColor(0xFFF2F2F2);
    divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
    ((LinearLayout.LayoutParams) divider.getLayoutParams()).topMargin = dividerTopMargin;
    this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // The top padding reuses the 17dp divider margin, so the space above the content equals the
    // space between the content and the divider.
    this.setPadding(horizontalPadding, dividerTopMargin, horizontalPadding, 0);
    this.setOrientation(LinearLayout.VERTICAL);
    this.addView(contentLayout);
    this.addView(divider);
    this.setBackgroundResource(R.drawable.message_list_item_bg);
  }

  /**
   * Exposes the pixel size setAvatar loads at, so callers can request images at the same size.
   */
  public int getAvatarSize() {
    return avatarSize;
  }

  public int getTouchX() {
    return touchX;
  }

  public int getTouchRawY() {
    return touchRawY;
  }

  /**
   * Delegates loading and sizing to MessageHelper.loadImage at the avatar's full square size.
   */
  public void setAvatar(String url) {
    MessageHelper.loadImage(avatar, url, avatarSize, avatarSize);
  }

  public void setPointVisible(boolean show) {
    if (avatar != null) {
      avatar.setShowPoint(show);
    }
  }
}
