package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

public class MsgDivisionHolder extends BaseViewHolder<View, MessageListPresenter,
        MsgItemData> {

    public MsgDivisionHolder(Context context, BasePresenter presenter) {
        super(createDivider(context), (MessageListPresenter) presenter);
    }

    private static View createDivider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(0xfff5f5f5);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, Util.dipToPixel2(8));
        view.setLayoutParams(layoutParams);
        return view;
    }
}
