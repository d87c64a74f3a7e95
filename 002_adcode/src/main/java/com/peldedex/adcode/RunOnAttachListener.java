/*
 * Posts the stored action to the stored ViewGroup each time an observed view attaches, so the
 * action runs later on that group's thread. The listener removes itself from the stored group on
 * the first detach. If the group or the action is null, attaching does nothing.
 */
package com.peldedex.adcode;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在视图附加到窗口时运行操作的监听器
 */
public class RunOnAttachListener implements View.OnAttachStateChangeListener {

    public final ViewGroup viewGroup;
    public final Runnable attachAction;

    public RunOnAttachListener(ViewGroup view, Runnable action) {
        viewGroup = view;
        attachAction = action;
    }

    /**
     * 视图附加到窗口时触发
     *
     * @param v 附加到窗口的视图
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        if (viewGroup != null && attachAction != null)
            viewGroup.post(attachAction);
    }

    /**
     * 视图从窗口分离时触发
     *
     * @param v 从窗口分离的视图
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (viewGroup != null)
            viewGroup.removeOnAttachStateChangeListener(this);
    }
}
