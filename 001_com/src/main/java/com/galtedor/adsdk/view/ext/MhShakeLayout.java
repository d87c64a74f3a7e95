/*
 * Detects phone shakes for a native ad view. It inflates a shake icon layout, owns a
 * ShakeDetector, and forwards the start and end of a shake to a ShakeCallBack only while the
 * window has focus, events are not blocked, the view is shown and it has a non-empty area on
 * screen. Visibility changes of this view or its ancestors start or stop both the icon animation
 * and the detector, and detaching from the window stops the detector. bindAd is called per ad: it
 * resets the shake count and either applies the ad's ShakeInfo through setShakeParams or blocks
 * shakes entirely. By default only the first shake end after bindAd reaches the callback.
 */
package com.galtedor.adsdk.view.ext;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.bean.ShakeInfo;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.ShakeDetector;
import com.galtedor.adsdk.nativ.NativeAdData;
import com.galtedor.adsdk.view.imageview.ShakeImageView;

public class MhShakeLayout extends LinearLayout {

    private static final String TAG = GaltedorSDK.TAG + "shake";
    private ShakeDetector shakeProvider;
    private ShakeCallBack callBack;
    /**
     * When true, both detector callbacks drop every event and registerSensorManager leaves the
     * detector stopped.
     */
    private boolean isBlockShakeEvent = false;
    /**
     * Counts shake ends that passed every gate since the last bindAd, including ones that were not
     * forwarded. With the trigger limit, only the shake seen at count 0 is forwarded.
     */
    private int shakeTimes;
    /**
     * Mirrors the window focus from onWindowFocusChanged. Events arriving while it is false are
     * dropped before any other check.
     */
    private boolean hasFocus = true ;
    /**
     * The last visibility handled by visibilityChanged. A value of -1 means none yet, so the next
     * VISIBLE is always acted on.
     */
    private int mViewVisible = -1;
    /**
     * True unless the ad's ShakeInfo sets triggerMode to 1.
     */
    private boolean isShakeTriggerLimit = true;
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mh_native_item_shake_view,this,true);
        // The detector is created once per view and reused by every later bindAd; only its
        // parameters change.
        if (shakeProvider == null) {
            shakeProvider = new ShakeDetector(context);
            shakeProvider.setShakeListener(new ShakeDetector.ShakeDetectorListener() {
                @Override
                public void shakeEnd(float x, float y, float z) {
                    if (!hasFocus){
                        return;
                    }
                    if (!isBlockShakeEvent && isShakeViewInVisibleRect() && isShown()){
                        // with the trigger limit only the first shake reaches the callback
                        if (isShakeTriggerLimit){
                            if (shakeTimes < 1 && callBack != null){
                                callBack.shakeEnd(MhShakeLayout.this, x, y, z);
                            }
                        }else {
                            if (callBack != null){
                                callBack.shakeEnd(MhShakeLayout.this, x, y, z);
                            }
                        }
                        // The count rises even when no callback ran. With the limit, the first
                        // shake is forwarded at count 0, and later shakes see 1, 2 and so on and
                        // are dropped until bindAd resets the count.
                        shakeTimes++;
                    }
                }


                @Override
                public void shakeStart() {
                    if (!hasFocus){
                        return;
                    }
                    // shakeStart does not change the count, so under the limit start notices keep
                    // coming until the first shake end is counted.
                    if (!isBlockShakeEvent && isShakeViewInVisibleRect() && isShown()){
                        if (isShakeTriggerLimit){
                            if (shakeTimes < 1 && callBack != null) {
                                callBack.shakeStart();
                            }
                        }else {
                            if (callBack != null) {
                                callBack.shakeStart();
                            }
                        }
                    }
                }
            });
        }
    }
 private ShakeImageView shakeImageView;
    public MhShakeLayout(Context context) {
        super(context);
        init(context);
    }

    public MhShakeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MhShakeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * With a null ShakeInfo the defaults apply: configA 0, configB 0, configD 1 and triggerMode 0.
     * The trigger limit is then on and the blocked flag keeps its current value.
     */
    public void setShakeParams(ShakeInfo shakeInfo){
        int configA = 0;
        int configB = 0;
        int configD = 1;
        int triggerMode = 0;
        if (shakeInfo != null){
            isBlockShakeEvent = shakeInfo.blockShakeEvent;
            configA = shakeInfo.configA;
            configB = shakeInfo.configB;
            configD = shakeInfo.configD;
            triggerMode = shakeInfo.triggerMode;
        }
        // Only triggerMode 1 lifts the limit; 0 or any other value keeps one forwarded shake per
        // bindAd.
        if (triggerMode == 1){
            isShakeTriggerLimit = false;
        }else {
            isShakeTriggerLimit = true;
        }
        if (shakeProvider != null) {
            shakeProvider.setShakeParams(configA, configB, configD);
        }

        // Blocking also stops a detector that may already be running, since a blocked layout would
        // drop its events anyway.
        if (isBlockShakeEvent) {
            AdLog.warn(TAG, "isBlockShakeEvent shake");
            unregisterSensorManager();
            return;
        }
    }

    public void bindAd(NativeAdData adData) {
        SdkLog.info(TAG, "bindAd");
        shakeTimes = 0;
        // An ad that is null or has no shake effect blocks events and stops the detector. A later
        // bindAd unblocks only if it brings a ShakeInfo whose blockShakeEvent is false, and even
        // then the detector restarts only on a visibility change or a registerSensorManager call.
        if (adData != null && adData.isShakeInterfaceEffect()) {
            setShakeParams(adData.getShakeInfo());
        } else {
            isBlockShakeEvent = true;
            unregisterSensorManager();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SdkLog.info(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        unregisterSensorManager();
    }

    private boolean isShakeViewInVisibleRect() {
        Rect rect = new Rect();
        boolean visible = getGlobalVisibleRect(rect);
        // A false result from getGlobalVisibleRect, or a zero width or height, means no part of
        // the view is on screen.
        if (!visible || rect.width() <= 0 || rect.height() <= 0) {
            SdkLog.warn(TAG, "View not in visible rect=" + rect);
            return false;
        }
        SdkLog.info(TAG, "View in visible rect=" + rect);

        return true;
    }

    private void visibilityChanged(int visibility) {
        AdLog.info(TAG, "------onVisibilityChanged------------" + visibility);
        // Only changes take effect: a repeated VISIBLE, INVISIBLE or GONE falls to the last branch
        // and just logs.
        if (visibility != mViewVisible && visibility == VISIBLE) {
            AdLog.info(TAG, "------onVisibilityChanged------VISIBLE------" + visibility);
            // A VISIBLE value can still come with a hidden ancestor. Resetting to -1 and returning
            // before the store lets the next VISIBLE be handled once that ancestor shows.
            if (!isShown()) {
                mViewVisible = -1;
                AdLog.warn(TAG, "------isShown false------ignore------");
                return;
            }
            startShakeAnim();
            registerSensorManager();
            AdLog.warn(TAG, "------registerSensorManager------");
        } else if (visibility != mViewVisible && visibility == INVISIBLE) {
            AdLog.info(TAG, "------onVisibilityChanged------INVISIBLE------" + visibility);
            stopShakeAnim();
            unregisterSensorManager();
        } else if (visibility != mViewVisible && visibility == GONE) {
            AdLog.info(TAG, "------onVisibilityChanged------GONE------" + visibility);
            stopShakeAnim();
            unregisterSensorManager();
        } else {
            AdLog.warn(TAG, "onVisibilityChanged ignore");
        }

        mViewVisible = visibility;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        AdLog.info(TAG, "------changedView=" + changedView + "  this=" + this);
        // Calls also arrive for changes to ancestors, such as the window's root view. An ancestor
        // becoming visible counts only if this view itself is VISIBLE, and any hidden ancestor
        // stops the animation and the detector.
        if (changedView != this) {
            if (visibility == VISIBLE) {
                if (getVisibility() != View.VISIBLE) {
                    AdLog.warn(TAG, "------DecorView visible  this invisible ignore---");
                    return;
                }
                AdLog.info(TAG, "------DecorView visible and this view visible----");
            } else {
                visibilityChanged(visibility == GONE ? GONE:INVISIBLE);
                return;
            }
        }
        visibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdLog.info(TAG, "onWindowFocusChanged hasFocus=" + hasWindowFocus);
        // Losing focus mutes both detector callbacks through hasFocus without stopping the
        // detector; the detector is also told of the change.
        hasFocus = hasWindowFocus;
        if (shakeProvider != null) {
            shakeProvider.onWindowFocusChanged(this, hasFocus);
        }
    }

    public void setShakeCallBack(ShakeCallBack callBack) {
        this.callBack = callBack;
    }

    public void registerSensorManager() {
        // Does nothing while events are blocked, so a call after bindAd with a non-shake ad leaves
        // the detector stopped.
        if (!isBlockShakeEvent) {
            if(shakeProvider != null){
                shakeProvider.start();
            }
        }
    }

    @Keep
    public void release() {
        // The icon animation is stopped only if startShakeAnim or stopShakeAnim has already looked
        // up the icon; the detector is stopped in every case.
        if (shakeImageView != null){
            shakeImageView.stopShake();
        }
        unregisterSensorManager();
    }
    /**
     * Only sets the flag. A running detector keeps running but its events are dropped, and
     * clearing the flag does not start it.
     */
    public void setBlockShakeEvent(boolean isBlockShakeEvent) {
        this.isBlockShakeEvent = isBlockShakeEvent;
    }

    public void startShakeAnim(){
        // The icon is looked up lazily from the inflated layout and cached. If the id is absent,
        // both animation methods do nothing.
        if (shakeImageView == null){
            shakeImageView = findViewById(R.ViewIds.mh_shake_center_icon);
        }
        if (shakeImageView != null){
            shakeImageView.startShake();
        }
    }
    public void stopShakeAnim(){
        if (shakeImageView == null){
            shakeImageView = findViewById(R.ViewIds.mh_shake_center_icon);
        }
        if (shakeImageView != null){
            shakeImageView.stopShake();
        }
    }
    public void unregisterSensorManager() {
        if(shakeProvider != null){
            shakeProvider.stop();
        }

    }


    /**
     * shakeEnd passes this layout and the acceleration values the detector reports at the end of
     * the shake.
     */
    public interface ShakeCallBack {
        void shakeStart();

        void shakeEnd(View view,float accelerationX, float accelerationY, float accelerationZ);
    }
}
