/*
 * Collects image options through setter calls on one mutable builder, then turns them into a Glide
 * request when target, request or preload is called. createRequest picks asBitmap or asDrawable
 * from the reified type, loads the key, adds an optional thumbnail and passes the builder to
 * applyOptions. applyOptions turns the stored placeholder, error, size, listener and bitmap
 * transformations into one RequestOptions. toTarget decides whether the result goes into an
 * ImageView or onto a view background. All fields persist between calls, so reusing one instance
 * carries earlier settings into later requests, and a context must come from with() or
 * target(View) first.
 */
package com.torbedor.app.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.app.image.api.IImageTarget
import com.torbedor.app.image.api.IRequestListener
import com.torbedor.app.image.api.ImageSource
import com.torbedor.imageloader.transform.BlurTransformation
import com.torbedor.imageloader.transform.CircleBorderTransformation
import com.torbedor.imageloader.transform.CircleTransformation
import com.torbedor.imageloader.transform.GrayscaleTransformation
import com.torbedor.imageloader.transform.MaskColorTransformation
import com.torbedor.imageloader.transform.MaskShapeTransformation
import com.torbedor.imageloader.transform.RoundBorderTransformation
import com.torbedor.imageloader.transform.RoundDetailTransformation
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

@Module("image")
@Route(path = "/main/image/builder")
class GlideImageBuilder : IImageBuilder, IProvider {
  private var key: Any? = null
  private var thumbnailModel: Any? = null
  private var placeholderResId: Int = 0
  private var errorResId: Int = 0
  private var placeholderDrawable: Drawable? = null
  private var errorDrawable: Drawable? = null
  private var width: Int = 0
  private var height: Int = 0
  private var circleCrop: Boolean = false
  private var gray: Boolean = false
  private var maskColor: Int = 0
  private var blurRadius: Float = 0f
  private var maskDrawable: Drawable? = null
  private var maskMode: PorterDuff.Mode? = null
  private var radiusTopRight: Int = 0
  private var radiusTopLeft: Int = 0
  private var radiusBottomLeft: Int = 0
  private var borderWidth: Float = 0f
  private var radiusBottomRight: Int = 0
  private var borderColor: Int = 0
  private var listener: IRequestListener? = null
  private var context: Context? = null
  private var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888

  /**
   * Returns null when TranscodeType is neither Bitmap nor Drawable, because the when yields null
   * and the safe cast ends the chain. The thumbnail builder uses the same transcode type so that
   * request.thumbnail accepts it. When thumbnailModel is null, no thumbnail is attached, and only
   * the main request goes through applyOptions.
   */
  @Suppress("UNCHECKED_CAST")
  private inline fun <reified TranscodeType> createRequest(context: Context): RequestBuilder<TranscodeType>? {
    val key = this.key
    return (when (TranscodeType::class) {
      Bitmap::class -> Glide.with(context).asBitmap()
      Drawable::class -> Glide.with(context).asDrawable()
      else -> null
    } as? RequestBuilder<TranscodeType>)?.let { request ->
      request.load(key)?.let { request ->
        val thumbnailModel = this.thumbnailModel
        if (thumbnailModel != null) {
          val thumbnail = when (TranscodeType::class) {
            Bitmap::class -> Glide.with(context).asBitmap()
            Drawable::class -> Glide.with(context).asDrawable()
            else -> null
          } as? RequestBuilder<TranscodeType>
          request.thumbnail(thumbnail?.load(thumbnailModel))
        }
        applyOptions(request)
      }
    }
  }

  /**
   * Uses the same type dispatch as createRequest but only loads the model, with no thumbnail and
   * none of the builder's options.
   */
  @Suppress("UNCHECKED_CAST")
  private inline fun <reified TranscodeType> loadRequest(
    context: Context, model: Any?
  ): RequestBuilder<TranscodeType>? {
    return (when (TranscodeType::class) {
      Bitmap::class -> Glide.with(context).asBitmap()
      Drawable::class -> Glide.with(context).asDrawable()
      else -> null
    } as? RequestBuilder<TranscodeType>)?.load(model)
  }

