package com.peldedex.adcode;

import android.content.Context;

public class DelegatingInstallCallback implements DownloadManager2.PackageChecker {
	
	public final DeepLinkHandler delegate;
	
	/**
	 * The click handler argument is not kept. Only the deep-link handler is used.
	 */
	public DelegatingInstallCallback(AdClickHandler2 adClickHandler2, DeepLinkHandler handler) {
		delegate = handler;
	}

	@Override
	public boolean verify(Context context, String u, String packageName) {
		return delegate.handleLink(context, u, packageName);
	}
}
