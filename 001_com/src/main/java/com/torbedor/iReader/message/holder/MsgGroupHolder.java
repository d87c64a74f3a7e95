package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgGroupView;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgGroupHolder extends BaseViewHolder<MsgGroupView, MessageListPresenter,
        MsgItemData> implements View.OnClickListener {

    private int position;

    public MsgGroupHolder(Context context, BasePresenter presenter) {
        super(new MsgGroupView(context), (MessageListPresenter) presenter);
    }

    private boolean isNewerThanLastRead(MsgItemData item){
        long time = Long.parseLong(item.getPublishTime());
        long lastReadTime = PushManager2.getInstance().getLastReadTime(item.getType());
        if (time > lastReadTime) {
            return true;
        }
        return false;
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;
        contentView.setAvatar(item.getIcon());

        contentView.titleText.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getContent()) || "null".equals(item.getContent())) {
            contentView.contentText.setText("");
        } else {
            contentView.contentText.setText(item.getContent());
        }
        if (isNewerThanLastRead(item)) {
            item.setIsRead(0);
            contentView.avatar.setShowPoint(true);
        } else {
            item.setIsRead(1);
            contentView.avatar.setShowPoint(false);
        }
        contentView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (presenter != null) {
            presenter.onItemClick(v, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
