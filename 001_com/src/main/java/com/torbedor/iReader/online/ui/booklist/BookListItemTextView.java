/*
 * A TextView that paints a book-list item itself on a canvas. It draws a bold title with a
 * right-aligned label, a subtitle followed by a filled tag box, two info lines, and a bottom row
 * of two icons, each with its own text. `setData` stores the strings and clears `layoutPrepared`,
 * so the next `onDraw` runs `prepareTexts` once to shorten the strings to the current width.
 * `onDraw` places each row by stacking negative line heights and `lineGap` under the top padding.
 * `onMeasure` fixes the height from font metrics alone, whatever the content.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

public class BookListItemTextView extends TextView{
	
	private String title ="";
	private String subtitle = "";
	private String infoLine1 = "";
	private String infoLine2 = "";
	private String rightLabel = "";
	private String tagText = "";
	private String countText = "";
	private String zanText = "";
	
	/**
	 * Pixel sizes are converted once, when the view is constructed.
	 */
	private int lineGap = Util.dipToPixel(getContext(), 6);
	private int titleTagGap = Util.dipToPixel(getContext(), 10);
	private int titleTextSize = Util.sp2px(getContext(), 15f);
	private int subtitleTextSize = Util.sp2px(getContext(), 14f);
	private int rightTextSize = Util.sp2px(getContext(), 13.5f);
	private int tagTextSize = Util.sp2px(getContext(), 12f);
	private int tagPaddingTop = Util.dipToPixel(getContext(), 2);
	private int iconGap = Util.dipToPixel(getContext(), 5);
	private int tagPaddingWidth = Util.dipToPixel(getContext(), 10);
	private int zanGap = Util.dipToPixel(getContext(), 15);
	private int tagHeight = Util.dipToPixel(getContext(), 16);
	private int zanTextGap = Util.dipToPixel(getContext(), 20);
	
	/**
	 * Set once the strings have been shortened for the current data, so repeated draws don't
	 * shorten them again.
	 */
	private boolean layoutPrepared = false;
	
	private TextPaint textPaint;
	private Paint tagPaint;
	private Bitmap scIcon;
	private Bitmap zanIcon;
	
	private Rect rightTextBounds;
	private Rect subtitleBounds;
	private Rect tagBounds;
	private Rect countBounds;

	public BookListItemTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public BookListItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public BookListItemTextView(Context context) {
		super(context);
		initPaints();
	}
	
	/**
	 * Sums per-character widths until they pass maxWidth, then drops characters until the kept
	 * ones plus "..." fit. Example: maxWidth 100, characters 20px each, dots 15px. The sixth
	 * character reaches 120, dropping back gives 100 + 15 > 100, then 80 + 15 = 95, which fits, so
	 * four characters plus "..." are kept. Text that already fits is returned unchanged, and an
	 * empty string skips the loop.
	 */
	private String ellipsize(float size, String sourceText, int maxWidth) {
		textPaint.setTextSize(Util.sp2px(getContext(), size));
		boolean touched = false;
		float touchedSize = 0f;
		float[] widths = new float[sourceText.length()];
		textPaint.getTextWidths(sourceText, widths);
		float[] dotsWidths = new float[3];
		textPaint.getTextWidths("...", dotsWidths);
		float dotsWidth = 0;
		for(float w:dotsWidths) {
			dotsWidth+= w;
		}
		int j = 0;
		for (int i = 0; i < sourceText.length(); i++) {
			touchedSize += widths[i];
			if(touchedSize > maxWidth) {
				touched = true;
				while (i >= 0 && touchedSize + dotsWidth > maxWidth) {
					touchedSize -= widths[i];
					i--;
				}
				j = i + 1;
				break;
			}
		}
		return touched ? sourceText.substring(0, j)
				+ "..." : sourceText;
	}
	
	private void initPaints() {
		// This is the TextView's own paint, so each size and color set on it stays in place until
		// the next change.
		textPaint = getPaint();
		tagPaint = new Paint();
		scIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_sc_icon);
		zanIcon = VolleyLoader.getInstance().get(getContext(), R.drawable.booklist_channel_zan_icon);
		rightTextBounds = new Rect();
		subtitleBounds = new Rect();
		tagBounds = new Rect();
		countBounds = new Rect();
	}
	
	/**
	 * Replaces the fields with their shortened forms, and needs getWidth(), which is why it runs
	 * from onDraw and not from setData.
	 */
	private void prepareTexts() {
		if (layoutPrepared){
			return;
		}
		layoutPrepared = true;
		
		infoLine1 = ellipsize(14f, infoLine1, getWidth());
		infoLine2 = ellipsize(14f, infoLine2, getWidth());
		
		// 计算标题可用宽度：控件宽度-右侧文字宽度-3dp
		textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
		Rect bounds = new Rect();
		textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), bounds);
		// Title width is the view width minus the right label's width at 13.5sp, minus 3dp.
		title = ellipsize(15f, title, getWidth() - bounds.width() - Util.dipToPixel(getContext(), 3));
		
		textPaint.setTextSize(Util.sp2px(getContext(), 13.5f));
		bounds = new Rect();
		textPaint.getTextBounds(tagText, 0, tagText.length(), bounds);
		// Subtitle width leaves room for the tag text, measured at 13.5sp, plus 20dp.
		subtitle = ellipsize(14f, subtitle, getWidth() - bounds.width() - Util.dipToPixel(getContext(), 20));
	}
	
	public void setData(String title, String subtitle, String infoLine1,
			String infoLine2, String rightLabel, String tagText,
			String countText, String zanText) {
		// Clearing the flag makes the next draw shorten the new strings; postInvalidate lets this
		// be called off the UI thread.
		layoutPrepared = false;
		this.title = title;
		this.subtitle = subtitle;
		this.infoLine1 = infoLine1;
		this.infoLine2 = infoLine2;
		this.rightLabel = rightLabel;
		this.tagText = tagText;
		this.countText = countText;
		this.zanText = zanText;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		prepareTexts();
		// 标题及右侧文字
		textPaint.setTextSize(titleTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_primary));
		textPaint.setFakeBoldText(true);
		// A baseline of paddingTop - ascent puts the top of the text at the padding.
		canvas.drawText(title, getPaddingLeft(), getPaddingTop() - textPaint.ascent(), textPaint);
		// This height is negative, because ascent is negative, so subtracting it moves down. With
		// ascent -14 and descent 4 it is -18, which pushes the next row 18px lower.
		float titleHeight = -textPaint.descent() + textPaint.ascent();
		textPaint.setTextSize(rightTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
		textPaint.setFakeBoldText(false);
		textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), rightTextBounds);
		canvas.drawText(rightLabel, getWidth() - getPaddingRight() - rightTextBounds.width(), getPaddingTop() - textPaint.ascent(), textPaint);
		
		// 副标题和标签
		textPaint.setTextSize(subtitleTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_primary));
		textPaint.getTextBounds(subtitle, 0, subtitle.length(), subtitleBounds);
		canvas.drawText(subtitle, getPaddingLeft(), getPaddingTop() - titleHeight - textPaint.ascent() + lineGap, textPaint);
		float subtitleHeight = -textPaint.descent() + textPaint.ascent();
		
		textPaint.setTextSize(tagTextSize);
		textPaint.setColor(getResources().getColor(R.color.white));
		textPaint.getTextBounds(tagText, 0, tagText.length(), tagBounds);
		tagPaint.setColor(getResources().getColor(R.color.color_common_text_accent));
		// The box starts titleTagGap after the subtitle text and is as wide as the tag text plus
		// tagPaddingWidth. Its top sits tagPaddingTop above the subtitle row and its bottom
		// tagHeight below the row top.
		canvas.drawRect(getPaddingLeft() + subtitleBounds.width() + titleTagGap, getPaddingTop() - titleHeight + lineGap - tagPaddingTop, getPaddingLeft() + subtitleBounds.width() + titleTagGap + tagBounds.width() + tagPaddingWidth, getPaddingTop() - titleHeight + lineGap + tagHeight, tagPaint);
		// Tag text is inset by iconGap inside the box.
		canvas.drawText(tagText, getPaddingLeft() + subtitleBounds.width() + titleTagGap + iconGap, getPaddingTop() - titleHeight - textPaint.ascent() + lineGap, textPaint);
		
		// 信息
		textPaint.setTextSize(subtitleTextSize);
		textPaint.setColor(getResources().getColor(R.color.color_common_text_tertiary));
		// The third row sits below the title and subtitle lines with two gaps.
		canvas.drawText(infoLine1, getPaddingLeft(), getPaddingTop() - titleHeight - subtitleHeight - textPaint.ascent() + lineGap * 2, textPaint);
		
		float infoLineHeight = -textPaint.descent() + textPaint.ascent();
		
		canvas.drawText(infoLine2, getPaddingLeft(), getPaddingTop() - titleHeight - subtitleHeight - infoLineHeight - textPaint.ascent() + lineGap * 3, textPaint);
		
		// 底部图标及计数
		float countLineHeight = -textPaint.descent() + textPaint.ascent();
		// The bottom row is offset by all earlier line heights and four gaps, and its text starts
		// after the first icon plus iconGap.
		canvas.drawText(countText, getPaddingLeft() + scIcon.getWidth() + iconGap, getPaddingTop() - titleHeight - subtitleHeight - infoLineHeight - countLineHeight - textPaint.ascent() + lineGap * 4, textPaint);
		float scLineHeight = -textPaint.descent() + textPaint.ascent();
		textPaint.getTextBounds(countText, 0, countText.length(), countBounds);
		// Subtracting (lineHeight + iconHeight)/2, with lineHeight negative, centers the icon in
		// the text line. A 20px line and a 16px icon give a top 2px below the row top.
		canvas.drawBitmap(scIcon, getPaddingLeft(), getPaddingTop() - titleHeight - subtitleHeight - infoLineHeight - countLineHeight + lineGap * 4 - (scLineHeight + scIcon.getHeight())/2f, null);
		// The second text follows both icons, the first row text's width and zanTextGap.
		canvas.drawText(zanText, getPaddingLeft() + scIcon.getWidth() + zanIcon.getWidth() + countBounds.width() + zanTextGap, getPaddingTop() - titleHeight - subtitleHeight - infoLineHeight - countLineHeight - textPaint.ascent() + lineGap * 4, textPaint);
		float zanLineHeight = -textPaint.descent() + textPaint.ascent();
		// Vertical centering here uses scIcon's height, not zanIcon's.
		canvas.drawBitmap(zanIcon, getPaddingLeft() + scIcon.getWidth() + countBounds.width() + zanGap, getPaddingTop() - titleHeight - subtitleHeight - infoLineHeight - countLineHeight + lineGap * 4 - (zanLineHeight + scIcon.getHeight())/2f, null);
		
		// Anything TextView draws itself goes on top of the custom layout.
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is |title line + 4 × info line| + 4 × lineGap. A 20px title line, 18px info lines
		// and a 12px gap give 20 + 72 + 48 = 140. Width comes straight from the spec.
		textPaint.setTextSize(Util.sp2px(getContext(), 14f));
		float infoLinesHeight = -textPaint.descent() + textPaint.ascent();
		textPaint.setTextSize(Util.sp2px(getContext(), 15f)); // 标题字号最大
		float onTopHeight = -textPaint.descent() + textPaint.ascent();
		
		int measuredHeight = (int) (Math.abs(onTopHeight + infoLinesHeight * 4) + 4 * lineGap);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
	}
	
	
}
