/*
 * Binds one read-type message into a MsgReadMsgView and forwards taps and long presses to the
 * MessageListPresenter with the item's list position. bind decides whether the cover image and
 * book-name row are shown from the message's ext data. It then sets the title, time and unread
 * dot, and re-registers this holder as the click and long-click listener on every bind.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgReadMsgView;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.MessageListPresenter;

/**
 * <p>Description: 阅读消息ViewHolder</p>
 */
public class MsgReadMsgHolder extends BaseViewHolder<MsgReadMsgView, MessageListPresenter, MsgItemData>
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * 在列表中的位置
     */
    private int position;

    public MsgReadMsgHolder(Context context, BasePresenter presenter) {
        super(new MsgReadMsgView(context), (MessageListPresenter) presenter);
    }

    @Override
    public void bind(MsgItemData bean, int position) {
        super.bind(bean, position);
        this.position = position;

        // Starts false and becomes true when there is no ext or no cover URL. A non-empty bookName
        // sets it back to false, so the row hides only when both cover and book name are missing.
        // Example: an empty picUrl with a bookName leaves the row shown and the image gone.
        boolean needHideImageAndSummary = false;

        // 若消息带上了书籍信息，就展示出来
        if (bean.getExt() != null) {
            if (!TextUtils.isEmpty(bean.getExt().picUrl)) {
                contentView.imageContainer.setVisibility(View.VISIBLE);
                contentView.loadCover(bean.getExt().picUrl);
            } else {
                contentView.imageContainer.setVisibility(View.GONE);
                needHideImageAndSummary = true;
            }

            if (!TextUtils.isEmpty(bean.getExt().bookName)) {
                contentView.summaryView.setVisibility(View.VISIBLE);
                contentView.summaryView.setText(bean.getExt().bookName);
                needHideImageAndSummary = false;
            } else {
                contentView.summaryView.setVisibility(View.GONE);
            }
        } else {
            needHideImageAndSummary = true;
        }

        if (needHideImageAndSummary) {
            contentView.contentRow.setVisibility(View.GONE);
            contentView.setCompactPadding(false);
        } else {
            contentView.contentRow.setVisibility(View.VISIBLE);
            // Compact padding is used only when the cover is actually shown; a book name alone
            // gets the normal padding.
            if (contentView.imageContainer.getVisibility() == View.VISIBLE) {
                contentView.setCompactPadding(true);
            } else {
                contentView.setCompactPadding(false);
            }
        }
        contentView.titleView.setText(bean.getTitle());
        contentView.subtitleView.setText(bean.getPublishTime());

        // An isRead of 0 marks the message unread. INVISIBLE rather than GONE keeps the dot's
        // space, so the row does not shift between read and unread items.
        if (bean.getIsRead() == 0) {
            contentView.redPoint.setVisibility(View.VISIBLE);
        } else {
            contentView.redPoint.setVisibility(View.INVISIBLE);
        }
        contentView.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        presenter.onItemClick(v, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (presenter != null) {
            // Returning true consumes the long press, so no click follows it. The presenter
            // receives the last touch coordinates recorded by the view along with the position.
            presenter.onItemLongClick(v, position, contentView.getTouchX(), contentView.getTouchY());
            return true;
        }
        return false;
    }
}
