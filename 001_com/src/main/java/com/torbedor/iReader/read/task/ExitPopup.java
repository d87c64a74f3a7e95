package com.torbedor.iReader.read.task;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * The popup that holds the user back when leaving the reader (ExitReadOnlyPopup, ExitRecommendBookPopup): a
 * title, the kind's content in mContentLayoutParent, and the exit and continue buttons. Exit tells the callback
 * onConfirm (the reader closes), continue tells it onCancel; either closes the popup. Shows and clicks are
 * reported under the kind's title.
 */
public abstract class ExitPopup extends Dialog implements View.OnClickListener {

    public interface ExitPopupCallback {
        void onConfirm();

        void onCancel();
    }

    protected final Activity mContext;
    protected final InterceptRecommendBookData mData;
    protected final ViewGroup mContentLayoutParent;
    protected final TextView mTitleView;
    protected final TextView mExitView;
    protected final TextView mContinueView;
    protected final TextView mRefreshView;
    private ExitPopupCallback mCallback;

    public ExitPopup(Activity context, InterceptRecommendBookData data) {
        super(context);
        mContext = context;
        mData = data;
        View root = View.inflate(context, R.layout.tts_exit_popup_layout, null);
        setContentView(root);
        mTitleView = root.findViewById(R.id.exit_intercept_title);
        mContentLayoutParent = root.findViewById(R.id.exit_intercept_content);
        mRefreshView = root.findViewById(R.id.exit_intercept_refresh);
        mExitView = root.findViewById(R.id.exit_intercept_exit);
        mContinueView = root.findViewById(R.id.exit_intercept_continue);
        mRefreshView.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        mContinueView.setOnClickListener(this);
    }

    /** The kind's name in the reports. */
    public abstract String getTitle();

    public void setCallback(ExitPopupCallback callback) {
        mCallback = callback;
    }

    @Override
    public void show() {
        super.show();
        report("popup_Window", null);
    }

    @Override
    public void onClick(View v) {
        if (v == mExitView) {
            reportClick(mExitView.getText().toString());
            dismiss();
            if (mCallback != null) {
                mCallback.onConfirm();
            }
        } else if (v == mContinueView) {
            reportClick(mContinueView.getText().toString());
            dismiss();
            if (mCallback != null) {
                mCallback.onCancel();
            }
        }
    }

    protected void reportClick(String button) {
        report("click_Window", button);
    }

    private void report(String event, String button) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("page", "阅读器");
            properties.put("block", "弹窗");
            properties.put("window_name", getTitle());
            if (button != null) {
                properties.put("button", button);
            }
            MineRely.sensorsTrack(event, properties);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
