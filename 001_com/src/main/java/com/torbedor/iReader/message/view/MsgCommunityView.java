/*
 * Builds a message-list row entirely in code. On the left is a 48dp avatar slot, and on the right
 * is a vertical column holding a title row (title plus subtitle), one line of content, a tinted
 * tag box, the time and a hairline divider. The constructor runs createLayout once to create and
 * nest every child view, then installs a touch listener that records where the latest touch landed
 * for the two getters to report. setAvatars switches the slot between one full-size avatar and two
 * overlapping small ones. Their images go through loadAvatar, which uses each view's tag to drop
 * responses for a URL the view no longer shows.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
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
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

public class MsgCommunityView extends LinearLayout {
  public AvatarWithPointView avatar;
  public AvatarWithPointView secondAvatar;
  public LinearLayout titleRow;
  public TextView titleText;
  public TextView contentText;
  public TextView tagText;
  public TextView timeText;
  public TextView subtitleText;
  public View divider;

  /**
   * Pixel sizes are converted once, when the class loads, and shared by every instance.
   */
  private static final int avatarSize = Util.dipToPixel2(48);
  private static final int smallAvatarSize = Util.dipToPixel2(32);
  private static final int avatarTopMargin = Util.dipToPixel2(15);
  private static final int contentLeftPadding = Util.dipToPixel2(12);
  private static final int contentPadding = Util.dipToPixel2(8);
  private static final int rightPadding = Util.dipToPixel2(20);
  private static final int lastLinePadding = Util.dipToPixel2(16);
  /**
   * Adding 0.5 before the int cast rounds the converted 0.33dp to the nearest pixel. For example,
   * a converted 0.9 becomes 1.4 and truncates to 1, but a converted 0.4 becomes 0.9 and truncates
   * to 0.
   */
  private static final int dividerHeight = (int) (Util.dipToPixel4(0.33f) + 0.5f);

  private static final int subtitleLeftMargin = Util.dipToPixel2(4);

  private static final int tagPadding = Util.dipToPixel2(5);
  private static final int tagBottomMargin = Util.dipToPixel2(9);

  /**
   * touchX is relative to this view (getX), while touchRawY is relative to the screen (getRawY).
   * Both hold 0 until the first touch event arrives.
   */
  private int touchX;
  private int touchRawY;

  public MsgCommunityView(Context context) {
    this(context, null);
  }

  public MsgCommunityView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MsgCommunityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    createLayout(context);

      // Returning false leaves the event unconsumed, so normal touch and click handling still run;
      // the listener only records the position.
      setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
          touchX = (int) event.getX();
          touchRawY = (int) event.getRawY();
          return false;
      }
    });
  }

  /**
   * Must run before setAvatars or setPointVisible, because those dereference the avatar fields
   * created here.
   */
  private void createLayout(Context context) {
    RelativeLayout relativeLayout = new RelativeLayout(context);
    // A fixed avatarSize square that both avatars are positioned inside, pushed down by
    // avatarTopMargin.
    relativeLayout.setLayoutParams(new LayoutParams(avatarSize, avatarSize));
    ((LayoutParams) relativeLayout.getLayoutParams()).topMargin = avatarTopMargin;

    // secondAvatar sits at the bottom-left of the square and avatar at the top-right. At 32dp each
    // inside a 48dp box they overlap by 32+32-48 = 16dp on each axis.
    secondAvatar = new AvatarWithPointView(context);
    secondAvatar.setId(ResourceIds.id_avatar2);
    secondAvatar.setLayoutParams(new RelativeLayout.LayoutParams(smallAvatarSize, smallAvatarSize));
    ((RelativeLayout.LayoutParams) secondAvatar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    avatar = new AvatarWithPointView(context);
    avatar.setId(ResourceIds.id_avatar);
    avatar.setLayoutParams(new RelativeLayout.LayoutParams(smallAvatarSize, smallAvatarSize));
    ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    // Adding secondAvatar first makes avatar draw on top where the two overlap.
    relativeLayout.addView(secondAvatar);
    relativeLayout.addView(avatar);

    // INVISIBLE keeps the slot's space reserved until setAvatars decides which avatars to show.
    avatar.setVisibility(View.INVISIBLE);
    secondAvatar.setVisibility(View.INVISIBLE);

    titleText = new TextView(context);
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    // Colors are ARGB, so the leading byte (A5 here) makes the text partly transparent.
    titleText.setTextColor(0xA5101010);
    titleText.setIncludeFontPadding(false);
    titleText.setMaxLines(1);
    titleText.setEllipsize(TruncateAt.END);
    titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    subtitleText = new TextView(context);
    subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    subtitleText.setTextColor(0x58101010);
    subtitleText.setMaxLines(1);
    subtitleText.setIncludeFontPadding(false);
    subtitleText.setEllipsize(TruncateAt.END);
    subtitleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ((LinearLayout.LayoutParams) subtitleText.getLayoutParams()).leftMargin = subtitleLeftMargin;

    titleRow = new LinearLayout(context);
    titleRow.setOrientation(HORIZONTAL);
    titleRow.addView(titleText);
    titleRow.addView(subtitleText);
    titleRow.setPadding(0, 0, rightPadding, contentPadding);

    contentText = new TextView(context);
    contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    contentText.setTextColor(0xFF222222);
    contentText.setMaxLines(1);
    contentText.setIncludeFontPadding(false);
    contentText.setEllipsize(TruncateAt.END);
    contentText.setPadding(0, 0, rightPadding, contentPadding);

    tagText = new TextView(context);
    tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    tagText.setTextColor(0x58222222);
    tagText.setMaxLines(1);
    tagText.setIncludeFontPadding(false);
    tagText.setEllipsize(TruncateAt.END);
    tagText.setBackgroundColor(0x09222222);
    tagText.setPadding(tagPadding, tagPadding, tagPadding, tagPadding);
    tagText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ((LinearLayout.LayoutParams)tagText.getLayoutParams()).rightMargin = rightPadding;
    ((LinearLayout.LayoutParams)tagText.getLayoutParams()).bottomMargin = tagBottomMargin;
    ((LinearLayout.LayoutParams)tagText.getLayoutParams()).topMargin = subtitleLeftMargin;


    timeText = new TextView(context);
    timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    timeText.setTextColor(0x59222222);
    timeText.setMaxLines(1);
    timeText.setIncludeFontPadding(false);
    timeText.setEllipsize(TruncateAt.END);
    // Bottom padding separates the time from the divider beneath it.
    timeText.setPadding(0, 0, 0, lastLinePadding);
    timeText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    divider = new View(context);
    divider.setBackgroundColor(0x1A222222);
    divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));

    LinearLayout contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    // The 12dp left padding is the gap from the avatar slot; the top padding reuses the 20dp
    // rightPadding value.
    contentLayout.setPadding(contentLeftPadding, rightPadding, 0, 0);
    contentLayout.addView(titleRow);
    contentLayout.addView(contentText);
    contentLayout.addView(tagText);
    contentLayout.addView(timeText);
    contentLayout.addView(divider);

    this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    this.setOrientation(HORIZONTAL);
    // Only the left edge is padded, so the divider inside contentLayout runs to the row's right
    // edge.
    this.setPadding(rightPadding, 0, 0, 0);
    this.addView(relativeLayout);
    this.addView(contentLayout);
    this.setBackgroundResource(R.drawable.message_list_item_bg);
  }

  public int getTouchX() {
    return touchX;
  }

  public int getTouchRawY() {
    return touchRawY;
  }

  /**
   * When secondAvatarUrl is empty, avatar is enlarged to fill the whole 48dp slot, its border is
   * cleared and secondAvatar is GONE. Otherwise both are 32dp with a 1dp white border so the
   * overlap stays visible. The layout params are edited in place, so switching modes on a reused
   * row resizes the same view.
   */
  public void setAvatars(String avatarUrl, String secondAvatarUrl) {
    if (StringUtil.isEmpty(secondAvatarUrl)) { //只有一个头像
      ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).width = avatarSize;
      ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).height = avatarSize;
      avatar.setVisibility(VISIBLE);
      secondAvatar.setVisibility(GONE);
      avatar.setBorder(0, 0);
      loadAvatar(avatar, avatarUrl, avatarSize, avatarSize);
    } else {//两个头像
      ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).width = smallAvatarSize;
      ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).height = smallAvatarSize;
      avatar.setVisibility(VISIBLE);
      avatar.setBorder(Color.WHITE, Util.dipToPixel2(1));
      secondAvatar.setVisibility(VISIBLE);
      secondAvatar.setBorder(Color.WHITE, Util.dipToPixel2(1));
      loadAvatar(avatar, avatarUrl, smallAvatarSize, smallAvatarSize);
      loadAvatar(secondAvatar, secondAvatarUrl, smallAvatarSize, smallAvatarSize);
    }
  }

  /**
   * avatar is assigned in the constructor, so the null check only matters if the public field is
   * overwritten.
   */
  public void setPointVisible(boolean show) {
    if (avatar != null) {
      avatar.setShowPoint(show);
    }
  }

  /**
   * The view's tag holds the URL it should currently show. The old bitmap is cleared only when the
   * URL changes, so rebinding the same URL keeps its image instead of blanking it while loading.
   * The parameter shadows the avatar field, so this works on whichever view is passed.
   */
  private void loadAvatar(final AvatarWithPointView avatar, String avatarUrl, final int width, final int height) {
    Object tag = avatar.getTag();
    if (tag == null || !tag.equals(avatarUrl)) {
      avatar.setImageBitmap(null);
    }

    avatar.setTag(avatarUrl);

    final ZyImageLoaderListener listener = new ZyImageLoaderListener() {
        @Override public void onResponse(final Bitmap bitmap, String url, boolean cache) {
          Object tag = avatar.getTag();
          // Example: a row is bound to URL A, then rebound to B before A's image arrives. A's
          // response finds tag B and is ignored, so the stale image never appears.
          if (tag != null && tag instanceof String && tag.equals(url)) {
            // Invalid bitmaps are skipped, leaving the view cleared. Load errors are likewise
            // ignored.
            if (!BitmapUtil.isInvalid(bitmap)) {
                avatar.setImageBitmap(bitmap);
            }
          }
        }

        @Override public void onError(Exception e, String url, Drawable placeHolder) {

        }
      };

    // The requested width and height match the size the view is laid out at in setAvatars.
    ZyImageLoader.getInstance().get(avatarUrl, listener, width, height);
  }
}
