package com.torbedor.iReader.ui.fragment;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.torbedor.iReader.ui.view.DialogButtonListener;

class PrivacyDialogListener implements DialogButtonListener {
    final LoginFragment this$0;
    final AlertDialog val$dialog;
    final LoginType val$loginType;

    PrivacyDialogListener(LoginFragment this$0, AlertDialog val$dialog, LoginType val$loginType) {
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$loginType = val$loginType;
    }

    @Override
    public void onClickClose(View view) {

    }

    @Override
    public void onClickLeftBtn(View view) {
        if (Util.inQuickClick()) {
            return;
        }
        if (this.val$dialog != null) {
            this.val$dialog.dismiss();
        }
        if (this.this$0.getPresenter() != null) {
            ((LoginPresenter) this.this$0.getPresenter()).reportWindowEvent("click_Window", ((LoginPresenter) this.this$0.getPresenter()).getLoginTypeName(this.val$loginType), "登录页隐私协议弹窗", "不同意");
        }
    }

    @Override
    public void onClickRightBtn(View view) {
        if (Util.inQuickClick()) {
            return;
        }
        if (this.val$dialog != null) {
            this.val$dialog.dismiss();
        }
        if (this.this$0.getPresenter() != null) {
            ((LoginPresenter) this.this$0.getPresenter()).reportWindowEvent("click_Window", ((LoginPresenter) this.this$0.getPresenter()).getLoginTypeName(this.val$loginType), "登录页隐私协议弹窗", "同意");
        }
        if (!((LoginPresenter) this.this$0.getPresenter()).isAgreementChecked()) {
            ((LoginPresenter) this.this$0.getPresenter()).setAgreementChecked(true);
            this.this$0.setPageEnabled(((LoginPresenter) this.this$0.getPresenter()).isAgreementChecked());
            if (this.this$0.getHandler() != null) {
                this.this$0.getHandler().postDelayed(new DelayedLoginTask(this), 200);
            }
        }
    }
}
