package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgAuthorMsgView;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgAuthorMsgHolder extends BaseViewHolder<MsgAuthorMsgView, MessageListPresenter,
        MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    private int position;

    public MsgAuthorMsgHolder(Context context, BasePresenter presenter) {
        super(new MsgAuthorMsgView(context), (MessageListPresenter) presenter);
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;

        if (item.getExt() != null) {
            contentView.setAvatar(item.getExt().avatar);
            String name = item.getExt().authorName;
            String allText = item.getExt().prefix + (name == null ? "" : name) + item.getExt().suffix;
            int start = item.getExt().prefix.length();
            int end = start + (name == null ? 0 : name.length());
            Spannable spannable = new SpannableString(allText);
            if (!TextUtils.isEmpty(name)) {
                spannable.setSpan(new ForegroundColorSpan(0xff222222), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.titleView.setText(spannable);

        } else {
            contentView.titleView.setText("");
        }

        contentView.setExtImage(item.getIcon());
        contentView.contentView.setText(item.getPublishTime());

        if (item.getIsRead() == 0) {
            contentView.avatarView.setShowPoint(true);
        } else {
            contentView.avatarView.setShowPoint(false);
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
