package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgHeaderView;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgReadHeaderHolder extends BaseViewHolder<View,
        MessageListPresenter, MsgItemData> {

    public MsgReadHeaderHolder(Context context, BasePresenter presenter) {
        super(createHeaderView(context), (MessageListPresenter) presenter);
    }

    private static View createHeaderView(Context context) {
        MsgHeaderView headerView = new MsgHeaderView(context);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setOnHeaderClickListener(new MsgHeaderView.HeaderClickListener() {
            @Override
            public void onHeaderClick() {
            }
        });
        return headerView;
    }

    @Override
    public void createHolder(View view) {
        super.createHolder(view);
        if (view instanceof MsgHeaderView) {
            ((MsgHeaderView) view).setOnHeaderClickListener(new
                    MsgHeaderView.HeaderClickListener() {
                @Override
                public void onHeaderClick() {
                    presenter.onReadHeaderClick();
                }
            });
        }
    }
}
