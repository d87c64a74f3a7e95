/*
 * Dialog shown when the user tries to leave a reward video before it ends. setCountdown writes the
 * remaining count into the message, and the two buttons send continue or cancel to the listener.
 * The message view is cached in onCreate, so setCountdown only changes the text once the dialog
 * has been created.
 */
package com.galtedor.adsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class RewardExitDialog extends Dialog {

    /**
     * Null until onCreate runs, which makes setCountdown do nothing before then.
     */
    private TextView messageView;
    private RewardExitListener listener;

    public RewardExitDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The count is formatted into the message resource. Values of zero or below show 0. For
     * example, 5 shows 5 and -3 shows 0.
     */
    public void setCountdown(int countdown) {
        if (messageView != null) {
            if (countdown > 0) {
                messageView.setText(
                        getContext()
                                .getResources()
                                .getString(R.string.mh_reward_exit_msg, countdown));
            } else {
                messageView.setText(
                        getContext().getResources().getString(R.string.mh_reward_exit_msg, 0));
            }
        }
    }

    public void setListener(RewardExitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_dialog_reward_exit_layout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        final Display display = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        windowParams.width = (int) (size.x * 0.84);
        getWindow().setAttributes(windowParams);
        messageView = findViewById(R.id.mh_message_tv);
        // The view with the cancel id calls onContinue, so this button keeps the user in the
        // video.
        findViewById(R.id.mh_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinue();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The view with the OK id calls onCancel, which leaves the video.
        findViewById(R.id.mh_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface RewardExitListener {
        void onContinue();

        void onCancel();
    }
}
