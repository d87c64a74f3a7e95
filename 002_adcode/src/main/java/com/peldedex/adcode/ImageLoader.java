/*
 * Loads the image at url into a bitmap, and into an ImageView if one is given, using FileCache.
 * startLoad checks the cache first. A cached file is decoded on a pooled thread. Otherwise a
 * LoadTask asks FileCache to fetch the file, and reports progress to progressCallback's bar on the
 * way. Decoding is sized to the view when imageRef is set and is full size otherwise.
 * deliverResult then hands the outcome to ViewUtils.runAtFrontOfQueue. That runnable sets the
 * view's bitmap, tells callback whether the load succeeded, and on success gives the bitmap to
 * loadListener. Errors are swallowed throughout.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ImageLoader {
	/**
	 * Held weakly so a pending load does not keep the view alive. Null means decode at full size
	 * with no view to update.
	 */
	public WeakReference<ImageView> imageRef;
	public String url;
	public BitmapCallback loadListener;
	/**
	 * Written by the worker thread and read by deliverResult. Null means the load failed.
	 */
	public Bitmap bitmap;
	public ImageLoadCallback progressCallback;
	public ViewLoadListener callback;

	public static class LoadTask implements Runnable {
		public ImageLoader owner;

		public LoadTask(ImageLoader loader) {
			owner = loader;
		}

		@Override
		public void run() {
			FileCache.InstanceHolder.instance.loadFile(2, owner.url, new MediaCallback() {
				@Override
				public void onSuccess(Object arg0) {
					File loadedFile = (File) arg0;
					try {
						if (loadedFile != null) {
							ImageLoader loader = LoadTask.this.owner;
							// If the view has been collected, get() returns null and decodeForView
							// gives null, so a file that loaded still reports failure.
							if (loader.imageRef != null) {
								loader.bitmap = ImageLoader.decodeForView(loadedFile.getAbsolutePath(),
										LoadTask.this.owner.imageRef.get());
							} else {
								String filePath = loadedFile.getAbsolutePath();
								Bitmap bitmap = null;
								try {
									bitmap = BitmapFactory.decodeFile(filePath);
								} catch (Exception e) {
								}
								loader.bitmap = bitmap;
							}
						}
						Looper.getMainLooper();
						Looper.myLooper();
						ImageLoader.deliverResult(LoadTask.this.owner);
					} catch (Throwable th) {
					}
				}

				public void onProgressUpdate(long downloadedBytes, long totalBytes) {
					try {
						ImageLoadCallback progressCallback = LoadTask.this.owner.progressCallback;
						if (progressCallback != null) {
							ProgressBar pb = progressCallback.getProgressBar();
							if (pb != null) {
								// Percentage of bytes received: 512 of 2048 gives 25. If
								// totalBytes is 0, the float division gives NaN or infinity, and
								// the int cast then gives 0 or Integer.MAX_VALUE.
								int progress = (int) (((float) downloadedBytes / ((float) totalBytes)) * 100);
								pb.setProgress(progress);
							}
						}
					} catch (Throwable th) {
					}
				}

				@Override
				public void onFailure() {
					try {
						ImageLoader.deliverResult(LoadTask.this.owner);
					} catch (Throwable th) {
					}
				}
			});
		}
	}

	public interface ImageLoadCallback {
		ProgressBar getProgressBar();
	}

	/**
	 * Replaces any earlier target view and then starts a load of url.
	 */
	public void display(ImageView imgView) {
		imageRef = new WeakReference<>(imgView);
		ImageLoader.startLoad(this);
	}

	public static void startLoad(final ImageLoader loader) {
		try {
			// An empty url delivers at once. That reports failure unless a bitmap from an earlier
			// load is still in the field.
			if (TextUtils.isEmpty(loader.url)) {
				ImageLoader.deliverResult(loader);
			} else {
				final File cachedFile = FileCache.InstanceHolder.instance.getFile(2, loader.url);
				// A cache hit is still decoded on a pooled thread, not on the caller's thread.
				if (cachedFile != null) {
					ThreadPools.getCachedPool().execute(new Runnable() {
						@Override
						public void run() {
							File loadedFile = cachedFile;
							try {
								if (loadedFile != null) {
									if (loader.imageRef != null) {
										loader.bitmap = ImageLoader.decodeForView(loadedFile.getAbsolutePath(),
												loader.imageRef.get());
									} else {
										String filePath = loadedFile.getAbsolutePath();
										Bitmap bitmap = null;
										try {
											bitmap = BitmapFactory.decodeFile(filePath);
										} catch (Exception e) {
										}
										loader.bitmap = bitmap;
									}
								}
								ImageLoader.deliverResult(loader);
							} catch (Throwable th) {
							}
						}
					});
				} else {
					ThreadPools.getCachedPool().execute(new LoadTask(loader));
				}
			}
		} catch (Throwable th) {
		}
	}

	public static void deliverResult(final ImageLoader loader) {
		ViewUtils.runAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				try {
					// Success depends only on the bitmap. The view is updated only while the weak
					// reference still reaches it.
					boolean isSuccess = loader.bitmap != null;
					if (isSuccess && loader.imageRef != null && loader.imageRef.get() != null) {
						loader.imageRef.get().setImageBitmap(loader.bitmap);
					}
					if (loader.callback != null) {
						loader.callback.onLoadResult(isSuccess);
					}
					if (isSuccess && loader.loadListener != null) {
						loader.loadListener.onBitmapLoaded(loader.bitmap);
					}
				} catch (Throwable th) {
				}
			}
		});
	}

	/**
	 * Reads the image bounds first and then decodes at a reduced sample size in RGB_565.
	 */
	public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// bitmap.
		BitmapFactory.decodeFile(path, opts);
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;
		int sampleSize = 1;
		// Subsampling happens only when both sides exceed the request, and the factor comes from
		// the width ratio alone. For example, 2000x1500 requested at 500x500 gives ratio 4, so the
		// sample size is 4.
		if (outWidth > reqWidth && outHeight > reqHeight) {
			float ratio = ((float) outWidth / (float) reqWidth);
			sampleSize = Math.max(Math.round(ratio), Math.round(ratio));
		}

		opts.inSampleSize = sampleSize;
		// RGB_565 stores 2 bytes per pixel and drops alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Returns null when the view, its context or its layout params are missing, or when anything
	 * throws.
	 */
	public static Bitmap decodeForView(String path, ImageView view) {
		Bitmap bitmap = null;
		try {
			if (view != null && view.getContext() != null && view.getLayoutParams() != null) {
				DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
				ViewGroup.LayoutParams params = view.getLayoutParams();
				// WRAP_CONTENT (-2) skips the laid-out size. The width then tries, in order, the
				// laid-out width, the layout width, the maximum width and finally the screen
				// width.
				int width = params.width == -2 ? 0 : view.getWidth();
				if (width <= 0) {
					width = params.width;
				}
				if (width <= 0) {
					// getMaxWidth only exists from API 16, so older releases read the field by
					// reflection.
					width = Build.VERSION.SDK_INT > 15 ? view.getMaxWidth() : getViewField(view, "mMaxWidth");
				}
				int targetWidth = width <= 0 ? metrics.widthPixels : width;

				int height = params.height == -2 ? 0 : view.getHeight();
				if (height <= 0) {
					height = params.height;
				}
				if (height <= 0) {
					// The height uses the same fallback chain as the width, ending at the screen
					// height.
					height = Build.VERSION.SDK_INT > 15 ? view.getMaxHeight() : getViewField(view, "mMaxHeight");
				}

				bitmap = decodeSampled(path, targetWidth, height <= 0 ? metrics.heightPixels : height);
			}
		} catch (Throwable th) {
		}
		return bitmap;
	}

	/**
	 * Reads an int field declared on ImageView. Returns 0 if the field is missing, unreadable,
	 * non-positive or Integer.MAX_VALUE, so callers fall back to the screen size.
	 */
	public static int getViewField(Object target, String fieldName) {
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int value = (Integer) field.get(target);
			if (value > 0 && value < Integer.MAX_VALUE) {
				return value;
			}
		} catch (Exception e) {
		}

		return 0;
	}
}
