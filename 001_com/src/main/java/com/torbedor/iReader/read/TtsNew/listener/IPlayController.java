/*
 * Contract for the play control panel: callers push data, play status, timing, speed, progress,
 * shelf state and button enablement into it, and register listeners for control clicks and seek
 * drags.
 */
package com.torbedor.iReader.read.TtsNew.listener;

import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;

public interface IPlayController {
    // 显示下载
    void notifyDownloadVisible(int resId);

    /**
     * Refreshes the download state shown for the given ID, with the authorization flag supplied by
     * the caller.
     */
    void invalidateDownloadStatus(String id, boolean isAuth);

    // 清除动画
    void clearAnim();

    // 绑定数据
    void bindData(TTSPlayPage.ControlBean bean);

    // 绑定播放状态
    void bindPlayStatus(int status);

    // 设置定时时间
    void setTiming(String timeing);

    // 设置倍速
    void setSpeed(String speed);

    // 设置进度
    void setProgress(int index, int max);

    // 设置目录数量
    void setMenuCount(String count);

    // 更新加入书架按钮状态
    void updateAddShelfStatus(TTSPlayPage.ControlBean bean);

    // 绑定上一首下一首按钮是否可以点击的状态
    void bindPreNextButtonStatus(boolean enablePre, boolean enableNext);

    // 设置播放回调事件
    void setOnPlayControlClickListener(OnPlayControlClickedListener listener);

    // 设置音色状态
    void setTextVoiceStatus(String str);

    // 设置拖动播放进度
    void setOnStopTrackingThumbListener(OnStopTrackingThumbListener listener);

    /**
     * Turns seeking on or off for the progress control.
     */
    void setSeekEnable(boolean enable);
}
