package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.MessageHelper;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;
import com.torbedor.iReader.ui.view.AnimImageView;
import com.torbedor.iReader.ui.view.widget.editor.emot.EmotionLayoutUtil;

public class MsgActivityHolder extends BaseViewHolder<View, MessageListPresenter,
     MsgItemData> implements View.OnClickListener, View.OnLongClickListener {

    private int position;
    private int touchX;
    private int touchY;

    public MsgActivityHolder(Context context, BasePresenter presenter) {
        super(createActivityView(context), (MessageListPresenter) presenter);
    }

    private static View createActivityView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_activity, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                (RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void bind(MsgItemData item, int position) {
        super.bind(item, position);
        this.position = position;

        AnimImageView bannerView = contentView.findViewById(R.ResourceIds.message_banner);
        int bannerWidth = EmotionLayoutUtil.getScreenWidth() - Util.dipToPixel2(44);
        float aspectRatio = 0.41665542f;
        int bannerHeight = (int) (bannerWidth * aspectRatio);
        bannerView.setWidthRatio(aspectRatio);
        bannerView.setImage(null, false);
        bannerView.setVisibility(View.GONE);

        if (item.getExt() != null
                && !TextUtils.isEmpty(item.getExt().bannerUrl)) {
            bannerView.setVisibility(View.VISIBLE);
            MessageHelper.loadAnimImage(bannerView, item.getExt().bannerUrl, bannerWidth, bannerHeight);
        } else {
            bannerView.setVisibility(View.GONE);
        }

        TextView titleTv = contentView.findViewById(R.ResourceIds.common_title);
        titleTv.setText(item.getTitle());

        TextView contentTv = contentView.findViewById(R.ResourceIds.common_content);
        contentTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getContent())) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(item.getContent());
        } else {
            contentTv.setVisibility(View.GONE);
        }

        TextView timeTv = contentView.findViewById(R.ResourceIds.common_time);
        timeTv.setText(item.getPublishTime());

        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                return false;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (presenter != null) {
            presenter.onItemClick(view, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onLongClick(View v) {
        if (presenter != null) {
            presenter.onItemLongClick(v, position, touchX, touchY);
            return true;
        }
        return false;
    }
}
