package com.galtedor.adsdk.video;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.bean.AdBean;
import com.galtedor.adsdk.comm.ViewUtils;
import com.galtedor.adsdk.comm.image.ImageShape;
import com.galtedor.adsdk.comm.image.ScaledImageLoadTask;
import com.galtedor.adsdk.view.ShakeLayout;

/**
 * The box over a reward video: a card of the ad (icon, title, text, action) that can be tapped or, with its shake
 * panel shown, shaken. Closing it while the end card takes clicks counts as an action on the ad.
 */
public class BoxDialog extends Dialog {

    public interface BoxListener {
        void onCancel();

        void onReady();

        void onTimedShake(float direction, float speed, float amplitude, float hz, long timestamp);

        void onShake(float direction, float speed, float amplitude);

        void onClick(int downX, int downY, int upX, int upY, Point relative);

        void onDismissAction();

        void onConfirm();
    }

    private BoxListener listener;
    private boolean closeIsAction;
    private int downX, downY, upX, upY;

    public BoxDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(BoxListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_dialog_box_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(false);
        final View action = findViewById(R.id.mh_box_action);
        action.setOnTouchListener(new View.OnTouchListener() {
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
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(downX, downY, upX, upY, ViewUtils.getRelativePoint(v.getRootView(), v));
                }
                dismiss();
            }
        });
        findViewById(R.id.mh_box_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (closeIsAction) {
                        listener.onDismissAction();
                    } else {
                        listener.onCancel();
                    }
                }
                dismiss();
            }
        });
        findViewById(R.id.mh_box_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
        ((ShakeLayout) findViewById(R.id.mh_box_shake)).setOnShakeCallBack(new ShakeLayout.ShakeListener() {
            @Override
            public void shakeEnd(View source, float eventX, float eventY, float eventZ) {
                if (listener != null) {
                    listener.onShake(eventX, eventY, eventZ);
                }
            }

            @Override
            public void shakeStart() {
            }
        });
    }

    /**
     * Shows the ad on the card. endCardReady makes the close button act on the ad; shakeVisible shows the shake
     * panel, set with the effect's shake strength.
     */
    public void bindInfo(String title, String desc, String iconUrl, String actionText, String hint,
                         boolean endCardReady, boolean shakeVisible, AdBean effect) {
        closeIsAction = endCardReady;
        ((TextView) findViewById(R.id.mh_box_title)).setText(title);
        ((TextView) findViewById(R.id.mh_box_desc)).setText(desc);
        ((TextView) findViewById(R.id.mh_box_action)).setText(actionText);
        TextView hintView = findViewById(R.id.mh_box_hint);
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(iconUrl)) {
            new ScaledImageLoadTask((ImageView) findViewById(R.id.mh_box_icon)).load(iconUrl, ImageShape.Round);
        }
        ShakeLayout shake = findViewById(R.id.mh_box_shake);
        if (shakeVisible && effect != null) {
            shake.setShakeParams(effect.shakeSpeed, effect.durationMs, effect.direction, effect.limitShakes);
        }
        shake.setVisibility(shakeVisible ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onReady();
        }
    }
}
