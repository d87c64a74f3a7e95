/*
 * Runnable that shows the VIP or super-VIP book purchase dialog, choosing the tip text and title
 * by superVip, and then logs an exposure event under the matching dialog name. The dialog comes
 * from the hosting ActivityBase's shared AlertDialogController. A VipBuyDialogListener holding
 * this task receives the button result and later reads fragment, flag, mask and superVip from it.
 */
package com.torbedor.iReader.read.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BookBrowserPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

class VipBuyDialogTask implements Runnable {
    final BookBrowserFragment fragment;
    /**
     * Combined with mask by a bitwise AND when the purchase is confirmed.
     */
    final int flag;
    final int mask;
    final boolean superVip;



    VipBuyDialogTask(BookBrowserFragment fragment, int flag, int mask, boolean superVip) {
        this.fragment = fragment;
        this.flag = flag;
        this.mask = mask;
        this.superVip = superVip;
    }

    @Override
    public void run() {
        // Casting assumes the fragment is hosted by an ActivityBase.
        AlertDialogController dialog = ((ActivityBase) this.fragment.getActivity()).getAlertDialogController();
        ViewGroup container = (ViewGroup) LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.alert_vip_buy, null);
        // Margins are applied to the inflated container before it is put in the dialog.
        Util.applyAlertDialogCenterMargin(container);
        TextView textView = (TextView) container.findViewById(R.id.alert_vip_buy);
        // The result listener is set before showDialog, so the dialog's button events reach it.
        dialog.setListenerResult(new VipBuyDialogListener(this));
        BookBrowserFragment bookBrowserFragment = this.fragment;
        textView.setText(!superVip ? bookBrowserFragment.getString(R.string.vip_buy_tip) : bookBrowserFragment.getString(R.string.super_vip_buy_tip));
        // The title follows superVip. The buttons are cancel and the VIP confirm text, which
        // VipBuyDialogListener receives as the cancel and confirm events.
        dialog.showDialog(fragment.getActivity(), container, !superVip ? fragment.getString(R.string.vip_buy_title) : fragment.getString(R.string.super_vip_buy_title),
                fragment.getString(R.string.cancel), fragment.getString(R.string.vip_buy_yes), true, true);
        // Exposure is logged right after showing, once for each run, under the same dialog name
        // that the listener uses for its click events.
        if (!this.superVip) {
            EventMapData map1 = new EventMapData();
            map1.page_type = "reading";
            map1.page_name = ((BookBrowserPresenter) this.fragment.getPresenter()).getBookName();
            map1.page_key = ((BookBrowserPresenter) this.fragment.getPresenter()).getBookId();
            map1.cli_res_type = "expose";
            map1.block_type = "window";
            map1.block_name = "vip购买书籍弹窗";
            Util.showEvent(map1);
        } else {
            EventMapData map2 = new EventMapData();
            map2.page_type = "reading";
            map2.page_name = ((BookBrowserPresenter) this.fragment.getPresenter()).getBookName();
            map2.page_key = ((BookBrowserPresenter) this.fragment.getPresenter()).getBookId();
            map2.cli_res_type = "expose";
            map2.block_type = "window";
            map2.block_name = "svip购买书籍弹窗";
            Util.showEvent(map2);
        }
    }
}
