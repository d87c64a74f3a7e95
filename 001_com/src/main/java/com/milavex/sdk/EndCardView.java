package com.milavex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavex.sdk.base.models.MilavexAdUnit;

import org.json.JSONObject;

/**
 * The card a native video ad shows over its media: the ad's image; a tap on it acts like the ad's motion action.
 */
public class EndCardView extends FrameLayout {
    public interface MotionActionListener {
        void onMotionAction();
    }

    private final MilavexAdUnit adUnit;
    private MotionActionListener motionActionListener;
    private boolean resumed;

    public EndCardView(Context context, MilavexAdUnit adUnit) {
        super(context);
        this.adUnit = adUnit;
    }

    /** Builds the card; false when the ad has no image to show on it. */
    public boolean prepare(int type, JSONObject config) {
        if (adUnit == null || !adUnit.isImageAd()) {
            return false;
        }
        final ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageLoader.with(getContext()).loadBitmap(adUnit.getImage_url(), new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapLoadFailed() {
                AdLog.w("end card image load failed");
            }
        });
        image.setOnClickListener(v -> {
            if (resumed && motionActionListener != null) {
                motionActionListener.onMotionAction();
            }
        });
        return true;
    }

    public void setMotionActionListener(MotionActionListener listener) {
        motionActionListener = listener;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void release() {
        resumed = false;
        motionActionListener = null;
        removeAllViews();
    }
}
