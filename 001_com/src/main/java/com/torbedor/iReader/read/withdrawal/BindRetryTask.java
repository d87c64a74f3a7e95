/*
 * Runnable that retries the dialog's withdrawal for the mode its listener just bound.
 */
package com.torbedor.iReader.read.withdrawal;

class BindRetryTask implements Runnable {

    final BindResultListener listener;

    BindRetryTask(BindResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.requestWithdraw(listener.retryType);
    }
}
