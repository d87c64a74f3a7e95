/*
 * Runnable that gives a result list to the owner's ResultListener. The listener is read at run
 * time and skipped if it is null.
 */
package com.peldedex.adcode;

import java.util.List;

public class ListNotifier implements Runnable {
	public final AdResponseHandler owner;
	public final List items;

	public ListNotifier(AdResponseHandler holder, List resultList) {
		owner = holder;
		items = resultList;
	}

	@Override
	public void run() {
		ResultListener listener = owner.callback;
		if (listener != null) {
			listener.onSuccess(items);
		}
	}
}
