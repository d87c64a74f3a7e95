package com.galtedor.adsdk.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup holding a given view (the confirm panels of the ad views), optionally dimming the screen behind it.
 */
public class ConfirmDialog {
    private final PopupWindow popup;
    private final Context context;
    private final boolean dimEnabled;
    private final float dimAmount;

    private ConfirmDialog(Builder b) {
        context = b.context;
        dimEnabled = b.dimEnabled;
        dimAmount = b.dimAmount;
        popup = new PopupWindow(b.view, b.width != 0 ? b.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                b.height != 0 ? b.height : ViewGroup.LayoutParams.WRAP_CONTENT, b.focusable);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(b.focusable);
    }

    public ConfirmDialog showAsDropDown(View anchor, int xOff, int yOff) {
        popup.showAsDropDown(anchor, xOff, yOff);
        dim();
        return this;
    }

    public ConfirmDialog showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
        dim();
        return this;
    }

    private void dim() {
        if (!dimEnabled) {
            return;
        }
        try {
            View container = popup.getContentView().getRootView();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = dimAmount;
            wm.updateViewLayout(container, p);
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View view;
        private boolean focusable;
        private float dimAmount = 0.5F;
        private boolean dimEnabled;
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setDimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        /** Width and height in pixels; -1 matches the parent, 0 wraps the content. */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ConfirmDialog create() {
            return new ConfirmDialog(this);
        }
    }
}
