/*
 * Generic network result callback: success delivers a result and its metadata, failure an error
 * code and a message.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface TTSNetListener<T, MetaData> {
	public void onSuccess(T t, MetaData metadata);
	public void onFail(int errCode, String msg);
}
