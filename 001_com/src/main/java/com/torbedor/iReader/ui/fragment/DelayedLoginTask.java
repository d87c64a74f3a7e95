/*
 * Runnable that resumes a login by passing the listener's stored login type to its fragment's
 * loginOnType.
 */
package com.torbedor.iReader.ui.fragment;

class DelayedLoginTask implements Runnable {
    final PrivacyDialogListener listener;

    DelayedLoginTask(PrivacyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.loginOnType(this.listener.loginType);
    }
}
