/*
 * Tracks whether a view is attached, more than visibleRatio visible on screen and in a focused
 * window, and drives the JadNativeVideoView held in callback to match. Attaching starts a
 * main-looper handler that fires after 100 ms and then every 450 ms, recomputing exposure from
 * getGlobalVisibleRect and checking window focus. Detaching stops the polling, clears exposure and
 * pauses playback that is not complete. Every hook casts callback to JadNativeVideoView, so it
 * must be that type or null.
 */
package com.peldedex.adcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class ViewVisibilityTracker implements View.OnAttachStateChangeListener
{
  public VisibilityCallback callback;
  /**
   * Fraction of the measured area that must be visible. For a 200x100 view at 0.5, the visible
   * area must exceed 10000 pixels.
   */
  public float visibleRatio=0.5f;
  public boolean windowFocused=false;
  public boolean attachedToWindow=false;
  public boolean exposed=false;
  /**
   * Reused by every poll as the output of getGlobalVisibleRect.
   */
  public Rect visibleRect=new Rect();
  /**
   * Must be set before the first poll, because the handler dereferences it without a null check.
   */
  public View targetView;
  public boolean attached=false;

  @Override public void onViewAttachedToWindow(View view)
  {
    attachedToWindow=true;
    handler.sendEmptyMessageDelayed(0, 100);
    // Runs before any poll has measured visibility, so autoPlay receives the current exposed
    // value, which is false after a detach.
    onExposureStart(view);
  }
  @Override public void onViewDetachedFromWindow(View view)
  {
    attachedToWindow=false;
    exposed=false;
    // Drops any pending poll so the loop stops at once.
    handler.removeCallbacksAndMessages(null);
    onExposureEnd(view);
  }

  public final void onExposureStart(View view)
  {
    JadNativeVideoView vdnView=(JadNativeVideoView)callback;
    if(vdnView!=null&&!vdnView.released)
    {
      vdnView.autoPlay=exposed;
      vdnView.layoutWidth=vdnView.getMeasuredWidth();
      vdnView.layoutHeight=vdnView.getMeasuredHeight();
      // The measured size is stored before the layout runnable is posted to the view.
      vdnView.post(new ViewLayoutRunnable(vdnView));
    }
  }
  public final void onExposureEnd(View view)
  {
    JadNativeVideoView vdnView=(JadNativeVideoView)callback;
    if(vdnView!=null&&!vdnView.released)
    {
      vdnView.autoPlay=exposed;
      if(vdnView.videoController!=null&&!vdnView.videoController.isComplete())
        vdnView.videoController.pause();
    }
  }
  @Override public void finalize() throws Throwable
  {
    super.finalize();
  }
  
  // polls the visible area while attached; more than visibleRatio of the view counts as exposed
  public Handler handler=new Handler(Looper.getMainLooper())
  {
    @Override public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      // A poll that was queued before detach ends the loop here.
      if(!attachedToWindow)
      {
        handler.removeCallbacksAndMessages(null);
        return;
      }
      int width=targetView.getMeasuredWidth();
      int height=targetView.getMeasuredHeight();
      // A zero-size view, or one with no visible rect, leaves the exposure state unchanged for
      // this round.
      if(width>0&&height>0&&targetView.getGlobalVisibleRect(visibleRect))
      {
        int visibleArea=visibleRect.width()*visibleRect.height();
        // Exposure start and end fire only on a change, so a view that stays above the threshold
        // triggers onExposureStart once.
        if(visibleArea>width*height*visibleRatio)
        {
          if(!exposed)
          {
            exposed=true;
            onExposureStart(targetView);
          }
        }
        else if(exposed)
        {
          exposed=false;
          onExposureEnd(targetView);
        }
      }
      checkWindowFocus();
      // Reschedules itself, so polling continues every 450 ms until detach.
      sendEmptyMessageDelayed(0, 450);
    }
  };

  public interface VisibilityCallback
  {
  }
  
  public final void checkWindowFocus()
  {
    boolean windowFocus=targetView.hasWindowFocus();
    // Equivalent to windowFocus != windowFocused, so only a change in focus acts.
    if(windowFocus==!windowFocused)
    {
      windowFocused=windowFocus;
      JadNativeVideoView vdnView=(JadNativeVideoView)callback;
      if(vdnView!=null&&!vdnView.released)
      {
        vdnView.autoPlay=exposed;
        if(vdnView.videoController!=null&&!vdnView.videoController.isComplete())
        {
          // Losing focus pauses playback that is not complete. Regaining focus resumes it only
          // while the view counts as exposed.
          if(!windowFocus)
            vdnView.videoController.pause();
          else if(exposed)
            vdnView.videoController.play();
        }
      }
    }
  }
}
