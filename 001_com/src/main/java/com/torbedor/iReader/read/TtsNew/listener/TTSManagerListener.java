package com.torbedor.iReader.read.TtsNew.listener;

/**
 * 该类用于TTSManager与TTSPlayPresenter交互的回调接口
 */
public interface TTSManagerListener {


    //听到第几章  用于全书模式
    void onCatalogIndexChange(int chapterIndex);

    /**
     * 通知TTSPlayPresenter目前播放到第几处字符串
     *
     * @param pct        百分比
     * @param pos        第几个字符串
     * @param chapIndex  第几章
     * @param isPosition 是否有position
     */

    void onSpeakProgress(float pct, int chapIndex, int pos, boolean isPosition);

}
