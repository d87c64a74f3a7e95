/*
 * Callback reporting one of two outcomes, success or failure, without data.
 */
package com.torbedor.iReader.app;

public interface ResultListener{
	public void onSuccess();
	public void onFailure();
}
