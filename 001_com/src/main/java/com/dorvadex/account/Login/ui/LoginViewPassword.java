/*
 * A password login form with account and password fields whose text watchers re-evaluate the
 * submit button's enabled state after every edit. The forget and submit buttons forward to
 * listeners that are set after construction and may be absent, in which case the button only
 * records tracking. Submit hands LoginType.TorbedorId and the current text of both fields to the
 * LoginSubmitCallback. fillAccount resets the form for reuse: it either prefills the account and
 * moves focus to the password, or clears both fields and focuses the account.
 */
package com.dorvadex.account.Login.ui;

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

import com.dj.speed.R;
import com.dorvadex.account.LoginType;
import com.dorvadex.account.Login.model.LoginTracker;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.tools.StringUtils;
import com.torbedor.iReader.ui.view.DeleteEditText;

public class LoginViewPassword extends LinearLayout {
    private DeleteEditText accountField;
    private DeleteEditText passwordField;
    private TextView forgetButton;
    private TextView submitButton;

    private LoginSubmitCallback loginListener;

    private ForgetListener forgetListener;

    /**
     * 输入监听
     */
    private TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Both watchers call the same updateSubmitState, so the button reflects both fields no
        // matter which one changed.
        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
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
     * 操作监听
     */
    private OnClickListener forgetClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The click is tracked before the null check, so it is recorded even when no
            // ForgetListener has been set.
            LoginTracker.trackForgetClick();
            if (forgetListener != null) {
                forgetListener.onForget();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            LoginTracker.trackLoginClick("1");
            if (loginListener != null) {
                // Both values are passed exactly as typed, without trimming, under
                // LoginType.TorbedorId.
                loginListener.onSubmit(LoginType.TorbedorId, accountField.getInputText().toString(), passwordField.getInputText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * This runs on every text change in either field; until the first edit, the button keeps the
     * enabled state it has in the layout.
     */
    private void updateSubmitState() {
        boolean useAble = isAccountValid() && isPasswordValid();

        submitButton.setEnabled(useAble);
    }

    private boolean isAccountValid() {
        String account = accountField.getInputText().toString();
        return !TextUtils.isEmpty(account) || account.length() >= 6;
    }

    private boolean isPasswordValid() {
        String password = passwordField.getInputText().toString();
        return !TextUtils.isEmpty(password) || password.length() >= 6;
    }

    private void inflateLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_login_pwd, this);

        accountField = findViewById(R.id.account_block_phonenum_login_name);
        accountField.setHintText("手机号 / 账号");
        // Plain text input is used because, as the hint shows, the field takes either a phone
        // number or an account name; entries are capped at 16 characters.
        accountField.setInputType(InputType.TYPE_CLASS_TEXT);
        accountField.setMaxLength(16);

        passwordField = findViewById(R.id.account_block_phonenum_login_password);
        passwordField.setHintText("密码");
        // The text class and the password variation are OR-ed together so the password is masked;
        // entries are capped at 18 characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setMaxLength(18);

        forgetButton = findViewById(R.id.account_block_phonenum_login_forget);

        submitButton = findViewById(R.id.account_block_phonenum_login_submit);

        // The watchers are attached only after submitButton has been found, because their callback
        // dereferences it through updateSubmitState.
        accountField.addTextWatcher(accountWatcher);
        passwordField.addTextWatcher(passwordWatcher);

        forgetButton.setOnClickListener(forgetClickListener);
        submitButton.setOnClickListener(submitClickListener);
    }

    public LoginViewPassword(Context context) {
        super(context);
        inflateLayout(context);
    }

    public LoginViewPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void setForgetListener(ForgetListener forgetListener) {
        this.forgetListener = forgetListener;
    }

    public void setLoginListener(LoginSubmitCallback listener) {
        this.loginListener = listener;
    }

    /**
     * When an account is given, the cursor goes to the end of the prefilled text and the password
     * is cleared and focused. When it is empty according to StringUtils.isEmpty, both fields are
     * cleared and focus returns to the account.
     */
    public void fillAccount(String account) {
        if (!StringUtils.isEmpty(account)) {
            accountField.setInputText(account);
            accountField.setSelection(account.length());
            passwordField.setInputText("");
            passwordField.requestFocus();
        } else {
            accountField.setInputText("");
            accountField.requestFocus();
            passwordField.setInputText("");
        }
    }
}
