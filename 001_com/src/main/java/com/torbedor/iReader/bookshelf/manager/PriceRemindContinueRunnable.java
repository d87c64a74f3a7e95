/*
 * Runs on the UI thread after a failed price request: moves on to the next remind page while the
 * page index is non-negative, otherwise hides the progress dialog.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.plugin.PluginRely;

class PriceRemindContinueRunnable implements Runnable {

	final PriceRemindHttpListener listener;

	PriceRemindContinueRunnable(PriceRemindHttpListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.page >= 0) {
			listener.manager.requestRemindPage(listener.page + 1);
		} else {
			PluginRely.hideProgressDialog();
		}
	}
}
