package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;

import com.torbedor.iReader.account.LauncherForType;

/**
 * The forgotten-password page: the login page opened to change the password (a code sent to the phone, then the
 * new password); its result hands the phone back to the password login.
 */
public class LoginForgetpwdFragment extends LoginFragment {
    public LoginForgetpwdFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LauncherFor", LauncherForType.CHANGE_PWD);
        setArguments(bundle);
    }
}
