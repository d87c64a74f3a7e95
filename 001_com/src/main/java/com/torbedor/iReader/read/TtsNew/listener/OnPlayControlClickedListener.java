package com.torbedor.iReader.read.TtsNew.listener;

import android.view.View;

public interface OnPlayControlClickedListener {
    /**
     * Each callback matches one control on the player panel.
     */
    void onPlayNextClick();// 下一首

    void onPlayPreClick();// 上一首

    void onSpeedClick();// 倍速

    void onDownloadClick();// 下载

    void onBuyClick();// 购买

    void onAddBookShelf();// 加入书架

    void onMenuClick();// 听书目录
    
    void onTimingClick();// 定时

    void onVoiceClick();// 音色

    void onReadBookClick();// 阅读

    void onPlayClick(View view);// 播放和暂停

    void onFastForwardClick();// 快进

    void onRewindClick();// 快退
}
