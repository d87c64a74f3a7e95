/*
 * Runs a ShakeDetector while this layout is actually on screen and forwards shake start and end
 * events to the ShakeListener set through setOnShakeCallBack. Visibility changes of this view or
 * of an ancestor go through applyVisibility, which starts the detector on becoming visible and
 * stops it on becoming invisible or gone. Each detector event is forwarded only while the window
 * has focus and the view passes an on-screen check, and in limited mode only until the first shake
 * has ended. A center icon animation is driven separately, and release stops both icon and
 * detector.
 */
package com.galtedor.adsdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.ShakeDetector;
import com.galtedor.adsdk.view.imageview.ShakeImageView;

public class ShakeLayout extends LinearLayout {
    private static final String TAG = GaltedorSDK.TAG + "oshake";
    /**
     * Last visibility handled by applyVisibility; -1 means none yet, so the first VISIBLE always
     * starts detection.
     */
    private int lastVisibility = -1;
    private ShakeImageView centerIcon;
    /**
     * When true, becoming GONE leaves the detector running; callbacks are still blocked by
     * isShakeAllowed while the view is not visible.
     */
    private boolean unregisterWhenGone = false;
    private boolean hasWindowFocus = true;
    private ShakeDetector shakeDetector;
    /**
     * When true, only events up to the first completed shake are forwarded; setShakeParams sets it
     * false for a limit of 1.
     */
    private boolean shakeLimited = true;
    /**
     * Counts shakeEnd events that passed the focus and visibility check, whether forwarded or not;
     * nothing in this class resets it.
     */
    private int shakeCount;
    private ShakeListener shakeListener;

    public ShakeLayout(Context context) {
        super(context);
        initShakeDetector(context);
    }

