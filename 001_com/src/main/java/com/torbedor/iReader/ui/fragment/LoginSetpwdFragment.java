package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginSetpwdPresenter;

/**
 * The page where the user sets a password after signing in with a code, or sets a new one after
 * forgetting it (isForgetPwd). The presenter submits it and tells the login pages the outcome.
 */
public class LoginSetpwdFragment extends BaseFragment<LoginSetpwdPresenter> {

    /** Shortest password the page submits. */
    static final int MIN_PASSWORD_LENGTH = 6;

    private EditText passwordView;

    public static LoginSetpwdFragment newInstance(String pcodeSid, boolean isForgetPwd) {
        LoginSetpwdFragment fragment = new LoginSetpwdFragment();
        Bundle args = new Bundle();
        args.putString("pcodeSid", pcodeSid);
        args.putBoolean("isForgetPwd", isForgetPwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPresenter(new LoginSetpwdPresenter(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_setpwd_fragment, container, false);
        passwordView = (EditText) root.findViewById(R.id.login_setpwd_input);
        root.findViewById(R.id.login_setpwd_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.findViewById(R.id.login_setpwd_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.goBack();
            }
        });
        return root;
    }

    void submit() {
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(password) || password.length() < MIN_PASSWORD_LENGTH) {
            APP.showToast(R.string.login_setpwd_too_short);
            return;
        }
        mPresenter.submitPassword(password);
    }

    @Override
    protected String getFragmentTitle() {
        return APP.getString(R.string.login_setpwd_title);
    }
}
