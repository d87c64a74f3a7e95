/*
 * Shows a form with an old-password field and a new-password field, plus a submit button. The
 * button is enabled only while isInputValid holds, and it is rechecked after every edit of either
 * field. Submitting, by tap or by calling submit(), passes both strings to the PwdChangeListener
 * set by the owner, and nothing happens if no listener is set. Focusing a field marks its parent
 * as selected.
 */
package com.dorvadex.account.Login.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.DeleteEditText;

/**
 * 更改密码流程中，密码修改页
 */
public class LoginViewChangePwdByPwd extends LinearLayout {

    private DeleteEditText newPwdEdit;
    private DeleteEditText oldPwdEdit;
    private Button submitButton;
    private PwdChangeListener listener;

    public LoginViewChangePwdByPwd(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewChangePwdByPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The new password needs at least 8 characters and the old one must be non-empty. For example,
     * old "a" with new "abcdefg" (7 characters) gives false, while new "abcdefgh" gives true.
     */
    private boolean isInputValid() {
        String oldPwd = oldPwdEdit.getTextContent().toString();
        String newPwd = newPwdEdit.getTextContent().toString();

        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 8) {
            return false;
        }
        if (TextUtils.isEmpty(oldPwd)) {
            return false;
        }

        return true;
    }

    /**
     * 监听 密码输入框的 输入事件
     */
    private TextWatcher pwdWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            // The button stays disabled until the first edit, because validity is computed only
            // here.
            if (isInputValid()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    };

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_changepwd_bypwd, this);
        oldPwdEdit = (DeleteEditText) findViewById(R.id.account_block_password_change_oldpwd);
        // The old-password field is capped at 20 characters and the new one at 16. The new
        // password therefore has 8 to 16 characters when the button is enabled.
        oldPwdEdit.setMaxLength(20);
        oldPwdEdit.setHintText("输入原密码");
        newPwdEdit = (DeleteEditText) findViewById(R.id.account_block_password_change_newpwd);
        newPwdEdit.setMaxLength(16);
        newPwdEdit.setHintText("输入新密码");
        submitButton = (Button) findViewById(R.id.account_block_password_change_submit);
        // One watcher instance serves both fields, so an edit in either rechecks both.
        newPwdEdit.addTextWatcher(pwdWatcher);
        oldPwdEdit.addTextWatcher(pwdWatcher);
        submitButton.setOnClickListener(submitClickListener);
        oldPwdEdit.setOnFocusChangeListener(focusListener);
        newPwdEdit.setOnFocusChangeListener(focusListener);
        // The button background comes from ThemeManager instead of the layout.
        submitButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.login_submit_selector));
    }

    private OnClickListener submitClickListener = new OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            // Only clicks on submitButton submit, but analytics tracking runs for every click.
            if (arg0.equals(submitButton)) {
                if (listener != null) {
                    listener.onSubmit(oldPwdEdit.getTextContent().toString(), newPwdEdit.getTextContent().toString());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    };

    /**
     * Submits just like a tap but does not check isInputValid or the button's enabled state.
     */
    public void submit() {
        if (listener != null) {
            listener.onSubmit(oldPwdEdit.getTextContent().toString(), newPwdEdit.getTextContent().toString());
        }
    }

    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        // Selects the field's parent only while the field is both enabled and focused. The parent
        // must be a ViewGroup, or the cast fails.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ((ViewGroup) v.getParent()).setSelected(v.isEnabled() && hasFocus);
        }
    };

    /**
     * Replaces any earlier listener. Passing null turns submissions off.
     */
    public void setListener(PwdChangeListener listener) {
        this.listener = listener;
    }


}
