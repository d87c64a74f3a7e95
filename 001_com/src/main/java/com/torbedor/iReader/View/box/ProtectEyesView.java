package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * The eye-protection filter: a full-screen overlay window that tints the screen with a warm colour
 * (intensity 0..1 is how strong) and darkens it (dim 0..1), passing every touch through.
 */
public class ProtectEyesView extends View {

    private final WindowManager windowManager;
    private boolean attached;
    private int color;
    private float intensity;
    private float dim;

    public ProtectEyesView(Context context, int color, float intensity, float dim) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.color = color;
        this.intensity = intensity;
        this.dim = dim;
    }

    /** Puts the overlay on screen; showing from then on. */
    public void attach() {
        if (attached) {
            return;
        }
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(this, params);
        attached = true;
    }

    public void detach() {
        if (attached) {
            windowManager.removeView(this);
            attached = false;
        }
    }

    public boolean isShowing() {
        return attached && getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void update(int color, float intensity, float dim) {
        this.color = color;
        this.intensity = intensity;
        this.dim = dim;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tintAlpha = (int) (Math.max(0f, Math.min(1f, intensity)) * 255 / 2);
        canvas.drawColor(Color.argb(tintAlpha, Color.red(color), Color.green(color), Color.blue(color)));
        int dimAlpha = (int) (Math.max(0f, Math.min(1f, dim)) * 255 * 0.8f);
        canvas.drawColor(Color.argb(dimAlpha, 0, 0, 0));
    }
}
