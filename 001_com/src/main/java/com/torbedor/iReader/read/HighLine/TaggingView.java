/*
 * Wraps a plain string into lines no wider than a pixel limit and draws them top to bottom with
 * one paint. The view sizes itself to the widest line and the line count. All wrapping happens
 * once in the constructor through layoutText. onMeasure and onDraw only read the resulting lines
 * and sizes, so the shown text is fixed for the life of the view.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")

// 用来显示多行文字的类
public class TaggingView extends View
{
	private ArrayList<String> mLines;
	private Paint.FontMetricsInt mFontMetrics;
	private Paint mPaint;
	private int mLineHeight;
	private String mText;
	private int mMaxLineWidth;

	public int mWidth;
	public int mHeight;

	public TaggingView(Context context, String text, int nMaxWidth)
	{
		super(context);
		if (!TextUtils.isEmpty(text)) {
			// The regex matches the two-character sequence backslash followed by n, not a real
			// newline character.
			mText = text.replaceAll("\\\\n", " ");//过滤html中的换行符，用空格填充
		}
		
		mMaxLineWidth = nMaxWidth;

		layoutText(context);
	}

	private void layoutText(Context context)
	{
		if (TextUtils.isEmpty(mText))
		{
			return;
		}

		mPaint = new Paint();
		mPaint.setColor(getResources().getColor(R.color.color_common_text_secondary));
		mPaint.setAntiAlias(true);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.font_size_medium));

		int length = new StringBuilder(mText).length();
		float[] widths = new float[length];
		mPaint.getTextWidths(mText, widths);

		mFontMetrics = mPaint.getFontMetricsInt();
		// The line height spans the font's full top-to-bottom extent, so stacked lines do not
		// overlap.
		mLineHeight = mFontMetrics.bottom - mFontMetrics.top;
		mLines = new ArrayList<String>();

		float ch = 0;
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			// Example: limit 100, each character 40 wide, text "abc": 'a' and 'b' reach 80, 'c'
			// would make 120, so "ab" is emitted and 'c' is retried on an empty line. Because the
			// check requires a non-empty line, a character wider than the limit still gets a line
			// of its own instead of looping forever.
			if (line.length() > 0 && ch + widths[i] > mMaxLineWidth)
			{
				// 当前字符放不下，换行后重新处理该字符
				--i;
				String linetxt = line.toString();
				mLines.add(linetxt);
				line.setLength(0);
				ch = 0;
			}
			else
			{
				line.append(mText.charAt(i));
				ch += widths[i];
			}

			if (mWidth < ch)
			{
				mWidth = (int) ch;
			}
		}
		if (line.length() > 0)
			mLines.add(line.toString());

		mHeight = (mLines != null ? mLines.size() : 0) * mLineHeight;
	}

	public int getTriangleHeight()
	{
		// Despite its name, this returns the total text height, which is the line count times the
		// line height.
		return mHeight;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (mLines == null || mLines.isEmpty())
		{
			if (mText != null && mPaint != null)
				canvas.drawText(mText, 0, 0, mPaint);
		}
		else
		{
			int lineCount = mLines == null ? 0 : mLines.size();

			for (int i = 0, y = 0; i < lineCount; i++)
			{
				// top is negative, so subtracting it moves the baseline down until the tops of the
				// glyphs sit at y.
				canvas.drawText(mLines.get(i), 0, y - mFontMetrics.top, mPaint);
				y += mLineHeight;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Parent constraints are ignored. Empty text measures 0 by 0 because layoutText returns
		// before setting any size.
		setMeasuredDimension(mWidth, mHeight);
	}
}
