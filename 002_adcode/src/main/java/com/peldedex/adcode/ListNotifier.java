package com.peldedex.adcode;

import java.util.List;

public class ListNotifier implements Runnable {
	public final ErrorDispatcher owner;
	public final List items;

	public ListNotifier(ErrorDispatcher holder, List resultList) {
		owner = holder;
		items = resultList;
	}

	@Override
	public void run() {
		ListCallback listener = owner.listener;
		if (listener != null) {
			listener.onSuccess(items);
		}
	}
}
