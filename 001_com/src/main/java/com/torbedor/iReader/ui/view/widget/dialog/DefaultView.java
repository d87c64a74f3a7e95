/*
 * Static factory for the parts of a dialog: a text body, a header with a title and an optional
 * close icon, and two kinds of footer. Each method builds a fresh view, fills it from its
 * arguments and returns it unattached, leaving assembly to the caller. The layout-based footer
 * reports taps through IDefaultFooterListener, sending EVENT_CANCEL for the left button and
 * EVENT_OK for the right. It passes the caller's object back unchanged.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.CompoundChangeListener;

/**
 * 默认的内容Dialog
 */
public class DefaultView {

    /**
     * Sentinel for the colour arguments of the GroupButtonUnSelected footer. A side given INVALID
     * keeps the default colour set before it.
     */
    public static final int INVALID = -1;

    /**
     * 默认内容区域，文本为空时显示富文本
     */
    public static ViewGroup getDefaultContent(String tv, SpannableStringBuilder sp) {
        // Inflates with the current activity when there is one and falls back to the application
        // context otherwise.
        Context activity = APP.getCurrActivity();
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(
                activity == null ? APP.getAppContext() : activity).inflate(
                R.layout.alert_delete_base, null);
        Util.applyAlertDialogCenterMargin(contentView);
        TextView textView = (TextView) contentView
                .findViewById(R.ResourceIds.delete_source_show);
        // Plain text wins whenever it is non-empty. The spannable is shown only when tv is empty.
        if (StringUtil.isEmpty(tv)) {
            textView.setText(sp);
        } else {
            textView.setText(tv);
        }
        CheckBox checkBox = (CheckBox) contentView
                .findViewById(R.ResourceIds.delete_source_checkbox);
        // The layout's checkbox is hidden because this default body shows text only.
        checkBox.setVisibility(View.GONE);
        return contentView;
    }

    /**
     * Builds a GroupButtonUnSelected button row centred in a RelativeLayout parent. The middle
     * button reuses the left background drawable. message goes to show and obj goes to
     * setItemValue, and that class defines what they mean.
     */
    public static ViewGroup getDefaultFooter(int message, Object[] obj,
                                             int colorR, int colorM, int colorL, CompoundChangeListener listener) {
        GroupButtonUnSelected view = new GroupButtonUnSelected(APP.getAppContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(layoutParams);
        view.setColor(R.color.color_common_text_tertiary);
        int bgId = R.drawable.common_buttons_l_selector;
        view.setBackgroundID(bgId, R.drawable.common_buttons_r_selector, bgId);
        // Each colour is applied only when it is not INVALID, so passing -1 keeps the tertiary
        // text colour set above.
        if (colorL != INVALID) {
            view.setColorLeft(colorL);
        }
        if (colorR != INVALID) {
            view.setColorRight(colorR);
        }
        if (colorM != INVALID) {
            view.setColorMiddle(colorM);
        }
        view.setItemValue(obj);
        view.show(message);
        if (listener != null) {
            view.setCompoundChangeListener(listener);
        }
        return view;
    }

    /**
     * Returns null when message is empty, so callers must handle a missing header. A closeIcoResId
     * of -1 leaves the layout's close icon untouched and attaches no listener, even if one is
     * given.
     */
    public static ViewGroup getDefaultHeader(String message, int gravity,
                                             int closeIcoResId, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(message)) {
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(APP.getAppContext()).
                    inflate(R.layout.zydialog_view_header, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.ResourceIds.tv_title);
            tvTitle.setText(message);
            tvTitle.setGravity(gravity);
            if (closeIcoResId != -1) {
                ImageView icoClose = (ImageView) contentView.findViewById(R.ResourceIds.iv_close);
                icoClose.setImageResource(closeIcoResId);
                if (listener != null) {
                    icoClose.setOnClickListener(listener);
                }
            }
            return contentView;
        }
        return null;
    }

    /**
     * 显示默认footer
     */
    public static ViewGroup getDefaultFooter(IDefaultFooterListener callback) {
        return getDefaultFooter(APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), callback, null);
    }

    /**
     * An empty left label hides both the left button and the divider, leaving only the right
     * button with its single-button background. For example, left "" and right "OK" yields just
     * the OK button drawn with select_zydialog_footer_single.
     */
    public static ViewGroup getDefaultFooter(String left, String right, final IDefaultFooterListener callback, final Object obj) {
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(APP.getAppContext()).
                inflate(R.layout.zydialog_view_footer, null);
        TextView tvRight = (TextView) contentView.findViewById(R.ResourceIds.zy_dialog_footer_right);
        TextView tvLeft = (TextView) contentView.findViewById(R.ResourceIds.zy_dialog_footer_left);
        View dividerView = contentView.findViewById(R.ResourceIds.zy_dialog_footer_divider_v);
        boolean flag = !StringUtil.isEmpty(left);
        if (!flag) {
            dividerView.setVisibility(View.GONE);
            tvLeft.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(left);
            // Without a callback the buttons are still shown, but tapping them does nothing.
            if (callback != null) {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        callback.onEvent(IDefaultFooterListener.EVENT_CANCEL, obj);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
        tvRight.setText(right);
        tvRight.setBackgroundResource(flag ? R.drawable.select_zydialog_footer_right : R.drawable.select_zydialog_footer_single);
        if (callback != null) {
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    callback.onEvent(IDefaultFooterListener.EVENT_OK, obj);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Sets a fixed height of 50 dp with FrameLayout params. This replaces any params from
        // inflation, because inflate was given no parent.
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50)));
        return contentView;
    }

}
