/*
 * A click listener for the new-user gift popup that holds no logic of its own. The constructor
 * captures ten values in final fields. Each click passes all of them, plus the clicked view, to
 * NewGiftActionHandler.onGiftClick.
 */
package com.torbedor.iReader.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.user.model.NewGiftPopWindowInfo;
import com.torbedor.iReader.user.model.WelfareTaskInfoBean;
import com.torbedor.widge.ticker.TickerView;

/**
 * 功能 : 新人礼包弹窗点击listener
 */
public final class RewardClickListener implements View.OnClickListener {
    /**
     * All fields are final, so every click of the same listener delivers identical arguments.
     */
    public final NewUserLogger.NewGiftActionHandler handler;
    public final long id;
    public final boolean animate;
    public final TickerView ticker;
    public final NewGiftPopWindowInfo giftInfo;
    public final boolean flag;
    public final Activity activity;
    public final FrameLayout container;
    public final ZYDialog dialog;
    public final WelfareTaskInfoBean taskInfo;

    public RewardClickListener(NewUserLogger.NewGiftActionHandler handler, long id, boolean animate, TickerView ticker, NewGiftPopWindowInfo giftInfo, boolean flag, Activity activity, FrameLayout container, ZYDialog dialog, WelfareTaskInfoBean taskInfo) {
        this.handler = handler;
        this.id = id;
        this.animate = animate;
        this.ticker = ticker;
        this.giftInfo = giftInfo;
        this.flag = flag;
        this.activity = activity;
        this.container = container;
        this.dialog = dialog;
        this.taskInfo = taskInfo;
    }

    @Override
    public final void onClick(View v) {
        // The handler is not null-checked; if it was built with null, a click throws here.
        handler.onGiftClick(id, animate, ticker, giftInfo, flag, activity, container, dialog, taskInfo, v);
    }
}
