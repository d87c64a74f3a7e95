/*
 * Bottom-sheet content with a back icon, a title, a description and two buttons, inflated from a
 * layout and given 20dp rounded top corners. Clicks on the three tappable views are routed to a
 * single DialogButtonListener. The text setters fill the inflated views after construction.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DialogButtonListener;

public class BottomDialogContentView extends NightShadowLinearLayout implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mDescTV;
    private TextView mLeftBtn;
    private TextView mRightBtn;

    private DialogButtonListener mListener;

    public BottomDialogContentView(Context context) {
        super(context);
        initChildView(context);
    }


    private void initChildView(Context context) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view takes the full width and its
        // height comes from the content.
        setLayoutParams(new LayoutParams(-1, -2));
        inflate(context, R.layout.layout_read_percent_synchro_bottom, this);
        setOrientation(VERTICAL);
        // The corner flags come from BookCornersView, and only the top two corners are rounded.
        setCorners(Util.dipToPixel2(20), BookCornersView.CORNER_TOP_LEFT | BookCornersView.CORNER_TOP_RIGHT);

        mBackIv = findViewById(ResourceIds.Id_unlock_back_iv);
        mTitleTv = findViewById(ResourceIds.Id_unlock_title_tv);
        mDescTV = findViewById(ResourceIds.Id_desc_tv);
        mLeftBtn = findViewById(ResourceIds.Id_unlock_left_btn);
        mRightBtn = findViewById(ResourceIds.Id_unlock_right_btn);

        // Both buttons get a rounded background with a 20dp radius but different fills, and the
        // right button also gets white text.
        mLeftBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), Color.parseColor("#0D333333")));
        mRightBtn.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), Color.parseColor("#FC422C")));
        mRightBtn.setTextColor(Color.WHITE);

        mBackIv.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }


    /**
     * Each tapped view maps to one listener method by comparing identity. With no listener set,
     * nothing is dispatched, but the click is still reported to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (mListener != null) {
            if (v == mBackIv) {
                mListener.onClickClose(mBackIv);
            } else if (v == mLeftBtn) {
                mListener.onClickLeftBtn(mLeftBtn);
            } else if (v == mRightBtn) {
                mListener.onClickRightBtn(mRightBtn);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(DialogButtonListener listener) {
        mListener = listener;
    }

    /**
     * Each view is null-checked, so a view missing from the inflated layout is skipped instead of
     * failing, and the other texts are still set.
     */
    public void updateDescText(String desc, String leftBtText, String rightBtnText) {
        if (mLeftBtn != null) {
            mLeftBtn.setText(leftBtText);
        }
        if (mRightBtn != null) {
            mRightBtn.setText(rightBtnText);
        }
        if (mDescTV != null) {
            mDescTV.setText(desc);
        }
    }

    public void updateTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }


}
