/*
 * Handles button events from the VIP and super-VIP purchase dialog shown by VipBuyDialogTask and
 * reports click events. Event 11 confirms: it places the pack order with the task's flag masked,
 * then logs a "buy" click under the vip or svip dialog name. Event 12 cancels and is logged only
 * for the super-VIP dialog; any other event code does nothing.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class VipBuyDialogListener implements IDefaultFooterListener {
    final VipBuyDialogTask task;

    VipBuyDialogListener(VipBuyDialogTask task) {

        this.task = task;
    }

    @Override
    public void onEvent(int eventCode, Object obj) {
        if (eventCode != 11) {
            if (eventCode == 12 && this.task.superVip) {
                EventMapData map1 = new EventMapData();
                map1.page_type = "reading";
                map1.page_name = ((BookBrowserPresenter) this.task.fragment.getPresenter()).getBookName();
                map1.page_key = ((BookBrowserPresenter) this.task.fragment.getPresenter()).getBookId();
                map1.cli_res_type = "cancel";
                map1.block_type = "window";
                map1.block_name = "svip购买书籍弹窗";
                Util.clickEvent(map1);
            }
        } else {
            // Only bits present in both values are passed on; for example, flag 6 with mask 2
            // orders with 2.
            this.task.fragment.onPackOrder(this.task.flag & this.task.mask);
            // The return ends the plain-VIP case, so only one buy event is logged per confirm.
            if (!this.task.superVip) {
                EventMapData map2 = new EventMapData();
                map2.page_type = "reading";
                map2.page_name = ((BookBrowserPresenter) this.task.fragment.getPresenter()).getBookName();
                map2.page_key = ((BookBrowserPresenter) this.task.fragment.getPresenter()).getBookId();
                map2.cli_res_type = "buy";
                map2.block_type = "window";
                map2.block_name = "vip购买书籍弹窗";
                Util.clickEvent(map2);
                return;
            }
            EventMapData map3 = new EventMapData();
            map3.page_type = "reading";
            map3.page_name = ((BookBrowserPresenter) this.task.fragment.getPresenter()).getBookName();
            map3.page_key = ((BookBrowserPresenter) this.task.fragment.getPresenter()).getBookId();
            map3.cli_res_type = "buy";
            map3.block_type = "window";
            map3.block_name = "svip购买书籍弹窗";
            Util.clickEvent(map3);
        }
    }
}
