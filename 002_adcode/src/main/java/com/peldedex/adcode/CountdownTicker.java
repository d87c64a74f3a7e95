/*
 * Drives a CountdownView from a CountDownTimer. Each tick stores the whole seconds left and
 * redraws. On finish it removes the handler's target view from a FrameLayout parent, sets seconds
 * to zero, clears a flag through checkFlag and redraws.
 */
package com.peldedex.adcode;

import android.os.CountDownTimer;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * 内部倒计时定时器
 *
 */
public class CountdownTicker extends CountDownTimer {

	public final CountdownView countdownView;

	public CountdownTicker(CountdownView countdownView,long seconds, long interval) {
		super(seconds, interval);
		this.countdownView = countdownView;
	}

	@Override
	public void onFinish() {
		if(countdownView.listener != null) {
			CountdownView.CountdownListener listener = countdownView.listener;
			// Any listener that is not a CountdownFinishHandler throws ClassCastException here.
			CountdownFinishHandler handler = (CountdownFinishHandler) listener;
			ViewParent parent = handler.targetView.getParent();
			if (parent != null) {
				if (parent instanceof FrameLayout) {
					FrameLayout frameLayout = (FrameLayout) parent;
					frameLayout.removeView(handler.targetView);
				}
			}
		}
		countdownView.seconds = 0;
		CountdownView.checkFlag(countdownView,false);
		countdownView.invalidate();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The integer division truncates, so 4999 ms left shows as 4.
		countdownView.seconds = millisUntilFinished / 1000;
		countdownView.invalidate();
	}
}
