/*
 * Frame layout that stands in for a render surface: it reports its window attach and detach as
 * surface created and destroyed, and its size changes as surface size changes, to a
 * SurfaceCallback and a RenderListener. Drawing is synchronous: requestRender calls the installed
 * GLSurfaceView.Renderer directly on the calling thread, with no render thread or GL context of
 * its own. signalRender wakes any thread waiting on the private lock object. A callback set after
 * the view is attached is sent the created and size events at once, so the order of
 * setSurfaceCallback and attachment does not matter.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Region;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.torbedor.iReader.JNI.ui.JNIGLRender;

/**
 * Frame layout hosting the reading render surface: it tells the reader when the surface is there
 * and its size, and draws a frame through the reader's renderer when asked.
 */
public class BookView extends FrameLayout implements JNIGLRender {

   /**
    * Told about size changes, either straight away or posted to the view's message queue,
    * depending on postSizeChange.
    */
   private RenderListener renderListener;

   private boolean paused;
   /**
    * When true, onSizeChanged posts the RenderListener call instead of making it inside the layout
    * pass.
    */
   private boolean postSizeChange;
   private boolean rendering;
   /**
    * Tracks window attachment rather than a real surface: set in onAttachedToWindow and
    * setSurfaceCallback, cleared in onDetachedFromWindow.
    */
   private boolean surfaceCreated;

   /**
    * Monitor used by signalRender; its notifyAll wakes only threads that wait on this same object.
    */
   private Object lock = new Object();

   private SurfaceHolder surfaceHolder;

   private SurfaceCallback surfaceCallback;

   private GLSurfaceView.Renderer renderer;

   public BookView(Context context) {
      super(context);
      init();

   }

   private void init() {
   }

   /** The reader is told when the page surface is there and when its size is known. */
   public interface SurfaceCallback {
      void onSurfaceCreated();

      void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

      void onSurfaceDestroyed();
   }

   public void setSurfaceCallback(SurfaceCallback callback) {
      this.surfaceCallback = callback;
      // A callback installed after attachment would otherwise never see the created event, because
      // onAttachedToWindow has already run; it is replayed here.
      if (callback != null && isAttachedToWindow()) {
         surfaceCreated = true;
         callback.onSurfaceCreated();
         // Size is sent only once layout has given positive dimensions. The holder is null and the
         // format is 0 because no real surface exists.
         if (getWidth() > 0 && getHeight() > 0) {
            callback.onSurfaceChanged(null, 0, getWidth(), getHeight());
         }
      }
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // The flag is set even when no callback is installed, so isSurfaceCreated stays accurate for
      // a callback added later.
      surfaceCreated = true;
      if (surfaceCallback != null) {
         surfaceCallback.onSurfaceCreated();
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      // The flag is cleared and listeners are told before super.onDetachedFromWindow runs, while
      // the view is still attached.
      surfaceCreated = false;
      if (surfaceCallback != null) {
         surfaceCallback.onSurfaceDestroyed();
      }
      super.onDetachedFromWindow();
   }

   public void setDirtyRect(RectF rect) {
   }

   /** The frame is drawn at once on the calling thread; the page views draw themselves. */
   @Override
   public void requestRender() {
      // Without a renderer the request does nothing. The frame is passed a null GL handle, so the
      // renderer must not rely on that argument.
      if (renderer != null) {
         renderer.onDrawFrame(null);
      }
   }

   public boolean isRendererSet() {
      return renderer != null;
   }

   /**
    * Wakes threads blocked on the lock once a frame is finished.
    */
   public void onFrameDrawn() {
      signalRender();
   }

   public void onSurfaceCreated(SurfaceHolder holder) {
   }

   public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   public boolean isSurfaceCreated() {
      return surfaceCreated;
   }

   public void release() {
   }


   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Zero sizes, such as when the view collapses, are not sent to the surface callback. The
      // RenderListener below gets every size, zero included.
      if (surfaceCallback != null && w > 0 && h > 0) {
         surfaceCallback.onSurfaceChanged(null, 0, w, h);
      }
      if (renderListener != null) {
         if (!postSizeChange) {
            renderListener.onRenderSizeChanged(null, 0, w, h);
         } else {
            // Posting runs the listener after the current layout pass. w and h are captured at
            // this point, so a later resize does not change the values this post delivers.
            post(new Runnable() {
               @Override
               public void run() {

                  renderListener.onRenderSizeChanged(null, 0, w, h);
               }
            });
         }
      }
   }

   public void setRenderListener(RenderListener listener) {

      this.renderListener = listener;
   }

   public SurfaceHolder getSurfaceHolder() {

      return surfaceHolder;
   }

   public void signalRender() {

      // notifyAll must be called while holding the lock's monitor, otherwise Java throws
      // IllegalMonitorStateException.
      synchronized (lock) {
         lock.notifyAll();
      }
   }

   @Override
   public boolean gatherTransparentRegion(Region region) {
      return true;
   }

   public interface RenderListener {

      void onRenderStart();

      void onRenderSizeChanged(SurfaceHolder holder, int format, int width, int height);

      void onRenderStop();
   }

   public void setPostSizeChange(boolean postSizeChange) {
      this.postSizeChange = postSizeChange;
   }

   public void setRenderer(GLSurfaceView.Renderer renderer) {
      this.renderer = renderer;
   }

   public void setViewRect(RectF rect) {
   }

   public BookView(Context context, AttributeSet attrs) {
      super(context, attrs);

      init();

   }
}
