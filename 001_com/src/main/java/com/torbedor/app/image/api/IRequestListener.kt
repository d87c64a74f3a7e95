package com.torbedor.app.image.api

/** Told of a load's outcome: the image and where it came from, or the error. */
interface IRequestListener {
  fun onLoadSuccess(model: Any?, resource: Any?, source: ImageSource, isFirstResource: Boolean)
  fun onLoadError(model: Any?, isFirstResource: Boolean, e: Exception?)
}
