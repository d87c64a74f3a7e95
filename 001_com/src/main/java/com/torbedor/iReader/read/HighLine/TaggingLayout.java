/*
 * Draws a speech-bubble panel: a nine-patch background with a small triangle bitmap sticking out
 * above or below it, and LinearLayout lays out the child views inside. setTriangle sets the
 * direction and horizontal offset. Both setPadding and onDraw read that direction to keep a strip
 * of triangle height free on the pointing side, so setTriangle should run before setPadding.
 * onDraw clamps the offset to the drawn width on every pass, and recycle frees both triangle
 * bitmaps once the layout will no longer draw.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

public class TaggingLayout extends LinearLayout
{
	private boolean mTriangleDown;
	private Bitmap mTriangleDownBitmap;
	private Bitmap mTriangleUpBitmap;
	private int mTriangleOffset;
	private NinePatch mNinePatch;
	private Rect mDrawRect;
	private int mEdgeMargin;
	private int mTriangleWidth;
	private int mTriangleHeight;

	public TaggingLayout(Context context)
	{
		super(context);

		initResources(context);

	}

	private void initResources(Context context)
	{
		mTriangleDownBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_triangle_down);
		mTriangleUpBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.magnifier_triangle_on);
		Bitmap nineBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.tagging);
		// The chunk carries the nine-patch stretch data, so NinePatch can scale the bubble body to
		// any rectangle.
		byte[] chunk = nineBitmap.getNinePatchChunk();
		mDrawRect = new Rect();
		mNinePatch = new NinePatch(nineBitmap, chunk, null);
		mEdgeMargin = Util.dipToPixel(context, 10);

		// Both directions use the down bitmap's size, both for the strip kept free and for
		// clamping.
		mTriangleWidth = mTriangleDownBitmap.getWidth();
		mTriangleHeight = mTriangleDownBitmap.getHeight();
	}

	public int getTriangleHeight()
	{
		return mTriangleHeight;
	}

	/**
	 * 获得小黄条三角形的宽度
	 * 
	 * @return
	 */
	public int getTriangleWidth()
	{
		return mTriangleWidth;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		this.getDrawingRect(mDrawRect);

		// The strip is cut from the side the triangle points to, so the bubble body fills only the
		// rest of the view.
		if (!mTriangleDown)
			mDrawRect.top += mTriangleHeight;
		else
			mDrawRect.bottom -= mTriangleHeight;

		mNinePatch.draw(canvas, mDrawRect);

		super.onDraw(canvas);

		int width = mDrawRect.width();
		// Example: width 300, margin 10, triangle 20 wide; offset 290 gives 310 > 290, so the
		// offset becomes 270. An offset of -5 becomes 10, while an offset from 0 to 9 is kept as
		// it is.
		if (mTriangleOffset + mTriangleDownBitmap.getWidth() > width - mEdgeMargin)
		{
			mTriangleOffset = width - mEdgeMargin - mTriangleDownBitmap.getWidth();
		}
		else if (mTriangleOffset < 0)
		{
			mTriangleOffset = mEdgeMargin;
		}
		if (mTriangleDown)
			canvas.drawBitmap(mTriangleDownBitmap, mTriangleOffset, mDrawRect.bottom - 4, null);
		else
			// 上三角位置再往上移108-105
			canvas.drawBitmap(mTriangleUpBitmap, mTriangleOffset, mDrawRect.top - mTriangleHeight + 3, null);
	}

	public void recycle()
	{
		if (!BitmapUtil.isRecycled(mTriangleDownBitmap))
		{
			mTriangleDownBitmap.recycle();
		}
		if (!BitmapUtil.isRecycled(mTriangleUpBitmap))
		{
			mTriangleUpBitmap.recycle();
		}
	}

	/*
	 * 用于调整三角符与底边的距离
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom)
	{
		// Example with the triangle up and height 12: setPadding(5, 0, 5, 8) becomes top 20,
		// bottom 8, keeping the children clear of the triangle strip.
		if (!mTriangleDown)
			top = mTriangleHeight + bottom;
		else
			bottom = mTriangleHeight + top;

		super.setPadding(left, top, right, bottom);
	}

	/**
	 * 设置三角符的方向及位置偏移
	 * 
	 * @param triangleOffset
	 *            小黄条距离放大镜图片左边的距离
	 * @param triangleDown
	 *            小黄条在放大镜上方还是下方
	 */
	public void setTriangle(int triangleOffset, boolean triangleDown)
	{
		this.mTriangleOffset = triangleOffset;
		this.mTriangleDown = triangleDown;
	}
}
