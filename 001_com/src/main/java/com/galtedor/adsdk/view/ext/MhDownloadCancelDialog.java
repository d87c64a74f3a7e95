/*
 * Shows a confirmation dialog from a fixed layout, sized to 84% of the screen width on a
 * transparent window background, and reports taps on its two buttons to a single Listener set
 * through setDownloadListener. The listener is read at tap time, so it can be set before or after
 * the dialog is shown, and with no listener a tap only records the click for analytics.
 */
package com.galtedor.adsdk.view.ext;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

public class MhDownloadCancelDialog extends Dialog {
    private TextView msgText;

    private Listener mListener;

    public MhDownloadCancelDialog(@NonNull Context context) {
        super(context);
    }


    public MhDownloadCancelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mh_download_cancel_confirm_layout);
        Window window = this.getWindow();
        // A transparent window background leaves only the inflated layout visible, instead of the
        // default dialog frame behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = window.getWindowManager();
        Display defaultDisplay = wm.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // The width is 84% of the display width, truncated by the cast: a display 1080 px wide
        // gives 907 px. The height keeps whatever the window attributes already hold.
        layoutParams.width = (int) (point.x * 0.84);
        getWindow().setAttributes(layoutParams);

        msgText = (TextView) findViewById(R.ViewIds.mh_message_tv);

        findViewById(R.ViewIds.mh_cancel).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOk(v);
                }
                // The analytics click is recorded after the listener runs, whether or not a
                // listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.ViewIds.mh_ok).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Replaces any earlier listener. Passing null makes button taps do nothing beyond analytics
     * tracking.
     */
    public void setDownloadListener(Listener listener){
        this.mListener = listener;
    }



    public interface Listener {
        void onOk(View view);
        void onCancel(View view);
    }
}
