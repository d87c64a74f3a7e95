/*
 * A change-password form that takes the old and new password and passes both to a
 * LoginCredentialsCallback. Its submit button is enabled only while both fields are filled and the
 * new password has at least eight characters. initView inflates the layout, caps both field
 * lengths and attaches one shared text watcher to both fields, so every edit re-runs canSubmit and
 * updates the button. The callback is reached either by tapping the button or by calling submit(),
 * and nothing is sent until setChangePwdListener has supplied a listener.
 */
package com.torbedor.iReader.account.Login.ui;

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

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.DeleteEditText;

public class LoginViewChangePwdByPwd extends LinearLayout {

    private DeleteEditText oldPwdEdit;
    private DeleteEditText newPwdEdit;
    private Button submitButton;
    private LoginCredentialsCallback changePwdListener;

    /**
     * Both fields share this one watcher, so an edit in either field re-checks the whole form, not
     * just the field that changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with an old password entered and a 7-character new password the button is
            // disabled, and typing an 8th character enables it. Until the first edit, the button
            // keeps the enabled state the layout gave it.
            if (canSubmit()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private OnClickListener submitClickListener = new OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only the submit button is registered with this listener, so the check passes for
            // every click it receives. The click goes to analytics whether or not a callback is
            // set.
            if (v.equals(submitButton)) {
                if (changePwdListener != null) {
                    changePwdListener.onCredentials(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Marks the field's parent as selected while the field is enabled and focused, so a selector
     * on the container can highlight the active row. Losing focus clears the selection.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ((ViewGroup) v.getParent()).setSelected(v.isEnabled() && hasFocus);
        }
    };

    /**
     * 判断当前是否可以提交
     */
    private boolean canSubmit() {
        String oldpwd = oldPwdEdit.getText().toString();
        String pwd = newPwdEdit.getText().toString();
        // The new field is capped at 16 characters, so an accepted new password is 8 to 16
        // characters long. The old password only has to be non-empty.
        return !TextUtils.isEmpty(pwd) && pwd.length() >= 8 && !TextUtils.isEmpty(oldpwd);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_changepwd_bypwd, this);

        oldPwdEdit = (DeleteEditText)findViewById(R.id.account_block_password_change_oldpwd);
        oldPwdEdit.setMaxLength(20);
        oldPwdEdit.setHint("输入原密码");

        newPwdEdit = (DeleteEditText)findViewById(R.id.account_block_password_change_newpwd);
        newPwdEdit.setMaxLength(16);
        newPwdEdit.setHint("输入新密码");

        submitButton = (Button)findViewById(R.id.account_block_password_change_submit);

        newPwdEdit.addTextChangedListener(textWatcher);
        oldPwdEdit.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(submitClickListener);

        oldPwdEdit.setOnFocusChangeListener(focusListener);
        newPwdEdit.setOnFocusChangeListener(focusListener);
        // The submit background comes from the theme manager rather than the layout, so it follows
        // the current theme.
        submitButton.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.login_submit_selector));
    }

    public LoginViewChangePwdByPwd(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewChangePwdByPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置密码修改监听
     */
    public void setChangePwdListener(LoginCredentialsCallback l) {
        changePwdListener = l;
    }

    /**
     * Sends the current field contents without consulting canSubmit, so a direct caller gets
     * whatever is typed, including empty strings.
     */
    public void submit() {
        if (changePwdListener != null) {
            changePwdListener.onCredentials(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
        }
    }

}
