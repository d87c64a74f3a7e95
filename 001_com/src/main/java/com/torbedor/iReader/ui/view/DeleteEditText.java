/*
 * A composite input field that wraps an inflated EditText with a clear icon, a password-visibility
 * icon and an animated divider. A text watcher and a focus listener on the inner EditText decide
 * when the two icons show, and the focus listener also animates the divider and forwards the event
 * to an outside listener. When the input type is exactly TYPE_CLASS_PHONE, each edit is rewritten
 * into a spaced 3-4-4 layout and capped at 13 characters. getText strips those spaces, while
 * getFormatText keeps them.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.ui.R;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.utils.LOG;
import com.torbedor.iReader.tools.Util;

public class DeleteEditText extends RelativeLayout{
    private EditText mEditText;
    private ImageView mIvClear, mIvSee;
    private View mViewDivider;
    /**
     * Holds the last text written by showPhoneText, and only that method assigns it, so
     * getTextLength stays 0 until a phone reformat or truncation has happened.
     */
    private String mText;
    /**
     * Gates the visibility icon. Even with delete enabled, mIvSee is only ever shown while this is
     * true.
     */
    private boolean mIsSetPassword;
    private boolean mIsPassword;
    /**
     * Read from the enableDelete attribute with a default of true. The one-argument constructor
     * never sets it, so it stays false there and setClearView hides both icons.
     */
    private boolean mEnabelDelete;
    /**
     * Outside listener that EditTextFoucsChangedListener calls after its own icon and divider
     * work.
     */
    private View.OnFocusChangeListener mFouscChangedListener;
    private StarPasswordTransformationMethod starPasswordTransformationMethod;

    public DeleteEditText(Context context) {
        super(context);
        init();
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeleteEditText, 0, 0);
        mEnabelDelete = typedArray.getBoolean(R.styleable.DeleteEditText_enableDelete, true);
        typedArray.recycle();
        init();

    }

    /**
     * The layout must be inflated before the findViewById calls. setClearView can run before
     * mEditText is assigned because its click handler reads mEditText only when clicked.
     */
    private void init() {
        starPasswordTransformationMethod = new StarPasswordTransformationMethod();
        LayoutInflater.from(getContext()).inflate(R.layout.edittext_layout, this);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);
        mIvSee = (ImageView) findViewById(R.id.iv_see);
        mViewDivider = findViewById(R.id.view_divider);
        setClearView();
        mEditText = (EditText) findViewById(R.id.editText);
        mEditText.addTextChangedListener(new EditTextWather());
        mEditText.setOnFocusChangeListener(new EditTextFoucsChangedListener());
        // Toggles between visible and starred text. Only an input type exactly equal to
        // TYPE_CLASS_TEXT counts as visible, so any other type, phone included, is switched to
        // plain TYPE_CLASS_TEXT on the first tap.
        mIvSee.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEditText.getInputType() == InputType.TYPE_CLASS_TEXT) {
                    mIvSee.setBackgroundResource(R.drawable.login_password_close);
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEditText.setTransformationMethod(starPasswordTransformationMethod);
                } else {
                    mIvSee.setBackgroundResource(R.drawable.login_password_see);
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    mEditText.setTransformationMethod(null);
                }
                // Moves the cursor to the end of the text after the input type and transformation
                // change.
                mEditText.setSelection(mEditText.getText().toString().length());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 是否显示清除和加密图标
     **/
    private void setClearView() {
        // When disabled, both icons are hidden here. Enabling again does not show them; the focus
        // and text listeners decide their visibility.
        if (!mEnabelDelete) {
            mIvClear.setVisibility(View.GONE);
            mIvSee.setVisibility(View.GONE);
        } else {
            mIvClear.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mEditText.setText("");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 手机号替换格式，手机号3-4-4
     **/
    private void showPhoneText(CharSequence s, int start, int before) {
        if (s == null || s.length() == 0) {
            return;
        }

        // Rebuilds the text without stray spaces, keeping a space only at input index 3 or 8. When
        // the builder reaches length 4 or 9 without a trailing space, a space is put before the
        // last character, so "13812345678" becomes "138 1234 5678".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                builder.append(s.charAt(i));
                if ((builder.length() == 4 || builder.length() == 9) && builder.charAt(builder.length() - 1) != ' ') {
                    builder.insert(builder.length() - 1, ' ');
                }
            }
        }

        // The default cursor position is just after the edited character. The branches below shift
        // it across an inserted or removed space.
        int index = start + 1;
        // setText re-enters onTextChanged. On that second pass the builder equals s, so this
        // branch does not repeat.
        if (!builder.toString().equals(s.toString())) {

            if (builder.length() == 0) {
                return;
            }
            mText = builder.toString();
            mEditText.setText(builder.toString());
            try {
                if (builder.length() <= start) {
                    index = builder.length() - 1;
                } else {
                    if (builder.charAt(start) == ' ') {
                        // Typing the fourth digit into "138" gives s="1381", start=3, before=0.
                        // The builder "138 1" has a space at 3, so the index goes from 4 to 5, the
                        // end. Deleting the space in "138 1234" (start=3, before=1) re-adds it,
                        // and the index drops to 3.
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                }
                mEditText.setSelection(index);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }

        } else if (builder.length() > 13) {
            mText = builder.substring(0, 13);
            mEditText.setText(mText);
            mEditText.setSelection(13);
        }

    }


    public void addTextChangedListener(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * 获取文本，带空格
     **/
    public String getFormatText() {
        return mEditText.getText().toString();
    }

    /**
     * Returns the text with every space removed, for example "138 1234 5678" becomes
     * "13812345678". Empty text is returned as is.
     */
    public String getText() {
        String text = mEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll(" ", "");
        }
        return text;
    }

    public int getTextLength() {
        return TextUtils.isEmpty(mText) ? 0 : mText.length();
    }

    /**
     * Stores the flag and reruns setClearView, which only hides icons or attaches the clear
     * handler.
     */
    public void setEnabelDelete(boolean enabelDelete) {
        this.mEnabelDelete = enabelDelete;
        setClearView();
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    public void setInputType(int type) {
        try {
            mEditText.setInputType(type);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Switches only the transformation; the input type is left unchanged.
     */
    public void setIsPassword(boolean isPassword) {
        this.mIsPassword = isPassword;
        if (isPassword) {
            mEditText.setTransformationMethod(starPasswordTransformationMethod);

        } else {
            mEditText.setTransformationMethod(null);
        }

    }


    /**
     * Replaces every existing input filter with a single length filter.
     */
    public void setMaxLength(int length) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setPassWordSetting(boolean isPassWordSetting) {
        this.mIsSetPassword = isPassWordSetting;
    }

    /**
     * An out-of-range position is caught and logged instead of thrown.
     */
    public void setSelection(int selection) {
        try {
            mEditText.setSelection(selection);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
    }

    public void setSingleLine(boolean singleLine) {
        mEditText.setSingleLine(singleLine);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }


    public void setTextFoucsChangedListener(View.OnFocusChangeListener textFoucsChanged) {
        this.mFouscChangedListener = textFoucsChanged;
    }

    private class EditTextFoucsChangedListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(final View v, boolean hasFocus) {
            // With focus, each icon shows only for non-empty text; losing focus hides it. The
            // visibility icon also requires mIsSetPassword.
            if (mEnabelDelete) {
                if (mIvClear != null) {
                    if (hasFocus) {
                        int visibility = mEditText.getText().length() > 0 ? View.VISIBLE : View.GONE;
                        mIvClear.setVisibility(visibility);
                    } else {
                        mIvClear.setVisibility(View.GONE);
                    }
                }
                if (mIvSee != null && mIsSetPassword) {
                    if (hasFocus) {
                        int visibility = mEditText.getText().length() > 0 ? View.VISIBLE : View.GONE;
                        mIvSee.setVisibility(visibility);
                    } else {
                        mIvSee.setVisibility(View.GONE);
                    }
                }
            }
            // The target divider width is the screen width in pixels minus 40 dp converted by
            // Util.dipToPixel2.
            final int maxWidth = DeleteEditText.this.getContext().getResources().getDisplayMetrics().widthPixels - Util
                    .dipToPixel2(40);
            ValueAnimator animator;
            // On focus the divider becomes visible and grows from 0 to maxWidth. On blur it is set
            // GONE and its width animates from maxWidth to 0, over 200 ms in both cases.
            if (hasFocus) {
                animator = ValueAnimator.ofInt(0, maxWidth);
                mViewDivider.setVisibility(View.VISIBLE);
            } else {
                animator = ValueAnimator.ofInt(maxWidth, 0);
                mViewDivider.setVisibility(View.GONE);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes each animated width straight into the divider's layout params, and
                    // requestLayout applies it.
                    int value = (int) animation.getAnimatedValue();
                    mViewDivider.getLayoutParams().width = value;
                    mViewDivider.requestLayout();
                }
            });
            animator.setDuration(200);
            animator.start();

            // The outside listener always runs after the icon and divider updates, on every focus
            // change.
            if (mFouscChangedListener != null) {
                mFouscChangedListener.onFocusChange(v, hasFocus);
            }
        }
    }


    private class EditTextWather implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mEnabelDelete) {
                // Icons react to text changes only while the EditText holds focus.
                if (mIvClear != null && mEditText.isFocused()) {
                    int visibility = s.length() > 0 ? View.VISIBLE : View.GONE;
                    mIvClear.setVisibility(visibility);
                }
                if (mIvSee != null && mEditText.isFocused() && mIsSetPassword) {
                    int visibility = s.length() > 0 ? View.VISIBLE : View.GONE;
                    mIvSee.setVisibility(visibility);
                }
            }
            // Phone formatting runs only when the input type equals TYPE_CLASS_PHONE exactly;
            // combined flags skip it.
            if (mEditText.getInputType() == InputType.TYPE_CLASS_PHONE) {
                showPhoneText(s, start, before);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
