package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgNotificationView;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

import org.json.JSONObject;

public class MsgNotificationHolder extends BaseViewHolder<MsgNotificationView,
        MessageListPresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    private int position;
    private MsgItemData data;

    public MsgNotificationHolder(Context context, BasePresenter presenter) {
        super(new MsgNotificationView(context), (MessageListPresenter) presenter);
    }

    private void reportClick(MsgItemData item){
        if (item == null) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("block", "Item");
            jo.put("position", item.getTitle());
            jo.put("content", "通知消息点击");
            jo.put("button", "点击跳转落地页");
            AdEventReporter.reportEvent("click_Item", jo);
        } catch (Exception e) {
        }
    }

    private void reportExposure(MsgItemData item) {
        try {
            if (item != null && !item.isHasExposed()) {
                JSONObject jo = new JSONObject();
                jo.put("block", "Item");
                jo.put("position", item.getTitle());
                jo.put("content", "通知消息曝光");
                AdEventReporter.reportEvent("get_Item", jo);
                item.setHasExposed(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;
        this.data = item;
        contentView.setAvatar(item.getIcon());
        contentView.titleText.setText(item.getTitle());
        if(item.fission()){
            contentView.subtitleText.setText(item.getContent());
            contentView.subtitleText.setVisibility(View.VISIBLE);
        }else{
            contentView.subtitleText.setVisibility(View.GONE);
        }

        contentView.timeText.setText(item.getPublishTime());
        if (item.getIsRead() == 0) {
            contentView.avatar.setShowPoint(true);
        } else {
            contentView.avatar.setShowPoint(false);
        }

        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
        reportExposure(item);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (presenter != null) {
            presenter.onItemClick(v, position);
            reportClick(data);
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
