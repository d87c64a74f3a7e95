/*
 * Draws a count of seconds as mm:ss in white on a red rounded rectangle centred in the view. The
 * paints are built once in the constructor, with the text size derived from a 5dp padding. onDraw
 * formats the public seconds field each time it draws, so a new value shows on the next draw.
 * checkFlag sets the counting flag from outside.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.view.View;

/**
 * 倒计时View,自定义View
 * 
 */
public class CountdownView extends View {
	public interface CountdownListener {
	}

	public CountDownTimer timer;
	public Paint bgPaint;
	public Paint textPaint;
	public long seconds = 60;
	public final int padding;
	public final CountdownListener listener;

	public CountdownView(Context context, final CountdownListener listener) {
		super(context);
		this.listener = listener;
		this.padding = ViewUtils.dip2px(context, 5);
		initPaints();
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		// Example: 125 seconds gives 2 minutes and 5 seconds, drawn as "02:05"; the default 60
		// gives "01:00".
		long minutes = seconds / 60;
		long remainSeconds = seconds % 60;
		// 格式化时间：00:00
		String timeText = String.format("%02d:%02d", minutes, remainSeconds);

		// 计算文字宽高
		float textWidth = textPaint.measureText(timeText);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = fm.bottom - fm.top;
		float hp=10f;
		float vp=0f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		// 绘制背景美化
		float bgLeft = cx - textWidth / 2 - hp;
		// The box is the text width plus 10px on each side and exactly the font's top-to-bottom
		// height, since vp is 0.
		float bgTop = cy - textHeight / 2 - vp;
		float bgRight = cx + textWidth / 2 + hp;
		float bgBottom = cy + textHeight / 2 + vp;
		canvas.drawRoundRect(
				new RectF(bgLeft, bgTop, bgRight, bgBottom),
				10f, 10f, bgPaint
		);


		// 绘制居中文字
		float textY = cy - (fm.ascent + fm.descent) / 2f;
		// Align.CENTER centres the text on cx, and the y computed above places the baseline so the
		// midpoint of ascent and descent lands on cy.
		canvas.drawText(timeText, cx, textY, textPaint);

	}

	public final void initPaints() {
		// 背景画笔
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(Color.parseColor("#ff4036"));
		// 文字画笔
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		// The text is 2.3 times the 5dp padding in pixels: at density 2 the padding is 10px and
		// the text 23px.
		textPaint.setTextSize((float)(padding*2.3));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Whether a CountdownTicker counts for this view; CountdownTicker clears it when the count ends. */
	public boolean counting;

	/**
	 * Static setter for the counting flag.
	 */
	public static void checkFlag(CountdownView view, boolean counting) {
		view.counting = counting;
	}
}
