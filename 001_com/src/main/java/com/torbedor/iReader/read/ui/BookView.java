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
 * Frame layout hosting the reading render surface; the rendering hooks here have empty bodies, so
 * only size changes and signalRender act.
 */
public class BookView extends FrameLayout implements JNIGLRender {

   private RenderListener renderListener;

   private boolean paused;
   private boolean postSizeChange;
   private boolean rendering;
   private boolean surfaceCreated;

   private Object lock = new Object();

   private SurfaceHolder surfaceHolder;

   private SurfaceHolder.Callback surfaceCallback;

   public BookView(Context context) {
      super(context);
      init();

   }

   private void init() {
   }

   public void setSurfaceCallback(SurfaceHolder.Callback callback) {
   }

   public void setDirtyRect(RectF rect) {
   }

   @Override
   public void requestRender() {
   }

   public void onSurfaceCreated(SurfaceHolder holder) {
   }

   public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
   }

   public boolean isSurfaceCreated() {

      // Nothing in this class sets this flag, so it stays false.
      return surfaceCreated;
   }

   public void release() {
   }


   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (renderListener != null) {
         // With postSizeChange set, the callback is posted to the next UI loop pass instead of
         // running inside layout; the surface holder is always passed as null.
         if (!postSizeChange) {
            renderListener.onRenderSizeChanged(null, 0, w, h);
         } else {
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

      // Wakes every thread waiting on lock; notifyAll needs the monitor held, hence the
      // synchronized block.
      synchronized (lock) {
         lock.notifyAll();
      }
   }

   @Override
   public boolean gatherTransparentRegion(Region region) {
      // Returning true reports the view as opaque to the parent's transparent-region pass.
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

   }

   public void setViewRect(RectF rect) {
   }

   public BookView(Context context, AttributeSet attrs) {
      super(context, attrs);

      init();

   }
}
