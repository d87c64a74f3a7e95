/*
 * Shows a phone-number and verification-code login form, enables its buttons only when the input
 * is valid, and passes requests to callbacks and a presenter supplied by the owner. The owner must
 * call setPresenter, setCodeCallback and setLoginCallback after construction; until then most
 * clicks only record analytics. Text watchers on both inputs recompute the get-code and submit
 * buttons, but mHasCodeCountingDown, set when a code is requested and cleared by resetCodeButton,
 * stops the phone watcher during a countdown. Submitting may first go through an agreement dialog,
 * and two separate checkboxes hold agreement state.
 */
package com.dorvadex.account.Login.ui;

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

import com.dj.speed.R;
import com.dorvadex.account.LoginType;
import com.dorvadex.account.Login.model.LoginLayoutHelper;
import com.dorvadex.account.Login.model.LoginTracker;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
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
 * 手机验证码登录View
 */
public class LoginViewPcode extends LinearLayout implements AgreementCheckListener {

    private TitleBar titleBar;
    private DeleteEditText  phoneInput;
    private EditText        codeInput;
    private TextView      getCodeButton;
    private TextView      voiceButton;
    private TextView      submitButton;
    /**
     * Created on the first voice-code click and reused afterwards; each click installs a fresh
     * result listener on it.
     */
    private AlertDialogController mVoicePcodeDialogController;
    private VerifyCodeCallback        mPcodeCallBack;
    private LoginSubmitCallback mLoginSubmitCallback;
    private LoginPresenter mLoginPresenter;
    /**
     * True from a code request until resetCodeButton; while true, phone edits no longer change the
     * get-code or submit button, so the countdown label and state set by setCodeButtonState are
     * not overwritten.
     */
    private boolean mHasCodeCountingDown = false;
    
    // 用户协议视图
    private LinearLayout  mUserAgreementContent;
    /**
     * This box gates submission in mSubmitListener; it is ticked programmatically when the user
     * accepts the agreement dialog.
     */
    private CheckBox      mCheckAgreementPolicy;
    /**
     * This box is kept in step with the presenter: clicks push its state there, and
     * setAgreementChecked and setupTitle pull it back.
     */
    private CheckBox      mCheckAllowAgreement;
    private View          mUserAgreementView;
    private View          mPrivacyAgreementView;
    private View          mVAllowAgreement;
    private TextView      mTvUserAgreement;
    private TextView      mTvPrivacyAgreement;

