/*
 * A modal dialog that collects search feedback as a book name and a detail text, forwards close
 * and submit taps to an optional listener, and reports exposure and click analytics. The view tree
 * is inflated in the constructor but attached, with its click listeners, only in onCreate, so the
 * EditText fields can be filled before show while clicks work only once the dialog is created.
 * Showing sets GlobalFieldRely.isShowingGlobalDialog and any dismissal clears it. Analytics are
 * sent only after setEventParams supplies a page name.
 */
package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class SearchFeedBackDialog extends Dialog implements View.OnClickListener {
    private View mRootView;
    public ImageView mCloseButton;
    public EditText mExitBookName;
    public EditText mExitDetail;

    private TextView mPushButton;

    private NightShadowLinearLayout mLayout;
    private SearchFeedBackClickListener mListener;

    public interface SearchFeedBackClickListener {
        void onCloseClick(SearchFeedBackDialog dialog);

        void onPushClick(SearchFeedBackDialog dialog);

        void onDismiss();
    }

    public SearchFeedBackDialog(@NonNull Context context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        init(context);
    }

    /**
     * Runs from the constructor, so every view field is set before callers reach them through the
     * getters or setBookName.
     */
    private void init(Context context) {
        mRootView = View.inflate(context, R.layout.dialog_search_feedback, null);
        mLayout = (NightShadowLinearLayout) mRootView.findViewById(R.id.search_feedback_layout);
        mLayout.setCorners(Util.dipToPixel(APP.getResources(), 10), 15);

        mCloseButton = ((ImageView) mRootView.findViewById(R.id.search_feedback_close));
        mExitBookName = ((EditText) mRootView.findViewById(R.id.search_feedback_book_name));
        mExitDetail = ((EditText) mRootView.findViewById(R.id.search_feedback_detail));

        mPushButton = ((TextView) mRootView.findViewById(R.id.Id_push_feedback));

        // Outside taps cannot close the dialog.
        setCanceledOnTouchOutside(false);

        // Runs on every dismissal, whatever the cause, so the global flag raised in show is
        // cleared even when the dialog is closed by code or cancelled.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalFieldRely.isShowingGlobalDialog = false;
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public EditText getExitBookName() {
        return mExitBookName;
    }

    public EditText getExitDetail() {
        return mExitDetail;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The two checks are independent, and the auto-track call at the end runs for every click,
        // including clicks on neither button.
        if (v == mCloseButton) {
            if (mListener != null) {
                mListener.onCloseClick(this);
            }
            // Close dismisses after notifying the listener; submit below does not dismiss, leaving
            // the dialog open unless the listener closes it.
            this.dismiss();
            onClickEvent("关闭");
        }
        if (v == mPushButton) {
            if (mListener != null) {
                mListener.onPushClick(this);
            }
            onClickEvent("提交");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onClickEvent(String button) {
        // Stays off until setEventParams is called, so a dialog shown without it reports nothing.
        if (!eventEnable) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("page", event_page);
            obj.put("block", "弹窗");
            obj.put("position", "搜索反馈弹窗");
            obj.put("content", "搜索反馈弹窗");
            obj.put("button", button);
            MineRely.sensorsTrack("click_Window", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRootView);

        mPushButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    public void onExpose() {
        if (!eventEnable) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("page", event_page);
            obj.put("block", "弹窗");
            obj.put("position", "搜索反馈弹窗");
            obj.put("content", "搜索反馈弹窗");
            MineRely.sensorsTrack("popup_Window", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBookName(String bookName){
        // Names longer than 20 characters are cut to their first 20; a 25-character name keeps
        // characters 0 to 19.
        if(bookName!=null && bookName.length()>20){
            mExitBookName.setText(bookName.substring(0,20));
        }else{
            mExitBookName.setText(bookName);
        }
    }

    private boolean eventEnable;
    private String event_page;

    public void setEventParams(String event_page) {
        // Setting a page, even null, turns reporting on; nothing here turns it off again.
        this.eventEnable = true;
        this.event_page = event_page;
    }

    public void setOpenPushDialogClickListener(SearchFeedBackClickListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        // The flag is raised after super.show; the detail field gets focus and the exposure event
        // is sent, if enabled, on every show.
        super.show();
        GlobalFieldRely.isShowingGlobalDialog = true;
        mExitDetail.requestFocus();
        onExpose();
    }
}
