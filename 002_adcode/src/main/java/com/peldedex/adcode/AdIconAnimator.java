/*
 * Starts a looping small rotation on the image view passed to the constructor, using a pivot
 * placed relative to the parent's size. It is a Runnable, so it can be posted to the thread that
 * owns the view, as Android requires for starting view animations.
 */
package com.peldedex.adcode;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Starts an endless small rotation on the given image view.
 */
public class AdIconAnimator implements Runnable {
	public final ImageView imageView;

    public AdIconAnimator(AdCloseDecorator adCloseDecorator,
                          ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// The view rotates from 0 to 5 degrees around a point at half the parent's width and twice
		// the parent's height, which lies well below the view, so it tilts along a wide arc rather
		// than turning about its own centre.
		RotateAnimation animation =
				new RotateAnimation(0, 5,
				    Animation.RELATIVE_TO_PARENT, 0.5f,
				    Animation.RELATIVE_TO_PARENT, 2.0f);
		// Each cycle lasts 1600 ms, and the repeat count of -1 below equals Animation.INFINITE, so
		// the animation runs until it is cleared from the view.
		animation.setDuration(1600);
		animation.setInterpolator(new FactorInterpolator(4));
		// 设置重复次数
		animation.setRepeatCount(-1);

		imageView.startAnimation(animation);
	}
}
