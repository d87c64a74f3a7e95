package com.galtedor.adsdk.view.interact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.bean.FlowerConfig;
import com.galtedor.adsdk.view.ShakeLayout;

/**
 * The interaction layer of an interstitial ad: for a shake effect it shows the shake panel, whose shakes and taps
 * act on the ad; a tap elsewhere on the layer is reported as another click.
 */
public class InteractLayout extends FrameLayout {

    /** The gestures of the layer, with the touched view and its down and up points. */
    public interface InteractListener {
        void onShake(View view, float x, float y, float z);

        void onSlide(View view, float startX, float startY, float endX, float endY, long duration);

        void onInteractClick(View view, int startX, int startY, int endX, int endY);

        void onEffectClick(View view, int startX, int startY, int endX, int endY);

        void onOtherClick(View view, int startX, int startY, int endX, int endY);
    }

    private InteractListener listener;
    private ShakeLayout shakeLayout;
    private int downX, downY, upX, upY;

    public InteractLayout(Context context) {
        super(context);
        init();
    }

    public InteractLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        recordTouches(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOtherClick(v, downX, downY, upX, upY);
                }
            }
        });
    }

    private void recordTouches(View view) {
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                }
                return false;
            }
        });
    }

    public void setOtherClickListener(InteractListener listener) {
        this.listener = listener;
    }

    /** Shows the panel of the ad's effect: a shake (effect 3) or click-shake (effect 4) panel; others show none. */
    public void bindData(AdBean effect, FlowerConfig flower, String campId, int scene) {
        release();
        if (effect == null || (effect.effectType != 3 && effect.effectType != 4)) {
            return;
        }
        shakeLayout = new ShakeLayout(getContext());
        shakeLayout.setShakeParams(effect.shakeSpeed, effect.durationMs, effect.direction, effect.limitShakes);
        shakeLayout.setOnShakeCallBack(new ShakeLayout.ShakeListener() {
            @Override
            public void shakeEnd(View source, float eventX, float eventY, float eventZ) {
                if (listener != null) {
                    listener.onShake(source, eventX, eventY, eventZ);
                }
            }

            @Override
            public void shakeStart() {
            }
        });
        recordTouches(shakeLayout);
        shakeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEffectClick(v, downX, downY, upX, upY);
                }
            }
        });
        addView(shakeLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Stops and drops the effect panel. */
    public void release() {
        if (shakeLayout != null) {
            shakeLayout.release();
            removeView(shakeLayout);
            shakeLayout = null;
        }
    }
}
