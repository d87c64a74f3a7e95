package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.Util;

/**
 * A window of a bar at the bottom (addButtom) and/or one at the top (addTitleBar). The bars slide
 * in on open and out on close; a touch outside both closes the window.
 */
public class WindowBase extends AbsWindow {

    private static final int ANIMATION_DURATION = 200;

    protected LinearLayout mButtomLayout;
    protected LinearLayout mTitleBarLayout;

    public WindowBase(Context context) {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addButtom(View view) {
        if (mButtomLayout == null) {
            mButtomLayout = new LinearLayout(getContext());
            mButtomLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mButtomLayout, lp);
        }
        mButtomLayout.addView(view);
    }

    public void addTitleBar(View view, LinearLayout.LayoutParams params) {
        if (mTitleBarLayout == null) {
            mTitleBarLayout = new LinearLayout(getContext());
            mTitleBarLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(mTitleBarLayout, lp);
        }
        if (params == null) {
            mTitleBarLayout.addView(view);
        } else {
            mTitleBarLayout.addView(view, params);
        }
    }

    @Override
    public View getBottomView() {
        return mButtomLayout;
    }

    @Override
    protected boolean contains(float x, float y) {
        return inside(mButtomLayout, x, y) || inside(mTitleBarLayout, x, y);
    }

    private static boolean inside(View view, float x, float y) {
        return view != null && view.getVisibility() == VISIBLE
                && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    @Override
    public void onEnterAnimation() {
        onOpenAnimation(mButtomLayout, slide(1f, 0f));
        onOpenAnimation(mTitleBarLayout, slide(-1f, 0f));
    }

    /** The window reports its close when the bottom bar (else the title bar) has slid out. */
    @Override
    public void onCloseAnimation() {
        if (mButtomLayout != null) {
            onCloseAnimation(mButtomLayout, slide(0f, 1f));
            if (mTitleBarLayout != null) {
                mTitleBarLayout.startAnimation(slide(0f, -1f));
            }
        } else if (mTitleBarLayout != null) {
            onCloseAnimation(mTitleBarLayout, slide(0f, -1f));
        } else {
            closeWithoutAnimation();
        }
    }

    /** Moves a bar vertically, in its own heights: 0 is in place, 1 below it, -1 above it. */
    private static Animation slide(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /** A reader menu panel: a vertical column on the menu's background, 12dp inside its edges. */
    protected LinearLayout newMenuPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(ReadMenuAdapter.getMenuBackgroundColor());
        int padding = Util.dipToPixel2(12);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }
}
