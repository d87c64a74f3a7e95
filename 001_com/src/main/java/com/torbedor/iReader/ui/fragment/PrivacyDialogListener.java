/*
 * Handles the privacy dialog's buttons for one pending login type. Both buttons dismiss the dialog
 * and report the choice. Agreeing also marks the presenter's agreement as checked, pushes it to
 * the fragment's pages and, 200 ms later, resumes the login through DelayedLoginTask. The close
 * button does nothing.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.torbedor.iReader.ui.view.DialogButtonListener;

class PrivacyDialogListener implements DialogButtonListener {
    final LoginFragment fragment;
    final AlertDialog dialog;
    final LoginType loginType;

    PrivacyDialogListener(LoginFragment fragment, AlertDialog dialog, LoginType loginType) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.loginType = loginType;
    }

    @Override
    public void onClickClose(View view) {

    }

    @Override
    public void onClickLeftBtn(View view) {
        // A rapid repeat click is ignored before anything else, including the dismiss.
        if (Util.inQuickClick()) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.fragment.getPresenter() != null) {
            ((LoginPresenter) this.fragment.getPresenter()).reportWindowEvent("click_Window", ((LoginPresenter) this.fragment.getPresenter()).getLoginTypeName(this.loginType), "登录页隐私协议弹窗", "不同意");
        }
    }

    @Override
    public void onClickRightBtn(View view) {
        if (Util.inQuickClick()) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.fragment.getPresenter() != null) {
            ((LoginPresenter) this.fragment.getPresenter()).reportWindowEvent("click_Window", ((LoginPresenter) this.fragment.getPresenter()).getLoginTypeName(this.loginType), "登录页隐私协议弹窗", "同意");
        }
        // The login resumes only if the agreement was not already checked; otherwise agreeing just
        // closes the dialog.
        if (!((LoginPresenter) this.fragment.getPresenter()).isAgreementChecked()) {
            ((LoginPresenter) this.fragment.getPresenter()).setAgreementChecked(true);
            this.fragment.setPageEnabled(((LoginPresenter) this.fragment.getPresenter()).isAgreementChecked());
            if (this.fragment.getHandler() != null) {
                // DelayedLoginTask calls fragment.loginOnType(loginType) after 200 ms; without a
                // handler the login is not resumed.
                this.fragment.getHandler().postDelayed(new DelayedLoginTask(this), 200);
            }
        }
    }
}
