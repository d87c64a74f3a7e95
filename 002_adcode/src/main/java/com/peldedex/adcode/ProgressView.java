/*
 * Custom View that draws a rounded outline with a fill level inside, set in percent by progress.
 * onMeasure fixes the view to a narrow upright shape. onDraw scales the stroke to the width, fills
 * a rounded rectangle for the progress, and then strokes the outline plus a short line near the
 * bottom.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
	public Paint strokePaint;
	public Paint fillPaint;
	public RectF rect;
	/**
	 * Percent from 0 to 100. Negative values fill from the right, or are made positive when
	 * reversed.
	 */
	public float progress = 0f;
	/**
	 * Recomputed from the width on every draw.
	 */
	public float strokeWidth = 5;
	/**
	 * When true, the fill rises from the bottom instead of growing from the left.
	 */
	public boolean reversed = false;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, null);
		initPaints();
	}

	public final void initPaints() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.WHITE);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xffe0e0e0);

		rect = new RectF();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: a 54 px wide view gives a stroke of 3, and one under 18 px gives 0.
		strokeWidth = getWidth() / 18;
		strokePaint.setStrokeWidth(strokeWidth);
		// Keeps the fill 2 px inside the stroke. For example, 54 by 87 gives stroke 3, inset 5 and
		// content 44 by 77.
		float inset = strokeWidth + 2;
		int contentWidth = (int) (getWidth() - 2 * inset);
		int contentHeight = (int) (getHeight() - 2 * inset);
		if (reversed) {
			progress = Math.abs(progress);
			float count = progress / 100f;
			// The fill covers that fraction of contentHeight, anchored at the bottom: progress 50
			// with content 77 fills 38.5 px.
			RectF fillRect = new RectF(inset, inset + contentHeight - count * contentHeight, inset + contentWidth,
					inset + contentHeight);
			float radius = contentHeight / 10f;
			canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
		} else {
			float count = progress / 100f;
			float width = count * contentWidth;
			if (width < 0) {
				// negative progress fills from the right edge
				RectF fillRect = new RectF(inset + contentWidth - -width, inset, inset + contentWidth,
						inset + contentHeight);
				float radius = contentHeight / 10f;
				canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
			} else {
				RectF fillRect = new RectF(inset, inset, inset + width, inset + contentHeight);
				float radius = contentHeight / 10f;
				canvas.drawRoundRect(fillRect, radius, radius, fillPaint);
			}
		}

		int w = getWidth();
		int h = getHeight();
		rect.set(strokeWidth / 2f, strokeWidth / 2f, w - strokeWidth / 2f, h - strokeWidth / 2f);
		// h / 10 is integer division, so an 87 px view gets radius 8 and a line at y 64 spanning
		// 16 px around the centre.
		canvas.drawRoundRect(rect, h / 10 * 1, h / 10 * 1, strokePaint);
		canvas.drawLine(w / 2 - h / 10 * 1, h / 10 * 8, w / 2 + h / 10 * 1, h / 10 * 8, strokePaint);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mw = getMeasuredWidth();
		int mh = getMeasuredHeight();
		int width = Math.min(mw, mh);
		// Both sides come from the smaller measured side, so 180 by 400 becomes 54 by 87.
		setMeasuredDimension((int) (width * 0.3d), (int) (width * 0.485d));
	}

	public ProgressView(Context context, int color) {
		super(context);
		initPaints();
		Paint strokePaint = this.strokePaint;
		if (strokePaint != null) {
			strokePaint.setColor(color);
		}
	}

}
