/*
 * Callbacks for a countdown: one for each timer update, and one when it finishes.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface AudioReadTimeoutListener {

	/**
	 * 定时倒计时
	 */
	void onClockTimer(long time);

    /**
     * 倒计时结束
     */
	void onClockTimerFinish();

}
