/*
 * A login form with an account field and a masked password field, whose submit button is enabled
 * or disabled after every edit of either field. Tapping submit records a login-click statistic and
 * passes the account and password text to the LoginResultListener. Tapping the forget link records
 * its own statistic and calls a VoidCallback. setAccount fills or clears the form and moves focus
 * to the field the user should type in next. Both listeners are optional; without them, clicks
 * only record statistics.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.account.Login.model.LoginStatistics;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.DeleteEditText;

/**
 * Account-and-password login form. Logins from it are reported as LoginType.TorbedorId.
 */
public class LoginViewPassword extends LinearLayout {


    private DeleteEditText phoneEdit;
    private DeleteEditText pwdEdit;
    private TextView forgetView;
    private TextView submitView;
    private LoginResultListener loginListener;
    private VoidCallback forgetListener;

    /**
     * Each field has its own watcher instance, but both end in updateSubmitState, so the result
     * always depends on both fields.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * The statistic is recorded before the null check, so the click is counted even when no
     * listener is set.
     */
    private View.OnClickListener forgetClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            LoginStatistics.reportForgetPwdClick();
            if (forgetListener != null) {
                forgetListener.onCallback();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            LoginStatistics.reportLoginClick("1");
            if (loginListener != null) {
                // Both texts are read at click time rather than cached from the watchers.
                loginListener.onLoginResult(LoginType.TorbedorId, phoneEdit.getText().toString(), pwdEdit.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private boolean isPhoneValid() {
        String account = phoneEdit.getText().toString();
        return !TextUtils.isEmpty(account) || account.length() >= 6;
    }

    private boolean isPasswordValid() {
        String password = pwdEdit.getText().toString();
        return !TextUtils.isEmpty(password) || password.length() >= 6;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_login_pwd, this);
        phoneEdit = (DeleteEditText) findViewById(R.id.account_block_phonenum_login_name);
        phoneEdit.setHint("手机号 / 账号");
        // The account field uses plain text input, so it accepts letters as well as digits. Its
        // length is capped at 16.
        phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        phoneEdit.setMaxLength(16);
        pwdEdit = (DeleteEditText) findViewById(R.id.account_block_phonenum_login_password);
        pwdEdit.setHint("密码");
        // The password variation masks the typed characters. The length is capped at 18.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setMaxLength(18);
        forgetView = (TextView) findViewById(R.id.account_block_phonenum_login_forget);
        submitView = (TextView) findViewById(R.id.account_block_phonenum_login_submit);

        phoneEdit.addTextChangedListener(phoneWatcher);
        pwdEdit.addTextChangedListener(pwdWatcher);

        forgetView.setOnClickListener(forgetClickListener);
        submitView.setOnClickListener(submitClickListener);

    }

    /**
     * Runs on every edit of either field. The button is enabled only when both checks pass.
     */
    private void updateSubmitState() {
        boolean phoneOk = isPhoneValid();
        boolean pwdOk = isPasswordValid();
        submitView.setEnabled(phoneOk && pwdOk);
    }

    public void setForgetListener(VoidCallback l) {
        forgetListener = l;
    }

    public LoginViewPassword(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setLoginListener(LoginResultListener listener) {
        loginListener = listener;
    }

    /**
     * An empty account clears both fields and focuses the account field. Otherwise the account is
     * filled in with the cursor at its end (for "reader01" the cursor goes to index 8), the
     * password is cleared and focus moves to the password field. Because setText fires the text
     * watchers, the submit state is refreshed in both cases.
     */
    public void setAccount(String account) {
        if (StringUtil.isEmpty(account)) {
            phoneEdit.setText("");
            phoneEdit.requestFocus();
            pwdEdit.setText("");
        } else {
            phoneEdit.setText(account);
            phoneEdit.setSelection(account.length());
            pwdEdit.setText("");
            pwdEdit.requestFocus();
        }
    }

}
