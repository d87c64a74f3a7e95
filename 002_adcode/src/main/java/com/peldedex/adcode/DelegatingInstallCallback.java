/*
 * Passes each launch request's context, link and package name to the AdDisplayListener's
 * handleLink and returns its answer; the AdClickHandler2 argument is not stored.
 */
package com.peldedex.adcode;

import android.content.Context;

public class DelegatingInstallCallback implements DeepLinkOpener.PackageChecker {
	
	public final AdDisplayListener delegate;
	
	public DelegatingInstallCallback(AdClickHandler2 adClickHandler2, AdDisplayListener handler) {
		delegate = handler;
	}

	@Override
	public boolean launch(Context context, String u, String packageName) {
		return delegate.handleLink(context, u, packageName);
	}
}
