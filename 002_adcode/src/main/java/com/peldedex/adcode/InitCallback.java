package com.peldedex.adcode;

/**
 * 初始化回调
 * 
 */
public interface InitCallback {
	/**
	 * 初始化成功
	 */
	void onSuccess();

	/**
	 * 初始化失败
	 * 
	 * @param code
	 *            错误码
	 * @param message
	 *            错误消息
	 */
	void onError(int code, String message);
}
