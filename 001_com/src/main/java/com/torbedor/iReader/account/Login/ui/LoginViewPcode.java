/*
 * Builds the phone-number login form: a phone field, a code field, a get-code button, a voice-code
 * button hidden at start, a submit button, and agreement checkboxes and links. Two text watchers
 * enable the get-code and submit buttons only while the inputs pass their checks. A codeRequesting
 * flag stops phone edits from touching the buttons; a code request or setGetCodeState sets it, and
 * resetGetCodeButton clears it. Submitting goes through an agreement gate, which may show a
 * presenter dialog, before phone and code reach the LoginResultListener. The owner sets the
 * presenter, the login listener and the code requester after construction; most presenter uses are
 * null-checked.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Login.model.LoginHelper;
import com.torbedor.iReader.account.Login.model.LoginStatistics;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.torbedor.iReader.ui.view.DeleteEditText;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录方式，手机号登录
 */
public class LoginViewPcode extends LinearLayout implements LoginViewCallback {
    /**
     * Wrapper field; focus and enable changes on the inner EditText go through getEditText.
     */
    private DeleteEditText phoneInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private TextView voiceButton;
    private TextView submitButton;
    /**
     * Receives LoginType.Phone with the phone text and the code-field text on each submit path;
     * while it is null, submitting does nothing.
     */
    private LoginResultListener phoneLoginListener;
    /**
     * The get-code button asks it for a code with type 0, and a confirmed voice dialog asks with
     * type 1.
     */
    private PhoneCodeRequestListener voiceCodeRequester;
    private TitleBar titleBar;
    /**
     * Created on the first valid voice-code tap and reused afterwards.
     */
    private AlertDialogController dialogController;
    private LoginPresenter presenter;
    /**
     * Lets onPageEntered send the page-enter event only once until the flag is changed again.
     */
    private boolean pageEntered;
    /**
     * While true, phone edits leave both buttons as they are; the password watcher is not gated,
     * so code-field edits still toggle submit.
     */
    private boolean codeRequesting = false; // 是否正在请求验证码
    
    /**
     * The submit agreement gate reads this checkbox; it is a different view from
     * agreementCheckBox, which setAgreementChecked updates.
     */
    private CheckBox policyCheckBox;
    private View userAgreementView;
    private View privacyPolicyView;
    private TextView userAgreementLink;
    private TextView privacyPolicyLink;
    /**
     * Its taps are pushed to the presenter's agreement state, and setAgreementChecked pulls that
     * state back into it.
     */
    private CheckBox agreementCheckBox;
    private LinearLayout agreementContainer;
    private View agreementTextView;

