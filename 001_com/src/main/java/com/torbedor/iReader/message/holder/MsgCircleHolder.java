package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgCircleView;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgCircleHolder extends BaseViewHolder<MsgCircleView,
        MessageListPresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    private int position;

    public MsgCircleHolder(Context context, BasePresenter presenter) {
        super(new MsgCircleView(context), (MessageListPresenter) presenter);
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;

        contentView.titleView.setText(item.getTitle());
        contentView.subtitleView.setText(item.getPublishTime());
        contentView.contentView.setText(item.getContentFormat());

        if (item.getIsRead() == 0) {
            contentView.redPointView.setVisibility(View.VISIBLE);
        } else {
            contentView.redPointView.setVisibility(View.INVISIBLE);
        }
        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (presenter != null) {
            presenter.onItemClick(v, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (presenter != null) {
            presenter.onItemLongClick(v, position, contentView.getTouchX(), contentView.getTouchY());
            return true;
        }
        return false;
    }
}
