/*
 * Handles the HTTP events for one page of a price check, carrying the manager, that page's books
 * and its index to the runnables it posts to the UI thread. Events -1 and 0 post the continue
 * runnable, and event 5 is parsed by the manager and posted with its result.
 */
package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.bookshelf.item.PriceRemindList;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

class PriceRemindHttpListener implements PluginRely.IPluginHttpListener {

	final PriceRemindManager manager;
	final List books;
	final int page;

	PriceRemindHttpListener(PriceRemindManager manager, List books, int page) {
		this.manager = manager;
		this.books = books;
		this.page = page;
	}

	@Override
	public void onHttpEvent(int eventId, Object T, Object... obj) {
		switch (eventId) {
			case -1:
			case 0:
				PluginRely.runOnUiThread(new PriceRemindContinueRunnable(this));
				break;
			case 5:
				// A null or non-String body returns here without posting anything, so no further
				// page is requested.
				if (T == null) {
					return;
				}
				if (!(T instanceof String)) {
					return;
				}

				PriceRemindList remindList = manager.parseRemindList((String) T);
				PluginRely.runOnUiThread(new PriceRemindResultRunnable(this, remindList));
				break;
		}
	}
}
