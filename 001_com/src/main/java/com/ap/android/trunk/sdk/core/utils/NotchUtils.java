package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NotchUtils {

    /**
     * Full-screen modes for screens and dialogs on phones with a display cutout.
     */
    public static class NotchHelper {
        private static final NotchHelper INSTANCE = new NotchHelper();

        public static NotchHelper getInstance() {
            return INSTANCE;
        }

        private void setCutoutMode(Window window, boolean useCutout) {
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = useCutout
                        ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                        : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                window.setAttributes(lp);
            }
        }

        private void setFullScreen(Window window, boolean useCutout) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            setCutoutMode(window, useCutout);
        }

        /** Full screen, drawing into the status bar and cutout area. */
        public void setFullScreenUseStatus(Activity activity) {
            if (activity != null) setFullScreen(activity.getWindow(), true);
        }

        /** Full screen, keeping clear of the cutout. */
        public void setFullScreenDontUseStatus(Activity activity) {
            if (activity != null) setFullScreen(activity.getWindow(), false);
        }

        public void fitDialog(Dialog dialog) {
            if (dialog != null && dialog.getWindow() != null) setFullScreen(dialog.getWindow(), true);
        }
    }
}
