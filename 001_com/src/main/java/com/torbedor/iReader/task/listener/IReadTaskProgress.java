/*
 * Declares the calls the reader page makes on its countdown floating widget: fetching task state,
 * styling, tracking data, jumping to the gold page, fragment lifecycle hooks, hiding the pop and
 * click handling.
 */
package com.torbedor.iReader.task.listener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * 阅读页 倒计时浮窗页面调度的统一封装
 */
public interface IReadTaskProgress {

    View getReadTaskProgressLayout();

    /**
     * 任务相关的调用
     */
    void fetcherTask(int newTaskStatus, int... requestFromPos);

    /**
     * 设置默认样式类型
     */
    void setDefaultStyleType(int taskType);

    /**
     * 埋点信息
     */
    void setSensorsInfo(Bundle bundle);

    void jumpGoldH5(Activity activity, boolean isRightCorner);

    void onResumeFromFragment(BaseFragment baseFragment);

    void release();

    void onDetachFromFragment();

    void hidePop();

    void setOnClickListener(View.OnClickListener onClickListener);
}
