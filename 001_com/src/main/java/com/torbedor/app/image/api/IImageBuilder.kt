package com.torbedor.app.image.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Loads an image (key: url, file, resource, ...) with the options set on it into a view or a target, or as a
 * bitmap; the router hands one out at "/main/image/builder".
 */
interface IImageBuilder {
  fun with(context: Context)
  fun key(key: Any?): IImageBuilder
  fun thumbnail(thumbnail: Any?): IImageBuilder
  fun placeholder(resId: Int): IImageBuilder
  fun placeholder(placeHolder: Drawable): IImageBuilder
  fun error(resId: Int): IImageBuilder
  fun error(error: Drawable): IImageBuilder
  fun size(size: Int): IImageBuilder
  fun size(outWidth: Int, outHeight: Int): IImageBuilder
  fun bitmapConfig(bitmapConfig: Bitmap.Config): IImageBuilder
  fun blur(radius: Float)
  fun gray(gray: Boolean)
  fun circleCrop(circleCrop: Boolean)
  fun radius(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int)
  fun border(width: Float, color: Int)
  fun maskColor(color: Int, mode: PorterDuff.Mode)
  fun maskDrawable(drawable: Drawable?, mode: PorterDuff.Mode)
  fun listener(listener: IRequestListener)
  fun preload()
  suspend fun request(): Bitmap?
  fun target(target: View)
  fun target(target: IImageTarget)
}
