package com.peldedex.adcode;

/**
 * One display event and two answer events: cancel or confirm.
 */
public interface CancelCallback {
	/** 显示时调用 */
	public void onShow();

	/** 取消是 */
	public void onCancel();

	/** 确定是 */
	public void onConfirm();
}
