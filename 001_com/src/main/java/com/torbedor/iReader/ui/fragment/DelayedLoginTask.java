package com.torbedor.iReader.ui.fragment;

class DelayedLoginTask implements Runnable {
    final PrivacyDialogListener this$1;

    DelayedLoginTask(PrivacyDialogListener this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
        this.this$1.this$0.loginOnType(this.this$1.val$loginType);
    }
}
