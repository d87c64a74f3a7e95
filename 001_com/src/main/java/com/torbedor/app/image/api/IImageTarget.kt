package com.torbedor.app.image.api

import android.graphics.drawable.Drawable

/** A view told how its image load goes. */
interface IImageTarget {
  fun onLoadStart(placeholder: Drawable?)
  fun onLoadSuccess(resource: Drawable)
  fun onLoadError(errorDrawable: Drawable?)
}
