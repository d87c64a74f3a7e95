/*
 * Builds a settings row made of a text label and a SwitchButton. Tapping anywhere on the row flips
 * the switch, and each switch change is forwarded to a CheckListener. init inflates the layout and
 * takes the label and switch as the first and second children, so the layout must keep that order.
 * The click and checked-change listeners and the background resource are attached only by
 * setLabelRes or setLabelText, not by setTitleText or setTitleRes.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.listener.CheckListener;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.ui.extension.view.SwitchButton;

public class Line_CheckBox extends ABSPluginView {
    private TextView labelView;
    private SwitchButton switchButton;
    private CheckListener checkListener;

    public Line_CheckBox(Context context) {
        this(context, null);
    }

    /**
     * A tap on any part of the row inverts the switch's current checked state.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            switchButton.setChecked(!switchButton.isChecked(), true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @SensorsDataInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // With no listener set, the change only updates the switch itself.
            if (checkListener != null)
                checkListener.onCheck(Line_CheckBox.this, isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    /**
     * Runs again on each label update. Listeners are replaced rather than added, so repeated calls
     * do not duplicate callbacks.
     */
    private void bindListeners() {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
        switchButton.setOnCheckedChangeListener(checkedChangeListener);
        setOnClickListener(clickListener);
    }

    public void setLabelRes(int label) {
        bindListeners();
        labelView.setText(label);
    }

    public void setLabelText(String label) {
        bindListeners();
        labelView.setText(label);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public Line_CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftIcon(int resId) {
        // A resource id of 0 leaves the label's current drawables as they are. Otherwise the
        // bitmap is shown at its own pixel size as the left drawable.
        if (resId != 0) {
            Bitmap bg = VolleyLoader.getInstance().get(getContext(), resId);
            Drawable drawable = new BitmapDrawable(bg);
            drawable.setBounds(0, 0, bg.getWidth(), bg.getHeight());
            labelView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        APP.getLayoutInflater(context).inflate(R.layout.plugin_view_check_line, this, true);
        super.init(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        // Child order comes from the inflated layout: index 0 must be the label and index 1 the
        // switch.
        labelView = (TextView) getChildAt(0);
        switchButton = (SwitchButton) getChildAt(1);
        if (mSubjectColor != 0) {
            labelView.setTextColor(mSubjectColor);
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        a.recycle();
    }

    public void setCheckListener(CheckListener listener) {
        checkListener = listener;
    }

    public void setTitleText(String title) {
        // Changes the text only. Unlike setLabelText, it does not attach the listeners or
        // background.
        labelView.setText(title);
    }

    public void setTitleRes(int title) {
        labelView.setText(title);
    }

    public void setReserved(int reserved) {
    }

    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
        // A color of 0 is treated as unset and keeps the label's current text color.
        if (mSubjectColor != 0) {
            labelView.setTextColor(mSubjectColor);
        }
    }
}
