/*
 * Shows a new-password form whose submit button is enabled only while the entered password has at
 * least 8 characters, and passes the password to a SubmitCallback set by the owner. On
 * construction it inflates the layout, caps input at 16 characters, and, after a 600 ms delay on
 * the application handler, opens the soft keyboard on the password field. A focus listener
 * highlights the field's containing group while it is focused and enabled.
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
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DeleteEditText;

/**
 * 设置新密码页面
 */
public class LoginViewSetPwd extends RelativeLayout {

    private DeleteEditText        passwordInput;
    private TextView     submitButton;
    
    /**
     * Null until setSubmitCallback is called; clicks before then are only tracked.
     */
    private SubmitCallback  callback;


    public interface SubmitCallback{
        
        void onSubmit(String pwd);
    }

    public LoginViewSetPwd(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginViewSetPwd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private TextWatcher passwordWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Because initView caps input at 16, submit is enabled for lengths 8 to 16: "abcd1234"
            // enables it, "abc1234" does not.
            boolean pwdValid = isPasswordValid();
            submitButton.setEnabled(pwdValid);
        }
    };

    private OnClickListener submitListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if(callback != null) {
                callback.onSubmit(passwordInput.getInputText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Assumes the focused view sits inside a ViewGroup; the parent is selected only while
            // the view is both enabled and focused.
            ViewGroup phoneParent = (ViewGroup) v.getParent();
            phoneParent.setSelected(v.isEnabled() && hasFocus);
        }
    };

    private boolean isPasswordValid() {
        String pwd = passwordInput.getInputText().toString();
        return !TextUtils.isEmpty(pwd) && pwd.length() >= 8;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_setpwd, this);

        passwordInput = this.findViewById(R.id.account_block_phonenum_login_password);
        passwordInput.setHint("输入新密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setMaxLength(16);
        submitButton = this.findViewById(R.id.account_block_phonenum_login_submit);
        submitButton.setOnClickListener(submitListener);
        passwordInput.addTextWatcher(passwordWatcher);
        passwordInput.setOnFocusChangeListener(focusListener);

        // The delay lets the view attach and lay out before the keyboard is requested; the null
        // checks cover the field being gone by the time this runs.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(passwordInput != null && passwordInput.getEditText() != null) {
                    Util.showInputMethodManagerKeyStore(passwordInput.getEditText(), true);
                }
            }
        }, 600);
    }

    public void setSubmitCallback(LoginViewSetPwd.SubmitCallback pcodeCallBack) {
        callback = pcodeCallBack;
    }

    /**
     * Setting text fires the password watcher, so submit becomes enabled if the value has at least
     * 8 characters.
     */
    public void setPassword(String secret) {
        passwordInput.setInputText(secret);
    }
}
