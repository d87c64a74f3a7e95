package com.peldedex.adcode;

import android.view.View;

/**
 * 可点击视图持有者 2
 */
public class ClickableViewHolder extends DialogHelper.ViewClickCallback {

	public final AdClickHandler2 owner;
	public final int position;

	public ClickableViewHolder(AdClickHandler2 owner, View view, int position) {
		super(view);
		this.owner = owner;
		this.position = position;
	}

	/**
	 * 确认操作
	 * 
	 * @param view 触发确认的View实例
	 */
	@Override
	public void onConfirm(View view) {
		// Ensure request and playConfig are non-null before accessing
		AdData2 request = owner.request;
		// Confirm dispatches only when cancelMode is 1; cancel always dispatches, both with the
		// flag true.
		if (request != null && request.playConfig != null && request.playConfig.cancelMode == 1) {
			owner.dispatchAction(position, true);
			owner.request.applyLayout();
		}
	}

	/**
	 * 取消操作
	 * 
	 * @param view 触发取消的View实例
	 */
	@Override
	public void onCancel(View view) {
		owner.dispatchAction(position, true);
	}
}
