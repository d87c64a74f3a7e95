/*
 * Inflates the msg_header_view layout into this FrameLayout and forwards taps on its title
 * TextView to an optional HeaderClickListener. Each tap is then reported to the analytics helper.
 * The listener can be set or replaced at any time after construction.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

/**
 * 消息列表头部
 */
public class MsgHeaderView extends FrameLayout {

    private HeaderClickListener clickListener;

    public MsgHeaderView(Context context) {
        super(context);
        // initViews must run first, because setupClickListener dereferences the titleView that
        // initViews assigns.
        initViews();
        setupClickListener();
    }

    private void initViews() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.msg_header_view, this);
        titleView = (TextView) headerView.findViewById(R.id.Id_msg_header);
    }

    private void setupClickListener() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set, or after it is cleared to null, are
                // only tracked.
                if (clickListener != null) {
                    clickListener.onHeaderClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnHeaderClickListener(HeaderClickListener listener) {
        this.clickListener = listener;
    }

    public interface HeaderClickListener {
        void onHeaderClick();
    }

    private TextView titleView;

}
