/*
 * Run on the UI thread when a chapter fee response has code 50000; calls AccountHelper.checkLogin
 * with the fragment's activity and no callback.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.account.AccountHelper;

class LoginPrompt implements Runnable {

    final ChapterFeeHttpListener listener;

    LoginPrompt(ChapterFeeHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AccountHelper.checkLogin(listener.fragment.getActivity(), null);
    }
}