    // 手机号输入框文本变化监听
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after each phone edit. Get-code follows phone validity alone; submit needs a valid
        // phone and a non-empty code field. Example: a valid phone with an empty code field
        // enables only get-code.
        @Override
        public void afterTextChanged(Editable edit) {
            if (codeRequesting) {
                // 正在请求验证码过程中
                return;
            }

            boolean phoneValid = isPhoneValid();
            boolean passwordFilled = isPasswordFilled();

            // 获取验证码按钮，判断电话号码是否符合要求
            getCodeButton.setEnabled(phoneValid);
            // 提交登录按钮
            submitButton.setEnabled(phoneValid && passwordFilled);
        }
    };

    /**
     * Valid means non-empty and accepted by Util.isPhoneNumber; TextUtils.isEmpty also treats null
     * as empty.
     */
    private boolean isPhoneValid() {
        // 电话号码是否已经输入
        String phoneNumber = phoneInput.getText().toString();
        return !TextUtils.isEmpty(phoneNumber) && Util.isPhoneNumber(phoneNumber);
    }

    // 密码输入框文本变化监听
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Re-checks submit on each code-field edit with the same phone check, so whichever field
        // is filled last can complete the pair.
        @Override
        public void afterTextChanged(Editable edit) {
            // 电话号码是否已经输入
            boolean phoneNumberOK = isPhoneValid();
            boolean passwordFilled = isPasswordFilled();
            submitButton.setEnabled(phoneNumberOK && passwordFilled);
        }
    };

    /**
     * Any non-empty text counts; there is no length or digit check here.
     */
    private boolean isPasswordFilled() {
        // 密码是否已经输入
        String password = passwordInput.getText().toString();
        return !TextUtils.isEmpty(password);
    }

    // 获取验证码点击处理
    private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        // Reports the click, then asks for a type 0 code if a requester is set. It marks
        // codeRequesting first, so the buttons are left to setGetCodeState and resetGetCodeButton.
        // Focus moves to the code field in both cases.
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            LoginStatistics.reportGetCodeClick();
            if (voiceCodeRequester != null) {
                // 请求期间忽略手机号输入变化
                codeRequesting = true;
                voiceCodeRequester.requestCode(phoneInput.getText().toString(), 0);
            }

            // 默认光标在密码框
            passwordInput.requestFocus();
            BEvent.event("FeatureCode.Unreach");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Rejects an invalid phone with a toast. Otherwise it shows a confirmation dialog whose OK
     * requests a type 1 code for the number as it reads when OK is tapped.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (!isPhoneValid()) {
                APP.showToast("请输入正确手机号码");
                // Tracking is called here because the early return skips the call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (dialogController == null) {
                dialogController = new AlertDialogController();
            }
            // A new listener is set on each tap, before the dialog is shown.
            dialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object objArr) {
                    if (which == IDefaultFooterListener.EVENT_OK) {
                        voiceCodeRequester.requestCode(phoneInput.getText().toString(), 1);
                    }
                }
            });
            dialogController.showDialog(APP.getCurrActivity(), "语音验证码将以电话形式通知到您，请注意接听", "语音验证码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    // 提交按钮处理
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        // With a presenter present, the agreement required and policyCheckBox unchecked, it
        // reports state 0 and hands off to the presenter's dialog. Otherwise it reports the
        // agreement state or a plain login click and submits at once.
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // 判断隐私协议和用户协议是否勾选
            if (null != presenter && LoginStatistics.isAgreementCheckRequired() && !policyCheckBox.isChecked()) {
                LoginStatistics.reportAgreementState(0);
                // 需要显示二次弹窗提示
                presenter.showAgreementDialog(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object objArr) {
                        // Cancel only records the event; nothing is submitted.
                        if (which == IDefaultFooterListener.EVENT_CANCEL) {
                            LoginStatistics.reportAgreementDialogCancel();
                            return;
                        }
                        if (presenter == null) {
                            return;
                        }
                        // Acts only while the presenter's view is attached and its fragment still
                        // has an activity, so a late tap after leaving the page does nothing; the
                        // view is cast to LoginFragment.
                        if (presenter.isViewAttached() && ((LoginFragment) presenter.getView()).getActivity() != null) {
                            if (which == IDefaultFooterListener.EVENT_OK) {//点击同意并登录
                                LoginStatistics.reportAgreementDialogConfirm();
                                // Ticking the box lets a later submit pass the gate without
                                // showing the dialog.
                                policyCheckBox.setChecked(true);
                                if (phoneLoginListener != null) {
                                    phoneLoginListener.onLoginResult(LoginType.Phone, phoneInput.getText().toString(),
                                            passwordInput.getText().toString());
                                }
                            }
                        }
                    }
                });
                // The early return skips the tail, so tracking is called here as well.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Reached when the agreement is not required, when the box is checked, or when there
            // is no presenter.
            if (LoginStatistics.isAgreementCheckRequired()) {
                LoginStatistics.reportAgreementState(1);
            } else {
                LoginStatistics.reportLoginClick("0");
            }
            if (phoneLoginListener != null) {
                // 登录
                phoneLoginListener.onLoginResult(LoginType.Phone, phoneInput.getText().toString(),
                        passwordInput.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers (the watchers and click listeners) run before the constructor body,
        // so initView attaches non-null listeners.
        initView(context);
    }

    public LoginViewPcode(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout, looks up and wires the fields, and hides the title bar and voice button
     * by default. It then sets agreement visibility before looking up the second group of
     * agreement views.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout is attached here and the returned view is this, so
        // later plain findViewById calls find the same children.
        View view = inflater.inflate(R.layout.account_login_pcode, this);
        titleBar = view.findViewById(R.id.toolbar_layout_id);

        titleBar.setBackgroundColor(-1052689);
        titleBar.setVisibility(GONE);//默认不显示

        phoneInput = view.findViewById(R.id.account_block_phonenum_login_name);
        phoneInput.setHint(getResources().getString(R.string.login_tip_phone_number));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Caps the phone text at 20 characters.
        phoneInput.setMaxLength(20);
        phoneInput.setPassWordSetting(false);
        passwordInput = view.findViewById(R.id.account_block_phonenum_login_password);
        voiceButton = view.findViewById(R.id.account_block_phonenum_login_voice);
        submitButton = view.findViewById(R.id.account_block_phonenum_login_submit);
        getCodeButton = view.findViewById(R.id.account_block_phonenum_login_getPcd);

        getCodeButton.setOnClickListener(getCodeClickListener);
        voiceButton.setOnClickListener(voiceClickListener);
        submitButton.setOnClickListener(submitClickListener);

        // Watchers go on after the buttons are found, because each edit touches getCodeButton and
        // submitButton.
        phoneInput.addTextChangedListener(phoneWatcher);
        // 密码
        passwordInput.addTextChangedListener(passwordWatcher);

        getCodeButton.setText("获取验证码");
        // The voice entry is hidden at start, so its listener only runs if the view is shown again
        // elsewhere.
        voiceButton.setVisibility(GONE);

        agreementContainer = view.findViewById(R.id.ali_agreement_policy_content);
        policyCheckBox = view.findViewById(R.id.chb_agreement_policy);
        userAgreementLink = view.findViewById(R.id.ali_user_agreement);
        // Underlines the link text, with anti-aliasing on the paint.
        userAgreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementLink.getPaint().setAntiAlias(true);//抗锯齿
        privacyPolicyLink = view.findViewById(R.id.ali_privacy_policy);
        privacyPolicyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyLink.getPaint().setAntiAlias(true);//抗锯齿
        // Must come after agreementContainer and both links are found, because it uses them.
        refreshAgreement();

        initAgreementViews();
    }

    /**
     * Wires the second group of agreement views: the checkbox that syncs with the presenter, its
     * enlarged touch area, and the two protocol entries.
     */
    private void initAgreementViews() {
        userAgreementView = findViewById(R.id.useAgreement);
        privacyPolicyView = findViewById(R.id.privacyPolicy);
        agreementCheckBox = findViewById(R.id.Id_user_allow_check);
        agreementTextView = findViewById(R.id.Id_user_allow_tv);
        // Pushes the new checked state to the presenter and reports it; with no presenter, the tap
        // is recorded only by tracking.
        agreementCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != agreementCheckBox) {
                    if (null != presenter) {
                        presenter.setAgreementChecked(agreementCheckBox.isChecked());
                        presenter.reportClickItemResult("勾选隐私协议", agreementCheckBox.isChecked());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The label's measured width is 0 until its first layout, so the touch area is widened
        // again once that layout happens; the listener removes itself, so this runs once.
        agreementTextView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                agreementTextView.removeOnLayoutChangeListener(this);
                // 重新设置checkbox的热点区域
                LoginHelper.expandTouchArea(agreementCheckBox, Util.dipToPixel2(6), Util.dipToPixel2(6),
                        agreementTextView.getMeasuredWidth(), Util.dipToPixel2(3));
            }
        });

        // First expansion with 0 in the width slot; it holds until layout supplies the real width.
        LoginHelper.expandTouchArea(agreementCheckBox, Util.dipToPixel2(6), Util.dipToPixel2(6), 0, Util.dipToPixel2(3));
        userAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.openUseProtocol();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.openPrivacyAgreement();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 刷新用户协议和隐私协议状态
     */
    public void refreshAgreement() {
        // Can be called again by the owner. Each run with the check required installs fresh link
        // listeners in place of earlier ones; otherwise it only hides the container.
        if (LoginStatistics.isAgreementCheckRequired()) {
            agreementContainer.setVisibility(VISIBLE);
            userAgreementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != presenter) {
                        presenter.openUseProtocol();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (null != presenter) {
                        presenter.openPrivacyAgreement();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            agreementContainer.setVisibility(GONE);
        }
    }


    //配置titleBar
    public void configureTitleBar(LoginFragment loginFragment) {
        // Reads presenter before any null check, so setPresenter must come first. Only the LOGIN,
        // LoginByPhone and LoginByWx launch modes show the bar; every other mode hides it.
        switch (presenter.getLauncherFor()) {
            case LOGIN:
            case LoginByPhone:
            case LoginByWx:
                titleBar.setVisibility(VISIBLE);
                loginFragment.addThemeView(titleBar);
                titleBar.setImmersive(loginFragment.getIsImmersive());
                titleBar.setTitle("手机号登录");
                titleBar.setNavigationIconDefault();
                titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (null != presenter) {
                            presenter.onBackClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                if (null != presenter) {
                    // When the bar is shown, agreementCheckBox is synced with the presenter's
                    // stored agreement state.
                    setAgreementChecked(presenter.isAgreementChecked());
                }
                break;
            default:
                titleBar.setVisibility(GONE);
                break;
        }
    }

    public void requestPhoneFocus() {
        phoneInput.requestFocus();
    }

    /**
     * Ends the request state: clears codeRequesting, restores the default label, and re-enables
     * the button only if the current phone text is valid.
     */
    public void resetGetCodeButton(int code) {
        codeRequesting = false;
        getCodeButton.setEnabled(isPhoneValid());
        getCodeButton.setText("获取验证码");
    }

    /**
     * Puts the button under the caller's control, for example during a countdown. codeRequesting
     * stays true so phone edits can't re-enable it, and a null or empty message keeps the current
     * label.
     */
    public void setGetCodeState(boolean isRequestSms, boolean enable, String message) {
        codeRequesting = true;
        getCodeButton.setEnabled(enable);
        if (!TextUtils.isEmpty(message)) {
            getCodeButton.setText(message);
        }
    }

    public void setPhoneLoginListener(LoginResultListener phoneLoginListener) {
        this.phoneLoginListener = phoneLoginListener;
    }

    // 模拟置灰phoneinput
    public void disablePhoneInput(boolean enable) {
        // Acts on the inner EditText: it drops focus, becomes unfocusable and disabled, shows
        // greyed text, and the wrapper's clear icon is turned off.
        EditText editText = phoneInput.getEditText();
        // 去除焦点和光标
        editText.clearFocus();
        // 不可编辑
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        // 设为不可输入之后，设置不可编辑的颜色
        editText.setTextColor(getResources().getColor(R.color.color_common_text_disable));
        // 隐藏号码输入框叉号
        phoneInput.setEnabelDelete(false);
    }

    public void setVoiceCodeRequester(PhoneCodeRequestListener voiceCodeRequester) {
        this.voiceCodeRequester = voiceCodeRequester;
    }

    public void setPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Removes every "+86" occurrence; for example, "+8612345" becomes "12345". Null or
            // empty input leaves the field unchanged.
            if (phoneNumber.contains("+86")) {
                phoneNumber = phoneNumber.replace("+86", "");
            }
            phoneInput.setText(phoneNumber);
            // Puts the cursor after the last character.
            phoneInput.setSelection(phoneInput.getTextLength());
        }
    }

    public void setPresenter(LoginPresenter loginPresenter) {
        presenter = loginPresenter;
    }

    public void setPassword(String password) {
        // Null or empty input is ignored, so this cannot clear the field.
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
            passwordInput.setSelection(password.length());
        }
    }

    public void setSubmitText(String submitText) {
        submitButton.setText(submitText);
    }

    public void setPhoneText(String phoneText) {
        // Unlike setPhoneNumber, this sets the text as given, including empty, and the phone
        // watcher then re-evaluates the buttons.
        phoneInput.setText(phoneText);
    }

    public void submitLogin() {
        // Submits without the agreement gate or any statistics, reading both fields as they are
        // now.
        if (phoneLoginListener != null) {
            phoneLoginListener.onLoginResult(LoginType.Phone, phoneInput.getText().toString(),
                    passwordInput.getText().toString());
        }
    }

    @Override
    public void setAgreementChecked(boolean isChecked) {
        // Updates agreementCheckBox only; policyCheckBox, which gates submit, is left unchanged.
        if (null != agreementCheckBox) {
            agreementCheckBox.setChecked(isChecked);
        }
    }

    @Override
    public void onPageEntered() {
        // Sends enterPageEvent once. With no presenter yet, the flag stays false, so a later call
        // can still send it.
        if (presenter != null && !pageEntered) {
            presenter.enterPageEvent();
            pageEntered = true;
        }
    }

    @Override
    public void setPageEnteredFlag(boolean pageEntered) {
        this.pageEntered = !pageEntered;
    }

    public void clearInputFocus() {
        // Null checks let this run without touching fields that were never set.
        if (passwordInput != null) {
            passwordInput.clearFocus();
        }
        if (phoneInput != null) {
            phoneInput.getEditText().clearFocus();
        }
    }

    public void lockPhoneField() {
        // Disables the phone wrapper and its parent container, and also clears the parent's
        // selected state.
        phoneInput.setEnabled(false);
        ViewGroup view = (ViewGroup) (phoneInput.getParent());
        view.setSelected(false);
        view.setEnabled(false);
    }

    public String getPhoneNumber() {
        if (phoneInput != null) {
            // Returns an empty string instead of null when the field is absent.
            return phoneInput.getText();
        }
        return "";
    }

    public void hideAgreementContainer() {
        agreementContainer.setVisibility(GONE);
    }

    public void hideKeyboard() {
        // Hides the soft keyboard for both inputs in one call.
        List<View> editTextList = new ArrayList<>();
        editTextList.add(phoneInput);
        editTextList.add(passwordInput);
        Util.hideSoftKeyboard(getContext(), editTextList);
    }

}
