/*
 * Callback for when an ad's app download finishes and when the app is installed.
 */
package com.peldedex.adcode;

public interface AdDownloadListener {


	public void onDownloadFinished(long totalBytes, String fileName, String appName);

	public void onInstalled(String fileName, String appName);
}
