/*
 * Adapts an AdDelegate2 to the AdDelegate interface used by the ad SDK's activity, passing create,
 * pause, resume, save-state, stop, destroy, activity and back-press calls through to the wrapped
 * object. Each method checks the delegate for null first, so a wrapper built around null, or whose
 * field is cleared later, does nothing.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peldedex.adsdk.activity.AdDelegate;

public class AdDelegateWrapper implements AdDelegate {

	/**
	 * Public and reassignable; a swap takes effect on the next lifecycle call because each method
	 * reads the field again.
	 */
	public AdDelegate2 delegate;

	public AdDelegateWrapper(AdDelegate2 delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onAfterCreate(Bundle savedInstanceState, Intent intent) {
		if (delegate!=null) {
			delegate.onAfterCreate(savedInstanceState,intent);
		}
	}

	@Override
	public void onBeforeCreate(Bundle savedInstanceState, Intent intent) {
		if (delegate!=null) {
			delegate.onBeforeCreate(savedInstanceState,intent);
		}
	}

	@Override
	public void onDestroy() {
		if (delegate!=null) {
			delegate.onDestroy();
		}
	}

	@Override
	public void onPause() {
		if (delegate!=null) {
			delegate.onPause();
		}
	}

	@Override
	public void onResume() {
		if (delegate!=null) {
			delegate.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (delegate!=null) {
			delegate.onSaveInstanceState(outState);
		}
	}

	@Override
	public void setActivity(Activity activity) {
		if (delegate!=null) {
			delegate.setActivity(activity);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (delegate!=null) {
			;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (delegate!=null) {
			;
		}
	}

	@Override
	public boolean onBackPressed() {
		if (delegate!=null) {
			return delegate.onBackPressed();
		}
		// With no delegate the back press is reported as not consumed.
		return false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (delegate!=null) {
			;
		}
	}

	@Override
	public void onRestart() {
		if (delegate!=null) {
			;
		}
	}

	@Override
	public void onStart() {
		if (delegate!=null) {
			;
		}
	}

	@Override
	public void onStop() {
		if (delegate!=null) {
			delegate.onStop();
		}
	}

}
