/*
 * Runs on the UI thread with a parsed page reply: the manager records the page's dropped books,
 * even returning early on a null result, and then the next page is requested while the index is
 * non-negative; otherwise the dialog is hidden.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

class PriceRemindResultRunnable implements Runnable {

	final PriceRemindHttpListener listener;
	final PriceRemindList remindList;

	PriceRemindResultRunnable(PriceRemindHttpListener listener, PriceRemindList remindList) {
		this.listener = listener;
		this.remindList = remindList;
	}

	@Override
	public void run() {
		listener.manager.collectDroppedBooks(listener.books, remindList);
		if (listener.page >= 0) {
			listener.manager.requestRemindPage(listener.page + 1);
		} else {
			PluginRely.hideProgressDialog();
		}
	}
}
