package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A window holding one body view, placed at a gravity (setBodyGravity, e.g. Gravity.BOTTOM); it
 * slides in from the bottom when placed there, and a touch outside the body closes it.
 */
public class WindowGravity extends WindowBase {

    private FrameLayout mBodyLayout;
    private View mBodyView;
    private int mBodyGravity = Gravity.BOTTOM;
    private int mBottomBackground;

    public WindowGravity(Context context) {
        super(context);
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setBodyGravity(int gravity) {
        mBodyGravity = gravity;
    }

    /** Background drawable of the body. */
    public void setButtomBackground(int resId) {
        mBottomBackground = resId;
        if (mBodyLayout != null) {
            mBodyLayout.setBackgroundResource(resId);
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        if (mBodyLayout != null || mBodyView == null) {
            return;
        }
        mBodyLayout = new FrameLayout(getContext());
        if (mBottomBackground != 0) {
            mBodyLayout.setBackgroundResource(mBottomBackground);
        }
        mBodyLayout.addView(mBodyView);
        if ((mBodyGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            addButtom(mBodyLayout);
        } else if ((mBodyGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            addTitleBar(mBodyLayout, null);
        } else {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_VERTICAL);
            addView(mBodyLayout, lp);
        }
    }

    @Override
    protected boolean contains(float x, float y) {
        // A centred body stands in the window itself; a top or bottom one in the bars WindowBase checks.
        return super.contains(x, y) || (mBodyLayout != null && mBodyLayout.getParent() == this && x >= mBodyLayout.getLeft() && x < mBodyLayout.getRight()
                && y >= mBodyLayout.getTop() && y < mBodyLayout.getBottom());
    }
}
