package com.torbedor.iReader.read.TtsNew.listener;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

/**
 * 该类用于java与normal交互的回调接口
 */
public interface TTSEntryCallback {
    
    /**
     * Return codes of addTTSMarkFlipPage, saying whether the content could be split and whether it
     * crossed a page.
     */
    int FlipPageUnKnow = 0;   //TTSContent无法切分
    int FlipPageNoCross = 1;  //TTSContent可以切分但不跨页
    int FlipPageCanCross = 2;  //TTSContent可以切分且允许跨页
    /**
     * Unlike FlipPageCanCross, this means the crossing has already happened.
     */
    int FlipPageHasCross = 3; // TTSContent可以切分且已经跨页
    
    /**
     * 状态变化
     *
     * @param ttsStatus @see TTSStatus
     */
    void onStateChange(TTSStatus ttsStatus);
    
    /**
     * 退出tts
     */
    void onExitTTS();
    
    /**
     * 进入tts界面（由空闲到播放）
     */
    void onEnterTTS(boolean isPay);
    
    /**
     * 在当前页添加ttsMark
     *
     * @param title    tts_mark名
     * @param TTSBegin tts_mark起始位置
     */
    void addTTSMark(String title, String TTSBegin, boolean isPat);

    /**
     * 在当前页添加ttsMark获得返回值
     * @see FlipPageUnKnow
     * @see FlipPageNoCross
     * @see FlipPageCanCross
     * @see FlipPageHasCross
     * @param title    tts_mark名
     * @param TTSEnd   tts_mark结束位置
     */
    int addTTSMarkFlipPage(String title, String TTSEnd, String ttsPosition);
}
