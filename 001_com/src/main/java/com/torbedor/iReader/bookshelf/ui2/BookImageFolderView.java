/*
 * Measures a folder-style book cell once and shares the result across all instances through static
 * fields. The first measure with a positive width and an empty cache computes the cover offset,
 * cell top and bottom, and cover top, then stores them. Later measures copy the cached values and
 * only rebuild this instance's content rectangle. getCoverOffset and getContentRect pass these
 * values to the BookImageView base.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * 文件夹样式的书籍视图，测量结果在各实例间共享缓存
 */
public class BookImageFolderView extends BookImageView {
	
	public static int cachedHeight = -1;
	public static int cachedCellTop = -1;
	public static int cachedCellBottom = -1;
	public static int cachedCoverTop = -1;
	/**
	 * Written only on the first full measure, from that instance's mTopPadding.
	 */
	public static int coverOffset = -1;

	protected Rect contentRect = null;
	protected int measuredHeight = -1;
	protected int cellTop = -1;
	protected int cellBottom = -1;
	protected int coverTop = -1;
	/**
	 * Both constructors set this to 0 right after the initializer runs, so measuring uses a top
	 * padding of 0.
	 */
	protected int mTopPadding = Util.dipToPixel2(APP.getAppContext(), 13);

	public BookImageFolderView(Context context) {
		super(context);
		mTopPadding = 0;
	}

	public BookImageFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTopPadding = 0;
	}

	@Override
	protected boolean isFolderStyle() {
		return true;
	}

	@Override
	protected float getCoverOffset() {
		return coverOffset;
	}

	@Override
	protected Rect getContentRect() {
		return contentRect;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// 已有缓存时直接复用，减少计算提高效率;
		if (width <= 0 || cachedHeight != -1) {
			cellTop = cachedCellTop;
			measuredHeight = cachedHeight;
			cellBottom = cachedCellBottom;
			coverTop = cachedCoverTop;
			if (contentRect == null)
				contentRect = new Rect(coverPaddingLeft, mTopPadding + coverPaddingTop, bookWidth - coverPaddingRight,
						measuredHeight - coverPaddingBottom);
			else
				contentRect.set(coverPaddingLeft, mTopPadding + coverPaddingTop, bookWidth - coverPaddingRight, measuredHeight
						- coverPaddingBottom);
		} else {
			// 初始化进入第一次测量，计算子View位置并缓存;
			coverOffset = mTopPadding;
			// Addition binds tighter than >>, so the whole sum is halved. Paddings 4 and 4, cover
			// 100 and bottom area 20 sum to 128, giving 64 plus coverOffset.
			cachedCellTop = cellTop = coverOffset
					+ (coverPaddingTop + coverPaddingBottom + coverHeight + bottomAreaHeight >> 1);
			measuredHeight = calculateHeight();
			cachedHeight = measuredHeight;

			// Mirrors cellTop from the bottom edge: a height of 200 and a top of 64 give 136.
			cachedCellBottom = cellBottom = measuredHeight - cellTop;
			cachedCoverTop = coverTop = coverMarginTop + coverPaddingTop + mTopPadding
                + (coverInsetHeight >> 1);
			contentRect = new Rect(coverPaddingLeft, coverPaddingTop + mTopPadding, bookWidth - coverPaddingRight,
					measuredHeight - coverPaddingBottom);
		}

		// Runs on both paths, so the layout is refreshed even when the cached values were reused.
		updateLayout();
		setMeasuredDimension(width, measuredHeight);
	}
}
