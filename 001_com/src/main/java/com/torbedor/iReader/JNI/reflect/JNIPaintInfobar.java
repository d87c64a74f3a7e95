/*
 * Draws the reading page's top and bottom information bars onto a Canvas from a JNIInformation
 * snapshot and a JNIInformationbarArea. drawToCanvas reads the read config on each call and clears
 * each bar's band when asked. It then draws the chapter name with a back icon at the top. At the
 * bottom it draws the position text on the left, the time and battery on the right, and then
 * either the BottomBarCenterNoDisturbInfo result or a centered pill showing text from the static
 * replacement map. The nested StringInfoDrawable stores lastDrawTxtBounds after each drawInfo, and
 * drawToCanvas reads it right away to find the free span between items, so those calls must keep
 * their order. setPaintParam colors the paints for day or night mode before drawing.
 */
package com.torbedor.iReader.JNI.reflect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.BookBrowserFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.NoteHolderCallback;

import java.text.DecimalFormat;

public class JNIPaintInfobar implements IJNIPaintInfoBar {
	/**
	 * Builds every paint once. mTextFixH (the font's bottom, below the baseline) and mTextH (the
	 * full line height) belong to mTextPaint, and BatteryDrawable's number mode uses them to place
	 * its baseline.
	 */
	public JNIPaintInfobar() {
		mIdeaTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIdeaTextPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 10));
		mIdeaBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mIdeaBgPaint.setTextSize(Util.dipToPixel(APP.getAppContext(), 10));
		mBackIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBackIconPaint.setTextSize(Util.dipToPixel4(13f));
		mTopInfoTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTopInfoTextPaint.setTextSize(Util.dipToPixel4(13f));
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(Util.inToPixel(APP.getAppContext(), 0.07f));
		mBatteryPaint = new Paint();
		mBatteryPaint.setStrokeWidth(Util.dipToPixel4(0.67f));
		Paint.FontMetricsInt fontMetric = mTextPaint.getFontMetricsInt();
		mTextFixH = fontMetric.bottom;
		mTextH = fontMetric.bottom - fontMetric.top;
		mTempRect = new Rect();
		mReadingSlogans = MineRely.getReadSloganArray();
	}

	/**
	 * The ordinal is a bit index into barArea.mShowBarFlag: TOP is bit 0 (mask 1) and BOTTOM is
	 * bit 1 (mask 2).
	 */
	enum FLAG_SHOW_INFOBAR {
		FLAG_SHOW_INFOBAR_TOP,
		FLAG_SHOW_INFOBAR_BOTTOM,
	}

	private String TAG = "JNIPaintInfobar";
	/**
	 * One dip in pixels, computed once when the class loads.
	 */
	private static final int UNIT = Util.dipToPixel(APP.getAppContext(), 1);
	private static final int BOTTOM_IDEA_MAX_WIDTH = APP.getResources().getDimensionPixelSize(R.dimen.txt_idea_bottom_width);
	public static final int MAX_IDEA_COUNT = 99;
	/**
	 * Static and shared by all instances. drawToCanvas treats exactly 0 as one color scheme (black
	 * pill, 0xff999999 text) and any other value as the other (white pill, 0xff333333 text).
	 */
	public static float mColorLightPercent = 0.0f;
	protected Time mTime = new Time();
	protected BatteryDrawable mBatteryDrawable = new BatteryDrawable();
	protected StringInfoDrawable mStringInfoDrawable = new StringInfoDrawable();
	protected DecimalFormat mFormater = new DecimalFormat("0.00");
	protected Paint mClearPaint = new Paint();
	protected Paint mIdeaTextPaint;
	protected Paint mIdeaBgPaint;
	protected Paint mBackIconPaint;
	protected Paint mTopInfoTextPaint;
	protected Paint mTextPaint;
	protected Paint mBatteryPaint;
	protected String mChapName;
	protected String mBookName;
	protected float mTextFixH;
	protected float mTextH;
	protected Rect mTempRect;
	protected boolean mShowPositionByPage;
	private String[] mReadingSlogans;
	private long mReadingSloganTime;
	private int mReadingSloganIndex;

	public static int DEFAULT_REPLACE_CHAPTER_COMMENT_NUM = -1;
	public static int replaceChapterCommentNum = -1;

	/**
	 * Holds replacement texts under the KEY_* constants. It is static, so every instance draws the
	 * same pill text.
	 */
	private static ArrayMap<String, String> replaceTextMap = new ArrayMap<>();

	public static String KEY_FLOAT_TIPS = "key_float_tips";
	public static String KEY_NEW_BOOK_TASK = "key_new_book_task";
	public static String KEY_SHOWING_TTS_TIP = "key_showing_tts_tip";
	public static String TTS_TIP_IS_SHOW = "tts_tip_is_show";

	/**
	 * Returns the first non-empty value in priority order: the TTS tip, then the new-book task,
	 * then the float tips. If KEY_SHOWING_TTS_TIP maps to null and KEY_FLOAT_TIPS maps to a text,
	 * that text wins. If none of the keys is set, the result is null.
	 */
	static String getReplaceIdeaTextToDraw() {
		String result = null;
		if (replaceTextMap != null) {
			result = replaceTextMap.get(KEY_SHOWING_TTS_TIP);
			if (TextUtils.isEmpty(result)) {
				result = replaceTextMap.get(KEY_NEW_BOOK_TASK);
				if (TextUtils.isEmpty(result)) {
					result = replaceTextMap.get(KEY_FLOAT_TIPS);
				}
			}
		}
		return result;
	}

	/**
	 * A null replacement is stored as is; getReplaceIdeaTextToDraw skips it like a missing key
	 * because TextUtils.isEmpty(null) is true.
	 */
	public static void updateReplaceText(String key, String replace) {
		if (replaceTextMap != null) {
			replaceTextMap.put(key, replace);
		}
	}

	public static String getReplaceText(String key) {
		String result = null;
		if (replaceTextMap != null) {
			result = replaceTextMap.get(key);
		}
		return result;
	}

	public static void removeReplaceText(String key) {
		if (replaceTextMap != null) {
			replaceTextMap.remove(key);
		}
	}

	public static void clearReplaceTextMap() {
		if (replaceTextMap != null) {
			replaceTextMap.clear();
		}
	}

	/**
	 * Computes with a fresh paint the same backY that drawTopBarInfo uses for CENTER alignment,
	 * under the same status-bar condition as drawToCanvas. The result is relative to the bar's
	 * top. For example, barHeight 100, text height 20, bottom 5 and icon height 24 without the
	 * status bar give 40+20-5+5-10-12 = 38, so the icon spans 38..62 around the bar's middle at
	 * 50.
	 */
	public static float getBackIconRectTop(int barHeight, float mTxtSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(mTxtSize);
		Paint.FontMetricsInt fontMetric = paint.getFontMetricsInt();
		float mTextFixH = fontMetric.bottom;
		float mTextH = fontMetric.bottom - fontMetric.top;
		boolean useStatusBarLayout = NoteHolderCallback.needFixLayout
				&& !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
				&& (APP.isScreenPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom));
		return (useStatusBarLayout ? (barHeight - Util.getStatusBarHeight() - mTextH) / 2 + Util.getStatusBarHeight() 
				: (barHeight - mTextH) / 2) + mTextH - mTextFixH + fontMetric.bottom - mTextH / 2 - APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_height) / 2;
	}

	/**
	 * Picks a new random slogan index, at most once every 20 seconds.
	 */
	private void resetReadingSloganIndexIfNeed() {
		long now = System.currentTimeMillis();
		// Calls that come within 20 seconds of the last pick keep the current index.
		if (now - mReadingSloganTime < 20000L) {
			LOG.E("update_slogan", "\u5237\u65b0slogan\u65f6\u95f4\u4e0d\u523020s\u95f4\u9694");
			return;
		}
		// Math.random() is below 1, so the index stays below the array length.
		mReadingSloganIndex = (int) (Math.random() * mReadingSlogans.length);
		LOG.E("update_slogan", "\u5237\u65b0slogan\u6570\u7ec4\u4e0b\u6807\u4e3a\uff1a" + mReadingSloganIndex);
		mReadingSloganTime = now;
	}

	@Override
	public void setPaintParam(int tf, float currentValue) {
		// The back icon gets an SRC_IN color filter, so the bitmap keeps its alpha shape but all
		// its pixels take the info color. The idea paints are not touched here; drawToCanvas
		// colors them on each frame.
		if (PluginRely.getEnableNight()) {
			int color = APP.getResources().getColor(R.color.read_info_color_night);
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
			mBackIconPaint.setColorFilter(colorFilter);
			mTopInfoTextPaint.setColor(APP.getResources().getColor(R.color.read_info_color_night));
			mTextPaint.setColor(APP.getResources().getColor(R.color.read_info_color_night));
			mBatteryPaint.setColor(APP.getResources().getColor(R.color.read_info_color_night));
		} else {
			int color = APP.getResources().getColor(R.color.read_info_color);
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
			mBackIconPaint.setColorFilter(colorFilter);
			mTopInfoTextPaint.setColor(APP.getResources().getColor(R.color.read_info_color));
			mTextPaint.setColor(APP.getResources().getColor(R.color.read_info_color));
			mBatteryPaint.setColor(APP.getResources().getColor(R.color.read_info_color));
		}
	}

	public class StringInfoDrawable {

		/**
		 * Icon size in pixels, read from dimensions once per instance. drawTopBarInfo shifts its
		 * text right by BACK_ICON_WIDTH.
		 */
		public final float BACK_ICON_WIDTH = APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_width);
		public final float BACK_ICON_HEIGHT = APP.getResources().getDimensionPixelSize(R.dimen.read_page_back_icon_height);
		/**
		 * Scratch rect that every draw call overwrites with the text bounds.
		 */
		Rect mRect = new Rect();

		/**
		 * Bounds of the text drawn by the last drawInfo call, or null if nothing was drawn.
		 */
		RectF lastDrawTxtBounds;

		private void clearLastDrawInfo() {
			lastDrawTxtBounds = null;
		}

		/**
		 * Same as the full overload with txtOffsetY set to 0.
		 */
		public void drawInfo(Canvas canvas, Paint paint, int x, int maxWidth, int barHeight, String text, Paint.Align horizontalAlign, Paint.Align verticalAlign, boolean useStatusBarLayout) {
			drawInfo(canvas, paint, x, 0, maxWidth, barHeight, text, horizontalAlign, verticalAlign, useStatusBarLayout);
		}

		// -----------------------------
		// | canvas.translate(0, mTop) |
		// -----------------------------
		public void drawTopBarInfo(Canvas canvas, Paint paint, int x, int maxWidth, int barHeight, String text, Paint.Align horizontalAlign, Paint.Align verticalAlign,
				boolean useStatusBarLayout) {
			// A null text draws neither the text nor the icon, and lastDrawTxtBounds is left
			// unchanged.
			if (text == null)
				return;

			float drawX = x;
			float drawY;
			paint.setTextAlign(horizontalAlign);
			paint.getTextBounds(text, 0, text.length(), mRect);

			Paint.FontMetricsInt fontMetric = paint.getFontMetricsInt();
			float mTextFixH = fontMetric.bottom;
			float mTextH = fontMetric.bottom - fontMetric.top;
			drawY = 0;
			// Paint.Align is used for vertical placement: LEFT means top, CENTER means middle,
			// RIGHT means bottom. In the status-bar layout, top and middle are measured below the
			// status bar height, while bottom still aligns to barHeight.
			if (useStatusBarLayout) {
				if (verticalAlign == Paint.Align.LEFT) {
					drawY = Util.getStatusBarHeight();
				} else if (verticalAlign == Paint.Align.CENTER) {
					drawY = Util.getStatusBarHeight() + (barHeight - Util.getStatusBarHeight() - mTextH) / 2;
				} else if (verticalAlign == Paint.Align.RIGHT) {
					drawY = barHeight - mTextH;
				}
			} else {
				if (verticalAlign == Paint.Align.LEFT) {
					drawY = 0;
				} else if (verticalAlign == Paint.Align.CENTER) {
					drawY = (barHeight - mTextH) / 2;
				} else if (verticalAlign == Paint.Align.RIGHT) {
					drawY = barHeight - mTextH;
				}
			}
			// Turns the line's top into a baseline. With top -16 and bottom 4, the height is 20
			// and the fix is 4, so the baseline lands 16 below the line's top.
			drawY = drawY + mTextH - mTextFixH;

			float[] widths = new float[text.length()];
			paint.getTextWidths(text, widths);
			// Truncates by adding character widths until the sum reaches maxWidth, then steps back
			// one character. With 10px characters and maxWidth 35, the loop breaks at i=3, i
			// becomes 2, and the first two characters plus "..." are drawn. The int total drops
			// the fraction of each width.
			if (mRect.width() > maxWidth) {
				int total = 0;
				int i = 0;
				for (i = 0; i < widths.length; i++) {
					total += widths[i];
					if (total >= maxWidth) {
						break;
					}
				}
				i--;
				text = i >= 0 ? text.substring(0, i) + "..." : "...";
			}
			// x is the icon's left edge, so the text starts after the icon width plus 1dp.
			canvas.drawText(text, drawX + BACK_ICON_WIDTH + Util.dipToPixel4(1f), drawY, paint);

			// back icon, vertically centered on the text
			float backX = drawX;
			// drawY + bottom is the bottom of the line; subtracting half the line height gives the
			// line's middle, and subtracting half the icon height centers the icon on it.
			float backY = (drawY + fontMetric.bottom - mTextH / 2) - (BACK_ICON_HEIGHT / 2);
			Bitmap bg = null;

			// Decoded from resources on each call and drawn scaled into the icon rect through
			// mBackIconPaint's color filter.
			bg = BitmapFactory.decodeResource(APP.getResources(), R.drawable.read_back_button);
			if (bg != null) {
				canvas.drawBitmap(bg, null, new Rect((int) backX, (int) backY, (int) (backX + BACK_ICON_WIDTH), (int) (backY + BACK_ICON_HEIGHT)), mBackIconPaint);
			}
		}

		public void drawInfo(Canvas canvas, Paint paint, int x, float txtOffsetY, int maxWidth, int barHeight, String text, Paint.Align horizontalAlign, Paint.Align verticalAlign, boolean useStatusBarLayout) {
			// Cleared first, so a null text leaves lastDrawTxtBounds null. drawToCanvas relies on
			// that to fall back to the bar edges.
			clearLastDrawInfo();

			if (text == null) {
				return;
			}

			float drawX = x;
			float drawY;
			paint.setTextAlign(horizontalAlign);
			paint.getTextBounds(text, 0, text.length(), mRect);

			Paint.FontMetricsInt fontMetric = paint.getFontMetricsInt();
			float mTextFixH = fontMetric.bottom;
			float mTextH = fontMetric.bottom - fontMetric.top;
			drawY = 0;
			if (useStatusBarLayout) {
				if (verticalAlign == Paint.Align.LEFT) {
					drawY = Util.getStatusBarHeight();
				} else if (verticalAlign == Paint.Align.CENTER) {
					drawY = Util.getStatusBarHeight() + (barHeight - Util.getStatusBarHeight() - mTextH) / 2;
				} else if (verticalAlign == Paint.Align.RIGHT) {
					drawY = barHeight - mTextH;
				}
			} else {
				if (verticalAlign == Paint.Align.LEFT) {
					drawY = 0;
				} else if (verticalAlign == Paint.Align.CENTER) {
					drawY = (barHeight - mTextH) / 2;
				} else if (verticalAlign == Paint.Align.RIGHT) {
					drawY = barHeight - mTextH;
				}
			}
			// txtOffsetY shifts the baseline after alignment; the pill text passes 0 here.
			drawY = drawY + txtOffsetY + mTextH - mTextFixH;

			int trueLen = text.length();
			float[] widths = new float[trueLen];
			paint.getTextWidths(text, widths);
			if (mRect.width() > maxWidth) {
				int total = 0;
				int i = 0;
				for (i = 0; i < widths.length; i++) {
					total += widths[i];
					if (total >= maxWidth) {
						break;
					}
				}
				i--;
				text = i >= 0 ? text.substring(0, i) + "..." : "...";
			}

			// Measures again after truncation, so the stored bounds match the string that is
			// actually drawn.
			paint.getTextBounds(text, 0, text.length(), mRect);

			canvas.drawText(text, drawX, drawY, paint);

			// remember where the text ended up
			float rightX, leftX;
			// drawText anchors at drawX according to the paint's alignment, so the edges are
			// derived from it. RIGHT at x=1000 with width 80 gives 920..1000, and CENTER gives
			// 960..1040.
			switch (horizontalAlign) {
			case RIGHT:
				leftX = drawX - mRect.width();
				rightX = drawX;
				break;
			case CENTER:
				rightX = drawX + mRect.width() / 2f;
				leftX = drawX - mRect.width() / 2f;
				break;
			case LEFT:
			default:
				leftX = drawX;
				rightX = drawX + mRect.width();
				break;
			}
			// mRect.top is negative (above the baseline), so adding drawY gives absolute top and
			// bottom edges on the canvas.
			lastDrawTxtBounds = new RectF(leftX, drawY + mRect.top, rightX, drawY + mRect.bottom);
		}

	}

	/**
	 * The constants are in dip and are converted to pixels once in the constructor.
	 */
	public class BatteryDrawable {

		public static final int SHOWTYPE_ICON = 1;
		public static final int SHOWTYPE_NUMBER = 2;
		public static final int BATTERY_SHELL_WIDTH = 14;
		public static final int BATTERY_SHELL_HEIGHT = 8;
		public static final int BATTERY_PER_WIDTH = 10;
		public static final int BATTERY_PER_HEIGHT = 4;
		public static final int BATTERY_HEAD_WIDTH = 1;
		public static final int BATTERY_HEAD_HEIGHT = 2;
		public static final int BATTERY_PADDING_SP = 1;
		public static final int BATTERY_MARGIN_LEFT = 3;
		int mBatteryShellWidth;
		int mBatteryShellHeight;
		int mBatteryPerWidth;
		int mBatteryPerHeight;
		int mBatteryHeadWidth;
		int mBatteryHeadHeight;
		int mBatteryPaddingSP;
		int mBatteryMarginLeft;
		int mBatteryTop = 0;
		/**
		 * Keeps its value between calls and is set only for LEFT or RIGHT alignment; any other
		 * alignment reuses the last position.
		 */
		int mBatteryLeft = 0;
		int mBatteryShowType;
		Rect mRect = new Rect();

		public BatteryDrawable() {
			calcBatteryInfo(APP.getAppContext());
		}

		public void setBatteryShowType(int showType) {
			mBatteryShowType = showType;
		}

		private void calcBatteryInfo(Context ctx) {
			mBatteryShellWidth = Util.dipToPixel2(ctx, BATTERY_SHELL_WIDTH);
			mBatteryShellHeight = Util.dipToPixel2(ctx, BATTERY_SHELL_HEIGHT);
			mBatteryPerWidth = Util.dipToPixel2(ctx, BATTERY_PER_WIDTH);
			mBatteryPerHeight = Util.dipToPixel2(ctx, BATTERY_PER_HEIGHT);
			mBatteryHeadWidth = Util.dipToPixel2(ctx, BATTERY_HEAD_WIDTH);
			mBatteryHeadHeight = Util.dipToPixel2(ctx, BATTERY_HEAD_HEIGHT);
			mBatteryPaddingSP = Util.dipToPixel2(ctx, BATTERY_PADDING_SP);
			mBatteryMarginLeft = Util.dipToPixel2(ctx, BATTERY_MARGIN_LEFT);
		}

		/**
		 * Number mode reserves the width of " | 100%" in mTextPaint whatever the current level is.
		 * Icon mode reserves the shell, the left margin and the head.
		 */
		public int getBatteryWidth() {
			if (mBatteryShowType == SHOWTYPE_NUMBER) {
				return (int) (mTextPaint.measureText(" | 100%"));
			} else {
				return mBatteryShellWidth + mBatteryMarginLeft + mBatteryHeadWidth;
			}
		}

		@SuppressLint("DefaultLocale")
		public void drawBattery(Canvas canvas, Paint paint, int x, int barHeight, float powerPercent, Paint.Align horizontalAlign, Paint.Align verticalAlign) {
			paint.setTextAlign(Paint.Align.LEFT);
			if (mBatteryShowType == SHOWTYPE_NUMBER) {
				mTextPaint.setTextAlign(horizontalAlign);
				float drawY = 0;
				if (verticalAlign == Paint.Align.LEFT) {
					// Top alignment puts the line's top at y=0.
					drawY = mTextH - mTextFixH;
				} else if (horizontalAlign == Paint.Align.CENTER) {
					drawY = mTextH + (barHeight - mTextH) / 2;
					drawY = drawY - mTextFixH;
				} else {
					drawY = mTextH + (barHeight - mTextH);
					drawY = drawY - mTextFixH;
				}

				canvas.drawText(String.format(" | %d%%", (int) (powerPercent * 100)), x, drawY, mTextPaint);
			} else {
				// Saved so that the translate below is undone by restore at the end.
				canvas.save();
				if (verticalAlign == Paint.Align.LEFT) {
					canvas.translate(0, mTextFixH);
				} else if (horizontalAlign == Paint.Align.CENTER) {
					// The offset is clamped to 0 when the bar is shorter than the shell.
					canvas.translate(0, (barHeight - mBatteryShellHeight) / 2 < 0 ? 0 : (barHeight - mBatteryShellHeight) / 2);
				} else {
					canvas.translate(0, (barHeight - mBatteryShellHeight) < 0 ? 0 : (barHeight - mBatteryShellHeight));
				}

				// shell
				paint.setStyle(Paint.Style.STROKE);

				if (horizontalAlign == Paint.Align.LEFT) {
					mBatteryLeft = x + mBatteryMarginLeft;
				} else if (horizontalAlign == Paint.Align.RIGHT) {
					// With RIGHT alignment, x is the head's right edge, so the shell starts at x
					// minus the shell and head widths.
					mBatteryLeft = x - mBatteryShellWidth - mBatteryHeadWidth;
				}

				int left = mBatteryLeft;
				int right = left + mBatteryShellWidth;
				int top = 0;
				int bottom = top + mBatteryShellHeight;
				mRect.set(left, top, right, bottom);
				canvas.drawRect(mRect, paint);

				// charge level
				if (DeviceInfor.isNeedFixViVo()) {
					left = mBatteryLeft + 1;
					top++;
					bottom -= 2;
				} else {
					left = mBatteryLeft + 2;
					top += 2;
					bottom -= 2;
				}

				// The fill's right edge moves in by the empty share of the inner width (shell
				// minus 4). For a 28px shell at 0.5, right becomes left+26-12 = left+14. At 1.0 it
				// is left+26, and at 0 it is left+2, the same as the 2px inset, which leaves an
				// empty fill.
				right = (int) (right - 2 - (1.0f - powerPercent) * (mBatteryShellWidth - 4));
				paint.setStyle(Paint.Style.FILL);
				mRect.set(left, top, right, bottom);
				canvas.drawRect(mRect, paint);

				// head
				left = mBatteryLeft + mBatteryShellWidth + 1;
				right = left + mBatteryHeadWidth;
				top = (mBatteryShellHeight - mBatteryHeadHeight) / 2 < 0 ? 0 : (mBatteryShellHeight - mBatteryHeadHeight) / 2;
				bottom = top + mBatteryHeadHeight;
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				mRect.set(left, top, right, bottom);
				canvas.drawRect(mRect, paint);
				canvas.restore();
			}
		}

	}

	@Override
	public void drawToCanvas(JNIInformation information, Canvas canvas, JNIInformationbarArea barArea, boolean drawBg) {
		// The config is read again on each frame, so setting changes take effect on the next draw
		// without other calls.
		mShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
		mBatteryDrawable.setBatteryShowType(ConfigMgr.getInstance().getReadConfig().mEnableShowBatteryNumber ? BatteryDrawable.SHOWTYPE_NUMBER : BatteryDrawable.SHOWTYPE_ICON);
		// When mLanguage is set, both names go through core.convertStrFanJian with mode 1 before
		// they are stored.
		if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
			mChapName = core.convertStrFanJian(information.mChapName, 1);
			mBookName = core.convertStrFanJian(information.mBookName, 1);
		} else {
			mChapName = information.mChapName;
			mBookName = information.mBookName;
		}
		int color = information.mPageColor;
		// The mask is only nonzero when the low 24 bits of mPageColor are zero, so only a pure
		// black page color yields a backing fill. For 0x80000000 the fill is 0x80000000; for any
		// other RGB the value is 0 and no fill is drawn.
		int alpha = (color & 0xffffff) == 0 ? color : 0;
		// A page index of -3 draws nothing. This check comes before the null-canvas check, but
		// after the names have been updated.
		if (information.mPageIndex == -3) {
			return;
		}
		if (canvas == null) {
			return;
		}

		/* top bar */
		if ((barArea.mShowBarFlag & (1 << FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_TOP.ordinal())) > 0) {
			if (drawBg) {
				mTempRect.set(barArea.mLeft, barArea.mTop, barArea.mRight, barArea.mTop + barArea.mBarHeightT);
				// CLEAR wipes the band to transparent. The xfermode is reset right after so that
				// later text drawn with mTextPaint is not erased too.
				mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawRect(mTempRect, mTextPaint);
				mTextPaint.setXfermode(null);
				if (alpha != 0) {
					mClearPaint.setColor(alpha);
					canvas.drawRect(mTempRect, mClearPaint);
				}
			}
			String chapName = mChapName;
			canvas.save();
			// Moves the bar's top to y=0 so that drawTopBarInfo can work in bar-local coordinates;
			// restore undoes it.
			canvas.translate(0, barArea.mTop);

			int x = barArea.mLeft;
			if (NoteHolderCallback.needFixLayout) {
				// With the layout fix on, the text starts no further left than fixOffset.
				x = Math.max(NoteHolderCallback.fixOffset, barArea.mLeft);
			}
			boolean useStatusBarLayout = NoteHolderCallback.needFixLayout
										&& !ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar
										&& (APP.isScreenPortrait || (APP.isInMultiWindowMode && !APP.isInMultiWindowBottom));
			// The chapter name's maxWidth is half of the area minus the fix width, less x, in the
			// status-bar layout; otherwise it is 2/5 of the width (432px for 1080).
			mStringInfoDrawable.drawTopBarInfo(canvas, mTopInfoTextPaint, x, useStatusBarLayout ? (barArea.mWidth - NoteHolderCallback.getFixWidth()) / 2 - x
																									: barArea.mWidth * 2 / 5,
					barArea.mBarHeightT, chapName, Paint.Align.LEFT, Paint.Align.CENTER, useStatusBarLayout);
			canvas.restore();
		}
		// With the bottom bar off, only autoStartTimer runs, and the top bar stays drawn.
		if (!ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBar()) {
			BottomBarCenterNoDisturbInfo.INSTANCE.autoStartTimer();
			return;
		}
		/* bottom bar */
		if (drawBg) {
			mTempRect.set(barArea.mLeft, barArea.mBottom, barArea.mRight, barArea.mBottom + barArea.mBarHeightB);
			mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawRect(mTempRect, mTextPaint);
			mTextPaint.setXfermode(null);
			if (alpha != 0) {
				mClearPaint.setColor(alpha);
				canvas.drawRect(mTempRect, mClearPaint);
			}
		}
		canvas.save();
		// The bottom band is drawn in local coordinates starting at mBottom.
		canvas.translate(0, barArea.mBottom);

		boolean enableShowBottomInfoBarOther = ConfigMgr.getInstance().getReadConfig().enableShowBottomInfoBarOther();
		// only the do-not-disturb entry is shown in the bottom bar
		if (!enableShowBottomInfoBarOther) {
			// The result falls into three cases: Bool.True, Bool.False, or anything else (null
			// included, since instanceof is false for null). The last case calls initTask.
			Bool drawDoNotDisturbBtnResult = BottomBarCenterNoDisturbInfo.INSTANCE.drawDoNotDisturbBtn(information, canvas, barArea, drawBg, mStringInfoDrawable,
					mTextPaint, barArea.mLeft, barArea.mRight, 0, 0);
			if (drawDoNotDisturbBtnResult instanceof Bool.True) {
				LOG.D(TAG, "\u6ca1\u5c55\u793a\u5de6\u53f3 , \u53ea\u5c55\u793a\u4e86\u514d\u5e7f\u544a\u5165\u53e3 , \u7ed8\u5236\u6210\u529f");
			} else if (drawDoNotDisturbBtnResult instanceof Bool.False) {
				LOG.D(TAG, "\u6ca1\u5c55\u793a\u5de6\u53f3 , \u53ea\u5c55\u793a\u4e86\u514d\u5e7f\u544a\u5165\u53e3 , \u7ed8\u5236\u5931\u8d25");
			} else {
				LOG.D(TAG, "\u6ca1\u5c55\u793a\u5de6\u53f3 , \u53ea\u5c55\u793a\u4e86\u514d\u5e7f\u544a\u5165\u53e3 , \u7ed8\u5236\u5931\u8d25 , \u6b63\u7b49\u5f85 task \u7ed3\u679c");
				BottomBarCenterNoDisturbInfo.INSTANCE.initTask();
			}
			canvas.restore();
			return;
		}
		// Starts at the area's left edge and becomes the right edge of the position text once it
		// is drawn. This is the left limit of the center span.
		float leftRightEmptyWidth = barArea.mLeft;

		float drawDisturbLeftRight = 0;
		String infoStr = "";
		// Page mode shows R.string.paging for index -1, nothing for -2, and "index/count"
		// otherwise, such as "12/300".
		if (mShowPositionByPage) {
			int pageindex = information.mPageIndex;
			int pageCount = information.mPageCount;
			if (pageindex == -1) {
				infoStr = APP.getString(R.string.paging);
			} else if (pageindex == -2) {
				infoStr = "";
			} else
				infoStr = pageindex + "/" + pageCount;

		} else {
			// Flooring makes the percentage never round up: 0.123456 becomes 1234, then 12.34,
			// shown as "12.34%".
			double percent = Math.floor(information.mReadPercent * 10000);
			infoStr = mFormater.format(percent / 100) + "%";
		}
		int x = barArea.mLeft;
		if (NoteHolderCallback.needFixLayout) {
			x = Math.max(NoteHolderCallback.fixOffset, barArea.mLeft);
		}
		// reading position on the left

		mStringInfoDrawable.drawInfo(canvas, mTextPaint, x, barArea.mWidth / 4, barArea.mBarHeightB, infoStr, Paint.Align.LEFT, Paint.Align.LEFT, false);

		if (mStringInfoDrawable.lastDrawTxtBounds != null) {
			leftRightEmptyWidth = mStringInfoDrawable.lastDrawTxtBounds.right;
		}
		// The time's right edge sits where the space reserved for the battery begins.
		x = barArea.mRight - mBatteryDrawable.getBatteryWidth();
		if (NoteHolderCallback.needFixLayout) {
			x = barArea.mRight - mBatteryDrawable.getBatteryWidth() - NoteHolderCallback.fixOffset;
			// Math.min keeps x no further right than the unshifted position if fixOffset is
			// negative.
			x = Math.min(x, barArea.mRight - mBatteryDrawable.getBatteryWidth());
		}
		String infoDate = getTimeStringNow();
		// time, left of the battery
		mStringInfoDrawable.drawInfo(canvas, mTextPaint, x, barArea.mWidth / 4, barArea.mBarHeightB, infoDate, Paint.Align.RIGHT, Paint.Align.LEFT, false);
		// The time's left edge becomes the right limit of the center span; without bounds, the
		// span reaches mRight.
		if (mStringInfoDrawable.lastDrawTxtBounds != null) {
			drawDisturbLeftRight = mStringInfoDrawable.lastDrawTxtBounds.left;
		} else {
			drawDisturbLeftRight = barArea.mRight;
		}
		x = barArea.mRight;
		if (NoteHolderCallback.needFixLayout) {
			// Equal to x - fixOffset when fixOffset is not negative, and to x otherwise.
			x = Math.min(x - NoteHolderCallback.fixOffset, x);
		}
		mBatteryDrawable.drawBattery(canvas, mBatteryPaint, x, barArea.mBarHeightB, information.mPowerPercent, Paint.Align.RIGHT, Paint.Align.LEFT);
		String showIdeaCountStr = getReplaceIdeaTextToDraw();
		int margin = SmartUtil.dp2px(12);
		// When the chosen replacement text is the TTS marker, nothing is drawn in the center.
		if (TTS_TIP_IS_SHOW.equals(showIdeaCountStr)){
			canvas.restore();
			return;
		}
		// Passes the free span between the position text and the time, with 12dp margins on each
		// side.
		Bool drawDoNotDisturbBtnResult = BottomBarCenterNoDisturbInfo.INSTANCE.drawDoNotDisturbBtn(information, canvas, barArea, drawBg, mStringInfoDrawable,
				mTextPaint, leftRightEmptyWidth, drawDisturbLeftRight, margin, margin);
		// True ends the frame here; False goes on to the pill; any other result calls initTask and
		// ends the frame.
		if (drawDoNotDisturbBtnResult instanceof Bool.True) {
			LOG.I(TAG, "drawDoNotDisturbBtnResult == true");
			canvas.restore();
			return;
		} else if (drawDoNotDisturbBtnResult instanceof Bool.False) {
			LOG.I(TAG, "drawDoNotDisturbBtnResult == false");
			if (!enableShowBottomInfoBarOther) {
				return;
			}
		} else {
			LOG.I(TAG, "drawDoNotDisturbBtnResult == null");
			BottomBarCenterNoDisturbInfo.INSTANCE.initTask();
			canvas.restore();
			return;
		}

		if (!TextUtils.isEmpty(showIdeaCountStr)) {
			// The pill background is black or white at 3% alpha: 255*0.03 truncates to 7.
			mIdeaBgPaint.setColor(getPercentColor(mColorLightPercent == 0 ? Color.BLACK : Color.WHITE, 0.03f));
			mIdeaTextPaint.setColor(getPercentColor(mColorLightPercent == 0 ? 0xff999999 : 0xff333333, 1));
			// 16dp of horizontal padding around the text
			float ideaBgWidth = mIdeaBgPaint.measureText(showIdeaCountStr) + Util.dipToPixel(APP.getAppContext(), 16f);
			// Centers the pill in the area.
			float leftPos = (barArea.mLeft + barArea.mRight - ideaBgWidth) / 2;
			Paint.FontMetricsInt fontMetric = mIdeaBgPaint.getFontMetricsInt();
			// The pill is 1.4 line heights tall, and its corner radius is half of that, which
			// rounds the ends fully.
			float ideaBgHeight = (fontMetric.bottom - fontMetric.top) * 1.4f;
			RectF bgRectF = new RectF(leftPos, 0, leftPos + ideaBgWidth, ideaBgHeight);
			canvas.drawRoundRect(bgRectF, ideaBgHeight / 2, ideaBgHeight / 2, mIdeaBgPaint);
			// The text is centered both ways inside the pill, using the pill's size as its bar.
			mStringInfoDrawable.drawInfo(canvas, mIdeaTextPaint, (barArea.mLeft + barArea.mRight) / 2, (int) ideaBgWidth, (int) ideaBgHeight, showIdeaCountStr, Paint.Align.CENTER, Paint.Align.CENTER, false);
			BookBrowserFragment.reportIdeaCountShown();
		}
		canvas.restore();
	}

	/**
	 * Current time formatted as HH:MM.
	 */
	private String getTimeStringNow() {
		mTime.setToNow();
		return mTime.format("%H:%M");
	}

	/**
	 * Only the alpha is scaled and the RGB is kept: 0.03 turns 255 into 7, and 1 leaves the color
	 * unchanged.
	 */
	private int getPercentColor(int color, float percent) {
		return Color.argb((int) (Color.alpha(color) * percent), Color.red(color), Color.green(color), Color.blue(color));
	}
}