    public ShakeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initShakeDetector(context);
    }

    public ShakeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShakeDetector(context);
    }

    private void applyVisibility(int visibility) {
        SdkLog.debug(TAG, "------onVisibilityChanged------------" + visibility);
        // Each branch fires only on a change from lastVisibility, so repeated notices of the same
        // state do not start or stop the detector twice.
        if (visibility != lastVisibility && visibility == VISIBLE) {
            SdkLog.debug(TAG, "------onVisibilityChanged------VISIBLE------" + visibility);
            // VISIBLE can arrive while an ancestor is still hidden; lastVisibility is reset here
            // so a later VISIBLE counts as a change and is retried rather than ignored.
            if (!isShown()) {
                lastVisibility = -1;
                AdLog.info(TAG, "------isShown false------ignore------");
                return;
            }
            startDetecting();
        } else if (visibility != lastVisibility && visibility == INVISIBLE) {
            SdkLog.debug(TAG, "------onVisibilityChanged------INVISIBLE------" + visibility);
            stopDetecting();
        } else if (visibility != lastVisibility && visibility == GONE) {
            if (unregisterWhenGone) {
                SdkLog.debug(TAG, "------onVisibilityChanged------no need---unregister---" + visibility);
            } else {
                SdkLog.debug(TAG, "------onVisibilityChanged------GONE------" + visibility);
                stopDetecting();
            }
        } else {
            AdLog.info(TAG, "onVisibilityChanged ignore");
        }
        lastVisibility = visibility;
    }


    public void setOnShakeCallBack(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    private void initShakeDetector(Context context) {
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(context);
            shakeDetector.setShakeListener(new ShakeDetector.ShakeDetectorListener() {
                @Override
                public void shakeEnd(float eventX, float eventY, float eventZ) {
                    // With shakeLimited, the first allowed shakeEnd is forwarded at shakeCount 0
                    // and raises it to 1; a second shake raises it to 2 but is not forwarded.
                    if (hasWindowFocus && isShakeAllowed()) {
                        if (shakeLimited) {
                            if (shakeCount < 1 && shakeListener != null) {
                                shakeListener.shakeEnd(ShakeLayout.this, eventX, eventY, eventZ);
                            }
                        } else {
                            if (shakeListener != null) {
                                shakeListener.shakeEnd(ShakeLayout.this, eventX, eventY, eventZ);
                            }
                        }
                        shakeCount++;
                    }
                }

                @Override
                public void shakeStart() {
                    if (hasWindowFocus && isShakeAllowed()) {
                        // In limited mode shakeStart is forwarded only until a first shake has
                        // ended, which matches the shakeEnd rule.
                        if (shakeLimited) {
                            if (shakeCount < 1 && shakeListener != null) {
                                shakeListener.shakeStart();
                            }
                        } else {
                            if (shakeListener != null) {
                                shakeListener.shakeStart();
                            }
                        }
                    }
                }
            });
        }
    }

    public void setWhenGoneListener(boolean unregisterWhenGone) {
        this.unregisterWhenGone = unregisterWhenGone;
    }

    /**
     * The icon is looked up by id on the first animate request and cached; stopping does nothing
     * if no earlier start has found it.
     */
    private void animateCenterIcon(boolean animate, Animation.AnimationListener listener) {
        if (animate) {
            if (centerIcon == null) {
                centerIcon = findViewById(R.ViewIds.mh_shake_center_icon);
            }
            if (centerIcon != null) {
                if (listener != null) {
                    centerIcon.startShake(listener);
                } else {
                    centerIcon.startShake();
                }
            }
        } else {
            if (centerIcon != null) {
                centerIcon.stopShake();
            }
        }
    }


    /**
     * All three checks must pass: this view's own flag is VISIBLE, isShown confirms its ancestors
     * are visible too, and some part of it lies inside the visible screen area.
     */
    private boolean isShakeAllowed() {
        if (getVisibility() != VISIBLE) {
            SdkLog.debug(TAG, "View not VISIBLE");
            return false;
        }
        if (isShown()) {
            return isGlobalRectVisible();
        }
        SdkLog.debug(TAG, "View not isShown");
        return false;
    }

    private boolean isGlobalRectVisible() {
        Rect rect = new Rect();
        // A view scrolled fully off screen or clipped to zero size yields false here even when all
        // its flags say visible.
        if (getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0) {
            SdkLog.debug(TAG, "View in visible rect=" + rect);
            return true;
        }
        SdkLog.info(TAG, "View not in visible rect=" + rect);
        return false;
    }

    private void startDetecting() {
        if (this.shakeDetector != null) this.shakeDetector.start();
    }

    private void stopDetecting() {
        if (this.shakeDetector != null) this.shakeDetector.stop();
    }

    public void setShakeParams(int shakeSpeed, int shakeDurationTime, int shakeDirection, int shakeLimit) {
        AdLog.debug(TAG, "shakeLimit=" + shakeLimit + " shakeSpeed=" + shakeSpeed + " shakeDurationTime=" + shakeDurationTime + " shakeDirection=" + shakeDirection);
        // A limit of exactly 1 turns the one-shake limit off; any other value, including 0, keeps
        // it on.
        if (shakeLimit == 1) {
            shakeLimited = false;
        } else {
            shakeLimited = true;
        }

        if (shakeDetector != null) {
            shakeDetector.setShakeParams(shakeSpeed, shakeDurationTime, shakeDirection);
        }
    }

    public void startIconAnimation(Animation.AnimationListener listener) {
        animateCenterIcon(true, listener);
    }

    public void setIconAnimating(boolean animate) {
        animateCenterIcon(animate, null);
    }

    /**
     * Stops the icon and releases the detector; the listener, the shake count and the visibility
     * state are left as they are.
     */
    public void release() {
        if (centerIcon != null) {
            centerIcon.stopShake();
        }
        if (shakeDetector != null) {
            shakeDetector.release();
        }
    }

    public void stopIconAnimation() {
        if (centerIcon != null) {
            centerIcon.stopShake();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdLog.debug("yao", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLog.debug("yao", "onDetachedFromWindow");
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Calls also arrive when an ancestor, such as the window's decor view, changes; an
        // ancestor becoming VISIBLE counts only when this view itself is VISIBLE, while an
        // ancestor going GONE or INVISIBLE is applied here as that state.
        if (changedView == this) {
            applyVisibility(visibility);
            AdLog.debug(TAG, "----this--visibility----" + visibility);
        } else {
            if (visibility == View.VISIBLE) {
                if (getVisibility() == View.VISIBLE) {
                    AdLog.debug(TAG, "------DecorView visible and this view visible----");
                    applyVisibility(visibility);
                } else {
                    //no detection when invisible
                    AdLog.info(TAG, "------DecorView visible  this invisible ignore---");
                }
            } else if (visibility == View.GONE) {
                AdLog.debug(TAG, "------DecorView gone--");
                applyVisibility(View.GONE);
            } else {
                //invisible
                AdLog.debug(TAG, "------DecorView invisible--");
                applyVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AdLog.debug(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        // Losing focus, for example when a dialog covers the window, makes both shake callbacks
        // drop their events until focus returns.
        this.hasWindowFocus = hasFocus;
        if (this.shakeDetector != null) {
            this.shakeDetector.onWindowFocusChanged(this, hasFocus);
        }
    }

    public interface ShakeListener {
        void shakeEnd(View source, float eventX, float eventY, float eventZ);

        void shakeStart();
    }

}