    public LoginViewPcode(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewPcode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Watches the phone field; it re-enables get-code from phone validity alone, and submit only
     * when the code is also non-empty.
     */
    private TextWatcher mUidListener =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // During a countdown both buttons are left as they are, so editing the phone number
            // also leaves submit unchanged until resetCodeButton.
            if(mHasCodeCountingDown){
                return;
            }
            boolean phoneValid = isPhoneValid();
            boolean codeValid = isCodeFilled();
            getCodeButton.setEnabled(phoneValid);
            submitButton.setEnabled(phoneValid && codeValid);
        }
    };

    /**
     * Unlike the phone watcher, this one ignores the countdown flag, so typing a code can enable
     * submit mid-countdown if the phone is valid.
     */
    private TextWatcher mCodeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean phoneValid = isPhoneValid();
            boolean codeValid = isCodeFilled();
            submitButton.setEnabled(phoneValid && codeValid);
        }
    };

    /**
     * Requests a text code (mode 0 in onRequestCode; the voice path passes 1) and moves focus to
     * the code field.
     */
    private OnClickListener mGetCodeListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            LoginTracker.trackGetCodeClick();
            // The countdown flag is only raised when a callback exists to send the request;
            // without one, the button stays governed by the phone watcher.
            if(mPcodeCallBack != null) {
                mHasCodeCountingDown = true;
                mPcodeCallBack.onRequestCode(phoneInput.getInputText().toString(), 0);
            }
            codeInput.requestFocus();
            BEvent.event("FeatureCode.Unreach");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    
    private View.OnClickListener mVoiceListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Validation happens here rather than by disabling the button, so an invalid number
            // gives a toast and no dialog.
            if(!isPhoneValid()){
                APP.showToast("请输入正确手机号码" );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if(mVoicePcodeDialogController == null){
                mVoicePcodeDialogController = new AlertDialogController();
            }
            mVoicePcodeDialogController.setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object obj) {
                    // Only result 11 from the confirmation dialog triggers the voice-code request;
                    // any other result does nothing.
                    if(which == 11){
                        mPcodeCallBack.onRequestCode(phoneInput.getInputText().toString(), 1);
                    }
                }
            });
            mVoicePcodeDialogController.showDialog(APP.getCurrActivity(), "语音验证码将以电话形式通知到您，请注意接听", "语音验证码");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private OnClickListener mSubmitListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The agreement dialog is shown only when a presenter exists, the agreement feature is
            // on and the gating box is unchecked; otherwise control falls through to a direct
            // submit.
            if(mLoginPresenter != null && LoginTracker.isAgreementEnabled() && !mCheckAgreementPolicy.isChecked()){
                LoginTracker.trackAgreementDialog(0);
                mLoginPresenter.showAgreementDialog(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object obj) {
                        // Result 12 is the refusal path noted below; it returns before the
                        // presenter checks, so refusal is tracked even if the view has been
                        // detached.
                        if (which == 12){
                            // 用户拒绝阅读
                            LoginTracker.trackAgreementRefused();
                            return;
                        }
                        // The presenter is read again when the dialog answers, because
                        // setPresenter may have replaced it while the dialog was open.
                        if (mLoginPresenter == null) {
                            return;
                        }
                        // Submitting is skipped if the presenter's view is gone or has no
                        // activity, so a dialog answered after the screen closed has no effect.
                        if (mLoginPresenter.isViewAttached() && mLoginPresenter.getView().getActivity() != null) {
                            if(which == 11){
                                /**
                                 * 上报事件
                                 */
                                LoginTracker.trackAgreementAgreed();
                                mCheckAgreementPolicy.setChecked(true);
                                if (mLoginSubmitCallback != null) {
                                    mLoginSubmitCallback.onLoginSubmit(LoginType.Phone, phoneInput.getInputText().toString(), codeInput.getText().toString());
                                }
                            }
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Direct submits are tracked differently depending on whether the agreement feature is
            // on: dialog event with 1 versus submit event with "0".
            if(LoginTracker.isAgreementEnabled()){
                LoginTracker.trackAgreementDialog(1);
            }else{
                LoginTracker.trackSubmit("0");
            }
            if(mLoginSubmitCallback != null){
                mLoginSubmitCallback.onLoginSubmit(LoginType.Phone, phoneInput.getInputText().toString(), codeInput.getText().toString());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * A number must be non-empty and pass Util.isPhoneNumber; the max length set in initView caps
     * input at 20 characters.
     */
    private boolean isPhoneValid() {
        String username = phoneInput.getInputText().toString();
        return !TextUtils.isEmpty(username) && Util.isPhoneNumber(username);
    }

    /**
     * Only emptiness is checked; any non-empty code, regardless of length, counts as filled.
     */
    private boolean isCodeFilled() {
        String code = codeInput.getText().toString();
        return !TextUtils.isEmpty(code);
    }

    /**
     * Inflates the layout into this view, then binds inputs, buttons and agreement widgets.
     * updateAgreementVisibility must come after the agreement content and both text views are
     * found, since it dereferences them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_login_pcode, this);

        this.titleBar = this.findViewById(R.id.toolbar_layout_id);
        // The title bar starts hidden; setupTitle shows it for certain login types.
        titleBar.setVisibility(GONE);
        phoneInput = this.findViewById(R.id.account_block_phonenum_login_name);
        phoneInput.setHint(this.getResources().getString(R.string.login_tip_phone_number));
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setMaxLength(20);

        codeInput = this.findViewById(R.id.account_block_phonenum_login_password);
        voiceButton = this.findViewById(R.id.account_block_phonenum_login_voice);
        submitButton = this.findViewById(R.id.account_block_phonenum_login_submit);
        getCodeButton = this.findViewById(R.id.account_block_phonenum_login_getPcd);
        getCodeButton.setOnClickListener(mGetCodeListener);
        voiceButton.setOnClickListener(mVoiceListener);
        submitButton.setOnClickListener(mSubmitListener);
        phoneInput.addTextWatcher(mUidListener);
        codeInput.addTextChangedListener(mCodeListener);

        getCodeButton.setText("获取验证码");
        // 隐藏语音验证码按钮
        voiceButton.setVisibility(View.GONE);
        
        mUserAgreementContent = findViewById(R.id.ali_agreement_policy_content);
        mCheckAgreementPolicy = findViewById(R.id.chb_agreement_policy);
        mTvUserAgreement = findViewById(R.id.ali_user_agreement);
        mTvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvUserAgreement.getPaint().setAntiAlias(true);
        mTvPrivacyAgreement = findViewById(R.id.ali_privacy_policy);
        mTvPrivacyAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvPrivacyAgreement.getPaint().setAntiAlias(true);
        updateAgreementVisibility();
        initAgreement();
    }

    /**
     * Wires the second agreement checkbox and the two agreement links. The checkbox's touch area
     * is sized twice: once now with zero text width, and again after the first layout with the
     * measured width of its label.
     */
    private void initAgreement(){
        mUserAgreementView = findViewById(R.id.useAgreement);
        mPrivacyAgreementView = findViewById(R.id.privacyPolicy);

        //设置是否同意协议
        mCheckAllowAgreement = findViewById(R.id.Id_user_allow_check);
        mVAllowAgreement = findViewById(R.id.Id_user_allow_tv);
        mCheckAllowAgreement.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The presenter is told the new state after the click has toggled the box, so
                // isChecked already returns the new value.
                if (mCheckAllowAgreement != null && mLoginPresenter !=  null ){
                    mLoginPresenter.setAgreementChecked(mCheckAllowAgreement.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mVAllowAgreement.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The listener removes itself first so the bounds are adjusted only once, on the
                // first layout after measurement.
                mVAllowAgreement.removeOnLayoutChangeListener(this);
                // 按协议文字的宽度调整勾选框区域
                LoginLayoutHelper.adjustCheckBoxBounds(mCheckAllowAgreement, Util.dipToPixel2(6),
                    Util.dipToPixel2(6), mVAllowAgreement.getMeasuredWidth(),
                    Util.dipToPixel2(3));
            }
        });

        // Runs before layout, when the label's measured width is not known, hence the 0 width; the
        // layout listener above corrects it.
        LoginLayoutHelper.adjustCheckBoxBounds(mCheckAllowAgreement, Util.dipToPixel2(6),
            Util.dipToPixel2(6), 0,
            Util.dipToPixel2(3));
        mUserAgreementView.setOnClickListener(
            new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mLoginPresenter != null) {
                        mLoginPresenter.openUserProtocol();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        );
        mPrivacyAgreementView.setOnClickListener(
            new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mLoginPresenter != null) {
                        mLoginPresenter.openPrivacyPolicy();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        );
    }
    /**
     * Mirrors presenter state onto the box without firing its click listener, so no update loops
     * back to the presenter.
     */
    @Override
    public void setAgreementChecked(boolean checked) {
        if (mCheckAllowAgreement !=null){
            mCheckAllowAgreement.setChecked(checked);
        }
    }

    /**
     * Hides the soft keyboard for whichever of the two inputs currently holds it.
     */
    public void hideKeyboard() {
        List<View> inputList = new ArrayList<>();
        inputList.add(phoneInput);
        inputList.add(codeInput);
        Util.hideSoftKeyboard(getContext(), inputList);
    }

    /**
     * Besides the field itself, the containing group is cleared of selected and enabled so it
     * shows as inactive too.
     */
    public void disablePhoneInput() {
        phoneInput.setEnabled(false);
        ViewGroup phoneParent = ((ViewGroup) phoneInput.getParent());
        phoneParent.setSelected(false);
        phoneParent.setEnabled(false);
    }

    public void clearInputFocus() {
        if(codeInput != null) {
            codeInput.clearFocus();
        }
        if(phoneInput != null) {
            phoneInput.clearInputFocus();
        }
    }

    /**
     * Returns an empty string rather than null when the field is absent.
     */
    public String getPhoneNumber() {
        if(phoneInput != null) {
            return phoneInput.getTextString();
        }
        return "";
    }
    
    public void hideAgreement(){
        mUserAgreementContent.setVisibility(View.GONE);
    }

    /**
     * Reads the agreement feature switch each time it is called, so callers can re-run it after
     * that switch changes; the link listeners are only attached when the block is shown.
     */
    public void updateAgreementVisibility() {
        if (LoginTracker.isAgreementEnabled()){
            mUserAgreementContent.setVisibility(View.VISIBLE);
            mTvUserAgreement.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mLoginPresenter != null) {
                        mLoginPresenter.openUserProtocol();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mTvPrivacyAgreement.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mLoginPresenter != null) {
                        mLoginPresenter.openPrivacyPolicy();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else{
            mUserAgreementContent.setVisibility(View.GONE);
        }
    }

    /**
     * Requires setPresenter to have been called first: the switch reads the presenter's login type
     * without a null check. For the three listed types the bar is shown, themed by the fragment,
     * given a back action, and the agreement box is resynced.
     */
    public void setupTitle(LoginFragment mLoginFragment) {
        switch (mLoginPresenter.getLoginType()) {
            case LoginByWx:
            case LOGIN:
            case LoginByPhone:
                titleBar.setVisibility(VISIBLE);
                mLoginFragment.addThemeView(titleBar);
                titleBar.setImmersive(mLoginFragment.getIsImmersive());
                titleBar.setTitle("手机号登录");
                titleBar.setNavigationIconDefault();
                titleBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mLoginPresenter != null) {
                            mLoginPresenter.goBack();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // 同步协议勾选状态
                if (mLoginPresenter != null) {
                    setAgreementChecked(mLoginPresenter.isAgreementChecked());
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
     * Ends the countdown state and restores the default label; the button is enabled only if the
     * current number is valid. The argument is not read.
     */
    public void resetCodeButton(int unbindLoginType) {
        mHasCodeCountingDown = false;
        boolean phoneValid = isPhoneValid();
        getCodeButton.setEnabled(phoneValid);
        getCodeButton.setText("获取验证码");
    }

    /**
     * Puts the button in countdown mode; an empty or null text keeps the current label, so callers
     * can toggle enabled without relabeling. The show flag is not read.
     */
    public void setCodeButtonState(boolean show, boolean enabled, String text) {
        mHasCodeCountingDown = true;
        getCodeButton.setEnabled(enabled);
        if(!TextUtils.isEmpty(text)){
            getCodeButton.setText(text);
        }
    }

    /**
     * Removes every "+86" occurrence before filling the field, so "+86123" becomes "123"; null or
     * empty input leaves the field untouched, and the cursor is placed at the end.
     */
    public void setPhoneNumber(String phone) {
        if(!TextUtils.isEmpty(phone)) {
            if(phone.contains("+86")){
                phone = phone.replace("+86", "");
            }
            phoneInput.setInputText(phone);
            phoneInput.setSelection(phoneInput.getTextLength());
        }
    }

    public void setLoginCallback(LoginSubmitCallback callback) {
        mLoginSubmitCallback = callback;
    }

    /**
     * Makes the inner edit text non-focusable, disabled and greyed, and hides its delete control.
     * The lock argument is not read, so calling it always locks.
     */
    public void setPhoneLocked(boolean lock) {
        EditText edit = phoneInput.getEditText();
        edit.clearFocus();
        edit.setFocusable(false);
        edit.setEnabled(false);
        edit.setFocusableInTouchMode(false);
        edit.setTextColor(getResources().getColor(R.color.color_common_text_disable));
        phoneInput.setDeleteEnabled(false);
    }

    public void setCodeCallback(VerifyCodeCallback pcodeCallBack) {
        mPcodeCallBack = pcodeCallBack;
    }

    public void setPresenter(LoginPresenter mLoginPresenter) {
        this.mLoginPresenter = mLoginPresenter;
    }

    /**
     * An empty or null code leaves the field as it is; otherwise the cursor goes to the end, and
     * the code watcher reevaluates submit.
     */
    public void setCodeInput(String code) {
        if(!TextUtils.isEmpty(code)) {
            codeInput.setText(code);
            codeInput.setSelection(code.length());
        }
    }

    /**
     * Unlike setPhoneNumber, the text is set as given, with no prefix stripping or empty check.
     */
    public void setPhoneText(String phoneText) {
        phoneInput.setInputText(phoneText);
    }

    public void setSubmitText(String submitText) {
        submitButton.setText(submitText);
    }

    /**
     * Submits directly without the agreement check or analytics that the submit button performs.
     */
    public void onSubmit() {
        if(mLoginSubmitCallback!=null){
            mLoginSubmitCallback.onLoginSubmit(LoginType.Phone, phoneInput.getInputText().toString(), codeInput.getText().toString());
        }
    }
}
