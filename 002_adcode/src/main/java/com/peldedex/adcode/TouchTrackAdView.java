/*
 * Records touch points over an ad and summarizes a gesture as JSON. attachDispatchView adds a
 * full-size TouchInterceptLayout to the parent, wired to a TouchTracker built with this object,
 * and holds it weakly as the ad container. attachClickView then adds a clickable full-size layer
 * inside that container, with this object as its dispatch listener. onTouch starts a new list on
 * down or cancel and appends every event with its time, and getTouchTrackJson reads that list;
 * both hold this object's lock. attachClickView does nothing until attachDispatchView has set the
 * container.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchTrackAdView extends BaseAdView4 implements AdConfig2, ClickListener {
  /**
   * Touch points in arrival order, shared between onTouch and getTouchTrackJson under this
   * object's lock.
   */
  public final List<TimedPoint> touchEvents;
  public boolean dispatchViewAdded =false;
  /**
   * Held weakly, so getAdContainer returns null once the layout has been collected.
   */
  public WeakReference<ViewGroup> adContainer;

  public boolean clickViewAdded = false;
  // 包含在adContainer 中
  public WeakReference<ViewGroup> clickContainer;

  public TouchTrackAdView() {
    touchEvents = new ArrayList<>();
  }

  /**
   * 获取广告展示区域容器
   *
   */
  public ViewGroup getAdContainer() {
    if (adContainer != null && adContainer.get() != null) {
      return adContainer.get();
    }

    return null;
  }

  /**
   * 获取点击拖拽轨迹数据
   *
   */
  public synchronized String getTouchTrackJson() throws JSONException {
    String s = null;
    // Fewer than four recorded points give null; otherwise only the first and last points are
    // kept. For example, a down at (10, 20) at 1000 ms and a last event at (90, 40) at 1250 ms
    // give duration 250 along with the full point count.
    if (touchEvents != null && touchEvents.size() > 3) {
      int move = touchEvents.size()-1;
      JSONObject trackObj = new JSONObject();
      JSONArray trackArray = new JSONArray();
      JSONObject startObj = new JSONObject();
      TimedPoint start = touchEvents.get(0);
      long startTime = start.timestamp;
      startObj.put(ParamKeyX.keyX, start.x);
      startObj.put(ParamKeyX.keyY, start.y);
      JSONObject endObj = new JSONObject();
      TimedPoint end = touchEvents.get(move);
      long endTime = end.timestamp;
      endObj.put(ParamKeyX.keyX, end.x);
      endObj.put(ParamKeyX.keyY, end.y);
      trackArray.put(startObj);
      trackArray.put(endObj);
      trackObj.put(ParamKeyX.keyPoints, trackArray);
      long duration = endTime - startTime;
      trackObj.put(ParamKeyX.keyDuration, duration);

      trackObj.put(ParamKeyX.keyCount, touchEvents.size());
      s = trackObj.toString();
    }

    return s;
  }

  public void attachDispatchView(ViewGroup parent ,View wrapped) {
    try {
      // Runs only once; later calls keep the first container.
      if(!dispatchViewAdded){
        ViewGroup old = getAdContainer();
        if(old!=null){
          old.removeAllViews();
        }
        Context context = parent.getContext();
        TouchInterceptLayout adContainer = new TouchInterceptLayout(context);
        adContainer.setDispatchListener(new TouchTracker(this));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(params);
        parent.addView(adContainer);
        this.adContainer =  new WeakReference<>(adContainer);
        new WeakReference<>(parent);
        dispatchViewAdded = true;
      }
    }catch (Exception ignored){
    }
  }
  public void attachClickView(final Context context) {
    try {
      if(!clickViewAdded&&getAdContainer()!=null){
        TouchInterceptLayout allClickView = new TouchInterceptLayout(context);
        // Made clickable and given this object as its dispatch listener, so its touches come to
        // onTouch.
        allClickView.setClickable(true);

        allClickView.setDispatchListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        allClickView.setLayoutParams(params);
        clickContainer =  new WeakReference<>(allClickView);
        getAdContainer().addView(allClickView);
        clickViewAdded = true;
      }
    }catch (Exception ignored){
    }
  }
  @Override
  public boolean onTouch(MotionEvent ev, View container) {
    if (ev != null) {
      float x = ev.getX();
      float y = ev.getY();
      int action = ev.getAction();
      // A down or cancel empties the list first; the triggering event is still appended below, so
      // a cancel leaves one point.
      if(action == MotionEvent.ACTION_DOWN){
        synchronized (this){
          touchEvents.clear();
        }
        // The down position is stored in inherited fields before onTouchDown runs.
        downX = ev.getX();
        downY = ev.getY();
        onTouchDown(container);
      }else if(action == MotionEvent.ACTION_CANCEL){
        synchronized (this){
          touchEvents.clear();
        }
      }
      TimedPoint e = new TimedPoint(x, y, action, System.currentTimeMillis());
      synchronized (this){
        touchEvents.add(e);
      }
    }
    return false;
  }
}
