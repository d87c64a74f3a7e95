/*
 * Builds the new-password form: one masked field capped at 16 characters and a submit button
 * enabled only while the text has at least 8 characters. A watcher updates the button on each
 * edit, and a focus listener marks the field's parent as selected while the field is focused. The
 * keyboard is raised 600 ms after construction. Submit passes the raw text to the
 * PasswordSubmitListener set by the owner.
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
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DeleteEditText;

public class LoginViewSetPwd extends RelativeLayout {

    private DeleteEditText passwordInput;
    private TextView submitButton;

    /**
     * While null, submit taps do nothing beyond tracking.
     */
    private PasswordSubmitListener submitListener;

    public interface PasswordSubmitListener {
        void onSubmit(String password);
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // Re-checked after each edit; for example, 7 characters disables submit and 8 enables
            // it.
            submitButton.setEnabled(isPasswordValid());
        }
    };

    private boolean isPasswordValid() {
        String password = passwordInput.getText().toString();
        // With the 16-character cap, accepted lengths run from 8 to 16.
        return !TextUtils.isEmpty(password) && password.length() >= 8;
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (submitListener != null) {
                submitListener.onSubmit(passwordInput.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run before this body, so the watcher and listeners already exist when
        // initView wires them.
        initView(context);
    }

    public LoginViewSetPwd(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout is attached here and the returned view is this.
        View view = inflater.inflate(R.layout.account_setpwd, this);

        passwordInput = view.findViewById(R.id.account_block_phonenum_login_password);
        passwordInput.setHint("输入新密码");
        // A text field with password masking.
        passwordInput.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setMaxLength(16);
        submitButton = view.findViewById(R.id.account_block_phonenum_login_submit);

        submitButton.setOnClickListener(submitClickListener);
        passwordInput.addTextChangedListener(passwordWatcher);

        passwordInput.setOnFocusChangeListener(focusChangeListener);

        // 0.6秒后自动唤起键盘
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the application handler 600 ms later, and checks the wrapper and its
                // inner EditText before showing the keyboard.
                if (passwordInput != null && passwordInput.getEditText() != null) {
                    Util.showInputMethodManagerKeyStore(passwordInput.getEditText(), true);
                }
            }
        }, 600);
    }

    /**
     * Declared after initView, but as a field initializer it is assigned before any constructor
     * body runs. The parent is selected only when the field is both enabled and focused.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ((ViewGroup) (v.getParent())).setSelected(v.isEnabled() && hasFocus);
        }
    };

    public void setSubmitListener(PasswordSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setPassword(String password) {
        // Sets the text directly; the watcher then updates the submit button.
        passwordInput.setText(password);
    }
}
