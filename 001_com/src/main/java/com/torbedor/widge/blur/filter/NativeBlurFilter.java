/*
 * Blurs bitmaps through the native "fastblur" library, which is loaded when the class initializes,
 * and offers two algorithms. Each method copies the input into a mutable ARGB_8888 bitmap and runs
 * its native routine twice, with processType 0 and then 1. It returns that copy and leaves the
 * input unchanged. Any Throwable sets the shared ImageBlur.hasException flag, after which both
 * methods return null without calling native code.
 */
package com.torbedor.widge.blur.filter;

import android.graphics.Bitmap;

import com.torbedor.iReader.widget.ImageBlur;

public class NativeBlurFilter {

	static {
		System.loadLibrary("fastblur");
	}
	
	private static native void nativeFastBlur(Bitmap source_bitmap, int radius, int considereAlpha, int values, int processType);
	
	private static native void nativeStackBlur(Bitmap source_bitmap, int radius, int considereAlpha, int values, int processType);
	
	
	public static Bitmap fastBlur(Bitmap inputBitmap, int radius)
	{
		try
		{
			if (ImageBlur.hasException)
			{
				return null;
			}
			
			Bitmap bitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
			nativeFastBlur(bitmap, radius, 1, 0, 0);
			nativeFastBlur(bitmap, radius, 1, 0, 1);
			return bitmap;
		} catch (Throwable t)
		{
			ImageBlur.hasException = true;
			t.printStackTrace();
		}
		return null;
	}
	
	public static Bitmap stackBlur(Bitmap inputBitmap, int radius)
	{
		try
		{
			if (ImageBlur.hasException)
			{
				return null;
			}
			
			Bitmap bitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
			nativeStackBlur(bitmap, radius, 1, 0, 0);
			nativeStackBlur(bitmap, radius, 1, 0, 1);
			return bitmap;
		} catch (Throwable t)
		{
			ImageBlur.hasException = true;
			t.printStackTrace();
		}
		return null;
	}
}
