/*
 * Callbacks for drawing an ad item on a page view and for reporting changes to the ad rectangle.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.RectF;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.ui.JNIAdItem;

public interface PageAdListener {
	void onDrawPageAdItem(PageView view, JNIAdItem adItem);
	void onAdRectChanged(RectF r);
}