  /**
   * Builds a fresh RequestOptions on every call, so only the builder's current field values count.
   * A placeholder or error Drawable wins over a resource id. The size override applies only when
   * both width and height are positive.
   */
  @SuppressLint("CheckResult")
  fun <TranscodeType> applyOptions(
    builder: RequestBuilder<TranscodeType>
  ): RequestBuilder<TranscodeType> {
    val options = RequestOptions()

    listener?.let {
      builder.addListener(RequestListenerWrapper(it))
    }
    if (placeholderDrawable != null) {
      options.placeholder(placeholderDrawable)
    } else if (placeholderResId > 0) {
      options.placeholder(placeholderResId)
    }
    if (errorDrawable != null) {
      options.error(errorDrawable)
    } else if (errorResId > 0) {
      options.error(errorResId)
    }
    if (width > 0 && height > 0) {
      options.override(width, height)
    }
    // The list order is the order MultiTransformation applies them: blur, grayscale, circle or
    // rounded corners, border, then mask. With gray, circleCrop and a border set, the image turns
    // gray, is cropped to a circle, and then gets its ring. Blur is skipped when no context is
    // known yet.
    val transformations = ArrayList<Transformation<Bitmap>>()
    val context = context
    if (blurRadius > 0 && context != null) {
      transformations.add(BlurTransformation(context, blurRadius))
    }
    if (gray) {
      transformations.add(GrayscaleTransformation())
    }
    // A circle crop takes precedence, and the corner radii are then ignored for the shape. The
    // override uses the smaller side for both dimensions, so size(200, 100) becomes 100 by 100.
    if (circleCrop) {
      options.override(width.coerceAtMost(height))
      transformations.add(CircleTransformation())
    } else if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomLeft > 0 || radiusBottomRight > 0) {
      transformations.add(
        RoundDetailTransformation(
          radiusTopLeft.toFloat(),
          radiusTopRight.toFloat(),
          radiusBottomLeft.toFloat(),
          radiusBottomRight.toFloat()
        )
      )
    }
    // The border type follows circleCrop; the rounded border receives only radiusTopLeft as its
    // corner radius.
    if (borderWidth > 0) {
      if (circleCrop) {
        transformations.add(CircleBorderTransformation(borderWidth, borderColor))
      } else {
        transformations.add(
          RoundBorderTransformation(
            radiusTopLeft.toFloat(), borderWidth, borderColor
          )
        )
      }
    }
    // A mask drawable takes precedence over a mask color, and a null maskMode falls back to
    // SRC_IN.
    if (null != maskDrawable) {
      val mode = maskMode ?: PorterDuff.Mode.SRC_IN
      transformations.add(MaskShapeTransformation(maskDrawable!!, mode))
    } else if (maskColor != 0) {
      transformations.add(MaskColorTransformation(maskColor))
    }
    //transforms后边的不覆盖前边的
    if (transformations.isNotEmpty()) {
      // When the list is empty, no transform is set and the loaded bitmap is used as it is.
      options.transform(MultiTransformation(transformations))
    }
    return builder.apply(options)
  }

  override fun bitmapConfig(bitmapConfig: Bitmap.Config): GlideImageBuilder {
    this.bitmapConfig = bitmapConfig
    return this
  }

  /**
   * Lets Glide's ImageView target set the drawable first and then reports each stage to the
   * IImageTarget, so the callback sees a view that is already updated.
   */
  class ImageTargetWrapper(
    view: ImageView, private val target: IImageTarget
  ) : DrawableImageViewTarget(view) {
    override fun onResourceReady(
      resource: Drawable,
      transition: Transition<in Drawable>?,
    ) {
      super.onResourceReady(resource, transition)
      target.onLoadSuccess(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
      super.onLoadFailed(errorDrawable)
      target.onLoadError(errorDrawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
      super.onLoadStarted(placeholder)
      target.onLoadStart(placeholder)
    }
  }

  /**
   * A positive id clears any error Drawable so that the id takes effect. Zero or a negative id
   * leaves an earlier Drawable in place.
   */
  override fun error(resId: Int): GlideImageBuilder {
    errorResId = resId
    if (resId > 0) {
      errorDrawable = null
    }
    return this
  }

  override fun error(error: Drawable): GlideImageBuilder {
    errorDrawable = error
    return this
  }

  override fun key(key: Any?): GlideImageBuilder {
    this.key = key
    return this
  }

  /**
   * An ImageView that also implements IImageTarget is both the view and the callback of the
   * wrapper. A plain ImageView gets Glide's standard target, and any other view gets the
   * background target.
   */
  fun toTarget(view: View): Target<Drawable> {
    return when (view) {
      is ImageView -> {
        when (view) {
          is IImageTarget -> {
            ImageTargetWrapper(view, view)
          }

          else -> {
            DrawableImageViewTarget(view)
          }
        }
      }

      else -> {
        ViewBackgroundTarget(view)
      }
    }
  }

  /**
   * Follows the same rule as error(resId): a positive id clears an earlier placeholder Drawable.
   */
  override fun placeholder(resId: Int): GlideImageBuilder {
    placeholderResId = resId
    if (resId > 0) {
      placeholderDrawable = null
    }
    return this
  }

  override fun placeholder(placeHolder: Drawable): GlideImageBuilder {
    placeholderDrawable = placeHolder
    return this
  }

  /**
   * Asks for a square size, so size(64) becomes 64 by 64.
   */
  override fun size(size: Int): GlideImageBuilder {
    return this.size(size, size)
  }

  override fun size(outWidth: Int, outHeight: Int): GlideImageBuilder {
    this.width = outWidth
    this.height = outHeight
    return this
  }

  override fun thumbnail(thumbnail: Any?): GlideImageBuilder {
    this.thumbnailModel = thumbnail
    return this
  }

  override fun blur(radius: Float) {
    this.blurRadius = radius
  }

  /**
   * Shows the loaded drawable, the error drawable or the placeholder as the view's background.
   * Clearing the load puts the placeholder back.
   */
  class ViewBackgroundTarget(view: View) : CustomViewTarget<View, Drawable>(view) {
    override fun onResourceReady(
      resource: Drawable,
      transition: Transition<in Drawable>?,
    ) {
      view.setBackgroundDrawable(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
      view.setBackgroundDrawable(errorDrawable)
    }

    override fun onResourceCleared(placeholder: Drawable?) {
      view.setBackgroundDrawable(placeholder)
    }
  }

  override fun border(width: Float, color: Int) {
    this.borderWidth = width
    this.borderColor = color
  }

  override fun circleCrop(circleCrop: Boolean) {
    this.circleCrop = circleCrop
  }

  override fun gray(gray: Boolean) {
    this.gray = gray
  }

  override fun listener(listener: IRequestListener) {
    this.listener = listener
  }

  /**
   * Clearing maskDrawable lets the color branch in applyOptions run. maskDrawable in turn zeroes
   * the color, so whichever of the two is called last wins.
   */
  override fun maskColor(color: Int, mode: PorterDuff.Mode) {
    this.maskColor = color
    this.maskDrawable = null
    this.maskMode = mode
  }

  override fun maskDrawable(drawable: Drawable?, mode: PorterDuff.Mode) {
    this.maskColor = 0

    this.maskDrawable = drawable
    this.maskMode = mode
  }

  override fun preload() {
    createRequest<Bitmap>(context!!)?.preload()
  }

  override fun radius(topLeft: Int, topRight: Int, bottomLeft: Int, bottomRight: Int) {
    radiusTopLeft = topLeft
    radiusTopRight = topRight
    radiusBottomLeft = bottomLeft
    radiusBottomRight = bottomRight
  }

  /**
   * Returns null when there is no context or key. Otherwise it waits on the future from Glide's
   * submit(), whose get() throws if the load fails.
   */
  override suspend fun request(): Bitmap? {
    val context = context
    val requestBuilder = if (context != null && key != null) {
      createRequest<Bitmap>(context)
    } else {
      null
    }
    return requestBuilder?.submit()?.get()
  }

  override fun target(target: View) {
    // When no context is set, the view's own context is used and stored, so later calls on this
    // builder reuse it. A context set earlier through with() takes precedence.
    val context = this.context ?: target.run {
      context.also {
        this@GlideImageBuilder.context = it
      }
    }
    createRequest<Drawable>(context)?.into(toTarget(target))
  }

  override fun target(target: IImageTarget) {
  }

  /**
   * Supplies the context that createRequest and the blur transformation need.
   */
  override fun with(context: Context) {
    this.context = context
  }

  /**
   * Forwards Glide's callbacks to IRequestListener, passing the model, the first-resource flag and
   * the exception or the resource.
   */
  class RequestListenerWrapper<TranscodeType>(
    private val inner: IRequestListener
  ) : RequestListener<TranscodeType> {

    /**
     * Only MEMORY_CACHE and REMOTE have their own values, and every other DataSource, such as
     * local or disk-cache sources, is reported as DISK.
     */
    private fun DataSource.toImageSource(): ImageSource {
      return when (this) {
        DataSource.MEMORY_CACHE -> ImageSource.MEMORY
        DataSource.REMOTE -> ImageSource.REMOTE
        else -> ImageSource.DISK
      }
    }

    override fun onLoadFailed(
      e: GlideException?,
      model: Any?,
      target: Target<TranscodeType>?,
      isFirstResource: Boolean,
    ): Boolean {
      inner.onLoadError(model, isFirstResource, e)
      // Returning false lets Glide go on to hand the error drawable to the target itself.
      return false
    }

    override fun onResourceReady(
      resource: TranscodeType,
      model: Any?,
      target: Target<TranscodeType>?,
      dataSource: DataSource,
      isFirstResource: Boolean,
    ): Boolean {
      inner.onLoadSuccess(model, resource, dataSource.toImageSource(), isFirstResource)
      // Returning false lets Glide still deliver the resource to the target after the listener has
      // been told.
      return false
    }
  }
}
