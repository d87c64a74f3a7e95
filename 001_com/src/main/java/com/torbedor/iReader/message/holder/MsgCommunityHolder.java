package com.torbedor.iReader.message.holder;

import android.text.TextUtils;
import android.content.Context;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgCommunityView;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgCommunityHolder extends BaseViewHolder<MsgCommunityView, MessageListPresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {
    private int position;

    public MsgCommunityHolder(Context context, BasePresenter presenter) {
        super(new MsgCommunityView(context), (MessageListPresenter) presenter);
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;
        MsgItemData.MsgExt extInfo = item.getExt();
        String avatarUrl = null;
        String avatarUrl2 = null;
        if (extInfo != null) {
            if (item.getExt().avatarList != null) {
                if (item.getExt().picList != null && item.getExt().picList.size() > 0) {
                    avatarUrl = item.getExt().picList.get(0).url;
                } else if (item.getExt().avatarList.size() > 0) {
                    avatarUrl = item.getExt().avatarList.get(0);
                }
                if (item.getExt().picList != null && item.getExt().picList.size() > 1) {
                    avatarUrl2 = item.getExt().picList.get(1).url;
                } else if (item.getExt().avatarList.size() > 1) {
                    avatarUrl2 = item.getExt().avatarList.get(1);
                }
            } else {
                avatarUrl = item.getExt().avatar;
            }
        }
        contentView.setAvatars(avatarUrl, avatarUrl2);
        boolean isNeedFirstRow = false;
        if (item.getExt() != null && !StringUtil.isEmpty(item.getExt().prefix)) {
            isNeedFirstRow = true;
            contentView.titleText.setVisibility(View.VISIBLE);
            contentView.titleText.setText(item.getExt().prefix);
        } else {
            contentView.titleText.setVisibility(View.GONE);
        }

        if (item.getExt() != null && !StringUtil.isEmpty(item.getExt().suffix)) {
            isNeedFirstRow = true;
            contentView.subtitleText.setVisibility(View.VISIBLE);
            contentView.subtitleText.setText(item.getExt().suffix);
        } else {
            contentView.subtitleText.setVisibility(View.GONE);
        }
        if (!isNeedFirstRow) {
            contentView.titleRow.setVisibility(View.GONE);
        } else {
            contentView.titleRow.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.getTitleFormat())) {
            contentView.contentText.setVisibility(View.VISIBLE);
            contentView.contentText.setText(item.getTitleFormat());
        } else {
            contentView.contentText.setVisibility(View.GONE);
        }

        //第三行，如果style为general必隐藏第三行
        if ("general".equals(item.getStyle())) {
            contentView.tagText.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(item.getContentFormat())) {
            contentView.tagText.setVisibility(View.VISIBLE);
            contentView.tagText.setText(item.getContentFormat());
        } else if (item.getExt() != null && !StringUtil.isEmpty(item.getExt().source)) {
            contentView.tagText.setVisibility(View.VISIBLE);
            contentView.tagText.setText(item.getExt().source);
        } else {
            contentView.tagText.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(item.getPublishTime())) {
            contentView.timeText.setText(item.getPublishTime());
        } else {
            contentView.timeText.setText("");
        }
        if (position >= presenter.getLastReadPosition()) {
            contentView.divider.setVisibility(View.GONE);
        } else {
            contentView.divider.setVisibility(View.VISIBLE);
        }
        if (item.getIsRead() == 0) {
            contentView.setPointVisible(true);
        } else {
            contentView.setPointVisible(false);
        }
        contentView.avatar.setOnClickListener(this);
        contentView.secondAvatar.setOnClickListener(this);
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
