package com.torbedor.iReader.message.holder;

import android.text.TextUtils;
import android.content.Context;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgCustomerFeedbackView;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgCustomerFeedbackHolder extends BaseViewHolder<MsgCustomerFeedbackView,
        MessageListPresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    private int position;

    public MsgCustomerFeedbackHolder(Context context, BasePresenter presenter) {
        super(new MsgCustomerFeedbackView(context), (MessageListPresenter) presenter);
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;
        String avatarUrl = null;
        if (item.getExt() != null) {
            if (item.getExt().picList != null && item.getExt().picList.size() > 0) {
                avatarUrl = item.getExt().picList.get(0).url;
            } else if (item.getExt().avatarList != null) {
                if (item.getExt().avatarList.size() > 0) {
                    avatarUrl = item.getExt().avatarList.get(0);
                }
            } else {
                avatarUrl = item.getExt().avatar;
            }
        }

        contentView.setAvatar(avatarUrl);

        if (!TextUtils.isEmpty(item.getTitleFormat())) {
            contentView.titleText.setVisibility(View.VISIBLE);
            contentView.titleText.setText(item.getTitleFormat());
        } else {
            contentView.titleText.setVisibility(View.INVISIBLE);
        }

        if (!StringUtil.isEmpty(item.getPublishTime())) {
            contentView.subtitleText.setText(item.getPublishTime());
        } else {
            contentView.subtitleText.setText("");
        }

        if (item.getIsRead() == 0) {
            contentView.setPointVisible(true);
        } else {
            contentView.setPointVisible(false);
        }

        contentView.avatar.setOnClickListener(this);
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
            presenter.onItemLongClick(v, position, contentView.getTouchX(), contentView.getTouchRawY());
            return true;
        }
        return false;
    }
}
