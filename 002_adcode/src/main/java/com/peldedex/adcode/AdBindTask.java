/*
 * Runs when a view bound to an ad is shown, and records that the ad is now on screen.
 * ViewAttachTask passes it to AdUtils.runOnMainThread. It registers the ad's download listener and
 * derives a starting download status. It then copies the parent view's visible bounds into the
 * ad's shared click area and fires impression tracking. For some templates it wires an overlay
 * callback, then starts the click handler's display and calls the app's onAdShow. All state it
 * reads or writes sits on the NativeAdData2 owner, so that owner's constructor must already have
 * built its handlers.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

public class AdBindTask implements Runnable {

	/**
	 * The posted attachment: its owner is the ad being bound, and its view is the one given to
	 * bindClickView.
	 */
	public final ViewAttachTask task;

	public AdBindTask(ViewAttachTask attachTask) {
		task = attachTask;
	}

	@Override
	public void run() {
		// Stays 0 (no known status) when the ad lacks a package name or download URL. It also
		// stays 0 when the app is not installed and the download is neither completed nor idle.
		int state = 0;
		// Registered before the status is read, so download callbacks after this point keep the
		// status current through adEventListener.
		DownloadManager.InstanceHolder.instance.addTaskListener(task.owner.adData, task.owner.adEventListener);

		AdDataBase base = task.owner;
		DownloadManager manager = DownloadManager.InstanceHolder.instance;
		Context app = task.view.getContext().getApplicationContext();
		AdData2 info = task.owner.adData;
		String packageName = info.packageName;
		String downloadUrl = info.downloadUrl;
		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(downloadUrl)) {

			// The download task for this package and URL supplies the state, but an installed
			// package wins over it below.
			DownloadState downloadState = AdUtils.getStatus(manager.createTask(packageName, downloadUrl));

			// Checks run in order: installed (1) beats a completed download (8), which beats idle
			// (32, shown as paused by updateButtonText).
			if (AdSdkUtils.isPackageInstalled(app, packageName)) {
				state = 1;
			} else if (downloadState == DownloadState.COMPLETED) {
				state = 8;
			} else if (downloadState == DownloadState.IDLE) {
				state = 32;
			}
		}
		// Written even when it is 0, so a status from an earlier bind is overwritten.
		base.setDownloadStatus(state);

		// Stays all zeros when the view or its parent is missing, or when the parent is not a
		// View; the click area then gets zero bounds.
		Rect bounds = new Rect();
		View target = task.view;
		if (target != null && target.getParent() != null) {
			ViewParent parent = target.getParent();
			if (parent instanceof View) {
				((View) parent).getGlobalVisibleRect(bounds);
			}
		}
 
		Activity activity = ViewUtils.getActivity(target);
		AdClickHandler2 clickHandler = task.owner.clickCallback;
		// The click handler samples exposure and receives the host Activity found for the view on
		// each bind.
		if (clickHandler != null) {
			clickHandler.trackSampledExposure();
			task.owner.clickCallback.setActivity(activity);
		}
		AdState boundds = task.owner.clickArea;
		int left = bounds.left;
		int top = bounds.top;
		int right = bounds.right;
		int bottom = bounds.bottom;
 
		// Values are copied into the existing AdState rather than replacing it, because
		// EventReporter and ClickTouchListener hold that same object.
		boundds.left = left;
		boundds.top = top;
		boundds.right = right;
		boundds.bottom = bottom;

		// Null after destroy, so no impression is reported for a destroyed ad.
		EventReporter reporter = task.owner.eventTracker;
		if (reporter != null) {
			reporter.reportImpression();
		}
		// One-shot flag: the impression link task runs only on this ad's first bind, while
		// reportImpression above runs on every bind.
		if (!task.owner.reported) {
			task.owner.reported = true;
			String codeId = task.owner.getManager().adConfig.codeId;

			CacheEntryTask linkHelper = task.owner.impressionTracker;
			if (linkHelper != null) {
				linkHelper.execute();
			}
		}
		AdInfo config = task.owner.getManager().adConfig;
		// Only for ad type 6 with creative style 4 or 5. It clears drawings on the container's
		// overlay (ViewGroup overlays exist from API 18) and gives the overlay controller a
		// callback tied to this ad and Activity.
		if (config.adType == 6) {

			int templateType = task.owner.adData.adStyle;

			if (templateType == 4 || templateType == 5) {

				if (Build.VERSION.SDK_INT >= 18) {
					ViewGroup container = task.owner.container;
					if (container != null) {
						container.getOverlay().clear();
					}
				}

				AdProviderSelector selector = task.owner.clickHandler;

				ActivityAwareCallback callback = new ActivityAwareCallback(task.owner, activity); 
				OverlayController overlayController = selector.adapter;

				if (overlayController != null) {
					overlayController.activityCallback = callback;
				}

			}
		}

		// Runs on every bind, after bounds and callbacks are in place.
		task.owner.clickHandler.showAdWithCallback(activity, new TouchEventForwarder(task.owner));

		// onAdShow is called on every run, not only the first.
		NativeAdListener listener = task.owner.getManager().adListener;
		if (listener != null) {
			listener.onAdShow(task.owner);
		}

	}

}
