/*
 * Adds a centred hint to a ViewWrapper: a horizontal row holding bold white text and an image
 * decoded from an embedded string. The row is built only when the wrapper already has a non-zero
 * width and height. The wrapper is made visible in either case, so running this before layout
 * shows the wrapper without the hint. Any exception while building is swallowed.
 */
package com.peldedex.adcode;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 悬浮文字辅助Runnable
 * 
 */
public class JumpHintRunnable implements Runnable {
	/**
	 * The wrapper that receives the hint row and is then made visible.
	 */
	public final ViewWrapper host;

	public JumpHintRunnable(ViewWrapper wrapper) {
		host = wrapper;
	}

	@SuppressLint("ResourceType")
	@Override
	public void run() {
		ViewWrapper holder = host;
		if (holder == null)
			return;
		try {
			int width = holder.getWidth();
			int height = holder.getHeight();
			// A zero width or height skips the hint but still reaches setVisibility below.
			if (width > 0 && height > 0) {
				LinearLayout layout = new LinearLayout(holder.getContext());
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
				layout.setLayoutParams(layoutParams);
				// The rule is added after setLayoutParams on the same params object, so it still
				// applies; these are RelativeLayout params, so the wrap-content size and the
				// centring rule are honoured when the host lays out its children as a
				// RelativeLayout.
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(15);
				TextView textView = new TextView(holder.getContext());
				// Large screens get 22sp text in both landscape and portrait, and other screens
				// get 15sp.
				if (DeviceInfo2.isLargeScreen(holder.getContext())) {
					if (DeviceInfo2.getOrientation(holder.getContext()) ==Configuration.ORIENTATION_LANDSCAPE) {// 横屏
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					} else {// 竖屏
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					}
				} else {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				}
				textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				textView.setTextColor(Color.parseColor("#ffffff"));
				// The text reads "tap to go to the detail page or a third-party app".
				textView.setText("点击跳转详情页面或第三方应用");
				layout.addView(textView);
				ImageView imageView = new ImageView(holder.getContext());
				// ViewUtils.decodeBitmap turns the embedded string into a bitmap, which is shown
				// at its own size.
				imageView
						.setImageBitmap(ViewUtils
								.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAACoAAAAwCAYAAABnjuimAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyVpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDYuMC1jMDAyIDc5LjE2NDQ2MCwgMjAyMC8wNS8xMi0xNjowNDoxNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6QzU1QUUwQTg3N0I3MTFFQjgyRDlBRUJERDY5MTJEQUEiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6QzU1QUUwQTc3N0I3MTFFQjgyRDlBRUJERDY5MTJEQUEiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIDIxLjIgKE1hY2ludG9zaCkiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDpFRTg0QkQ4MDc3QjIxMUVCODJEOUFFQkRENjkxMkRBQSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDpFRTg0QkQ4MTc3QjIxMUVCODJEOUFFQkRENjkxMkRBQSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjrXjncAAATjSURBVHja7Fk7TyNXGPXMwIxfYJvYGGfZxUpYIpASJWEjbROFJlKUJtokbJ8mfyCIIhWiIEpDAQIKREAgZImOf4BQJArKiB+Ql0AUQJwGrz0447n7Xe8dZwfmZScr7ZU+BntmPOee73XuHa3ZbMZehaHHXpHxGuhroP/7gaz3a3yfBpubm9N5wjBjenrawJFN4++1/4pRjYb4c3JyIsBMTEz0ANzx8XEvg9T5GKPJiEl1nVFmFUAAziSLVyqVN6+urr6FHR0djdN3STKLTAUeHHBAoNLlABE/PDycsG371yYP/L+/v/8enUsPDw8nJFgG2T2gDBJsWoVCIV2tVn9oto1Go/Hb3t7e+/l8vo+uA1hzamqqR5lkV5JJsMls9V9cXPzYfMkA2J2dnQ9xDcBSHCNMDAaqdQuoyXGY3dzc/Ijc/ddtYAcGBvols0pF0Lrh+l5+cJZsaHd393MCVb2LWfaCiTLmi9mQGZ/I5XIZOg6Sjayvr39xF9h2Zj2DDQhUY/eh/KT6+vreoOM9srdXVla+9MIswE5OTvZ6DoOgQMEEPyjBLBXI7pM99ANWJtidYIO2UIVVs1QqJbM0UqlUkT4/IBvzA9ZTgoXp9RxfhqwACtgRMLu8vPxVZGEQgtFWCLAQcYCNx+MPLMvyFAZuCeZotyGBxhQGDLW2MtgRgPXDLGKWJ+5kNgKgMUXOOcCibIFZH2GQUZiVZes5sxEBbTUCZsMqFospyaxMMC9gEQZoCm3tNjJGHTGryL8UMysTbMwjsxAycYiYVoJFDDTGQlnnh4jS5RcsVBck4ujoqMUe0iMHqjYEBmsxszmyEsVs2TTN8cXFxaduYK+vr3/G5HiSz8tWJxhVBLJDt9JRttqHZO+SuP6u6TLo/ABP0OwYUDVm2XWi1WYymVwymSxRyXprdnb2U2LuTzf3p9PpAseq1XGgzKyhiGzh/oWFhY9rtdofLiCrFKOfQTvAC4hT4ZUOAXW4nh8mXL+0tPS4Xq//7gYSUhHihhRZnu/pKKP/aq1gc2Nj49FtINFuIRXBOrOfbGmADgCVPdrgh4jyRCuAScSeG0hi+mu0W5aKBV4UyloaaWfSZA0FSHa3EClbW1teQI6h3VISDXLdTXJ30qMu+Fq7RsUDAfI2dwMkmgBrgiF2eUrRqJG2UOFu2ef9MMkgywCJ8sUgLa6/LxRUWD2q9HcHk3fFJNooXfcOt9UiM5lmJnscyikq4dyu8r24m2OyTOoK7s5y57JcVX5IoPrLYtKLu5nJIUxMgkSGuy6fw6xClTop1vdeSpAECZ0KkKxbWzHpmqwhGG3t5mEZUalUPvCYOAApEkcy2ZJyHVguq3GZhn70kziqu5lJvVMbEOreU//5+fn3t4FE4rRld0puQ3rd9Q60NU7x6fgNwzCy7dfYtv332traNzMzM7+QUqqRu2vk7mcUk8/odJ3shoDetP1W9IyqfXx7e/uRuu0IJgnkExbIjo7DrVXEpC9tGwYoa0yxm7e6uvr47OzsJ9j8/PwnEMf0/TCvQh2JE2SLXAvy0lbTNF1ZZsgVp9qb8aM3cDHlTZ1A1xOJhF0ulxsHBwe25KgrLxuUJUaSlwxwbZ539fK85unn88F2mZXRE/Alk2TkhqRY4/LyMnZ6eorPDYUtyarNJtZsdG+g9+7/CDAAmSvPe/jpIWQAAAAASUVORK5CYII="));
				LinearLayout.LayoutParams tagImageViewLayoutParam = new LinearLayout.LayoutParams(
						-2, -2);
				tagImageViewLayoutParam.gravity = Gravity.CENTER_VERTICAL;
				// This 8 is raw pixels, not dp, so the gap looks smaller on denser screens.
				tagImageViewLayoutParam.leftMargin = 8;
				layout.addView(imageView, tagImageViewLayoutParam);
				// host is the same object as holder.
				host.addView(layout);
			}
			// This runs whether or not the hint was added; an exception thrown earlier skips it
			// and leaves the visibility unchanged.
			holder.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
}
