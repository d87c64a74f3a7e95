package com.torbedor.iReader.read.ui;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.task.ReadTaskConfig;

/**
 * The reading task's floating tip over the reading page (the task's description as the server's
 * float config gives it), kept above the bottom ad by its bottom margin.
 */
public class InfoBarPopup {
    private Fragment fragment;
    private ReadTaskConfig config;
    private TextView view;
    private int bottomMargin;

    public InfoBarPopup(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The float config came: its tip shows (none without a description). */
    public void updateFloatConfig(ReadTaskConfig config) {
        this.config = config;
        show();
    }

    /** Whether the task's tip is shown now. */
    public boolean isShowFloatTask() {
        return isShowing();
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null;
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setBottomMargin(int margin) {
        bottomMargin = margin;
        layout();
    }

    public void onBottomMarginChanged(int margin) {
        setBottomMargin(margin);
    }

    public void onResume() {
        show();
    }

    public void refreshTheme() {
        if (view != null) {
            boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            view.setTextColor(night ? Color.LTGRAY : Color.DKGRAY);
            view.setBackgroundColor(night ? 0xCC333333 : 0xCCFFF3D6);
        }
    }

    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        fragment = null;
    }

    private void show() {
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity == null || config == null || config.config == null || config.config.desc == null) {
            return;
        }
        if (view == null) {
            view = new TextView(activity);
            int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        view.setText(config.config.desc);
        view.setVisibility(View.VISIBLE);
        refreshTheme();
        layout();
    }

    private void layout() {
        if (view != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            view.setLayoutParams(lp);
        }
    }
}
