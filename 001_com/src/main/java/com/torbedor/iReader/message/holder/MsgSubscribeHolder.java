/*
 * Binds one subscription message into a MsgSubscribeView and forwards taps and long presses to the
 * MessageListPresenter with the stored list position. The view shows the sender avatar, nickname,
 * source and an author tag from ext, plus title, content and publish time. Every field is written
 * on every bind, including the branch without ext, so a recycled view never keeps a previous
 * item's values.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgSubscribeView;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

/**
 * <p>Description: 订阅消息ViewHolder</p>
 */
public class MsgSubscribeHolder extends BaseViewHolder<MsgSubscribeView, MessageListPresenter, MsgItemData>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 在列表中的位置
     */
    private int position;

    public MsgSubscribeHolder(Context context, BasePresenter presenter) {
        super(new MsgSubscribeView(context), (MessageListPresenter) presenter);
    }

    @Override
    public void bind(MsgItemData bean, int position) {
        super.bind(bean, position);
        this.position = position;

        // With no ext, avatar, name, source and tag are cleared.
        if (bean.getExt() != null) {
            contentView.loadAvatar(bean.getExt().avatar);
            contentView.nameView.setText(bean.getExt().nick);
            contentView.rightTextView.setText(bean.getExt().source);

            if (bean.getExt().isAuthor) {
                contentView.tagView.setVisibility(View.VISIBLE);
                contentView.tagView.setText("作者推送");
            } else {
                contentView.tagView.setVisibility(View.GONE);
            }
        } else {
            contentView.loadAvatar(null);
            // Explicitly clears the avatar image after the null load, so the previous item's
            // picture does not linger on a reused view.
            contentView.avatar.setImageBitmap(null);
            contentView.nameView.setText("");
            contentView.rightTextView.setText("");
            contentView.tagView.setVisibility(View.GONE);
        }

        contentView.descView.setText(bean.getTitle());
        contentView.contentView.setText(bean.getContent());
        contentView.leftTextView.setText(bean.getPublishTime());

        // The divider is hidden for the item at or past the presenter's last item position, so the
        // final row has no separator below it.
        if (position >= presenter.getLastItemPosition()) {
            contentView.divider.setVisibility(View.GONE);
        } else {
            contentView.divider.setVisibility(View.VISIBLE);
        }

        // An isRead of 0 means unread. The mark is the dot drawn by the avatar view itself rather
        // than a separate view.
        if (bean.getIsRead() == 0) {
            contentView.avatar.setShowPoint(true);
        } else {
            contentView.avatar.setShowPoint(false);
        }
        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The null check skips only the presenter call; analytics tracking still runs when no
        // presenter is set.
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
