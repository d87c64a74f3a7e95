/*
 * Handles the footer buttons of the DRM error dialog shown while reading: each case logs a click
 * event, then reloads the book, opens the VIP page, starts an order or closes the reader. Event 13
 * reloads content unless the DRM status is 1 or 3, in which case it goes to the VIP page; event 11
 * starts a purchase when alreadyKnown is false; every other event is handled as cancel or
 * acknowledgement. Chapter-mode books order one chapter through ChapterFeeRequester, with
 * DrmOrderCancelCallback on the progress dialog and DrmOrderUpdateListener receiving the result.
 */
package com.torbedor.iReader.read.ui;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import db.ChapterFeeRequester;

import mb.VipPageConfig;
import logging.Logger2;

class DrmErrorDialogListener implements IDefaultFooterListener {

    final BookBrowserFragment fragment;
    final DrmResultInfo drmInfo;

    DrmErrorDialogListener(BookBrowserFragment fragment, DrmResultInfo drmInfo) {
        this.fragment = fragment;
        this.drmInfo = drmInfo;
    }

    @Override
    public void onEvent(int what, Object obj) {
        if (what == 13) {
            int status = drmInfo.mStatus;
            // statuses 1 and 3 go on to the VIP page below
            if (1 != status && 3 != status) {
                // Every branch sends a click event with the same page fields, differing only in
                // cli_res_type (read, buy_vip, buy, know or cancel); cli_res_id carries the
                // dialog's msgType.
                ArrayMap<String, String> params26 = new ArrayMap<>();
                params26.put("page_type", "reading");
                params26.put("page_key", fragment.getBookIdString());
                params26.put("page_name", fragment.getPageName());
                params26.put("cli_res_type", "read");
                params26.put("cli_res_id", String.valueOf(drmInfo.msgType));
                params26.put("cli_res_name", "drm弹窗");
                BEvent.clickEvent(params26, true, null);
                // Chapter-mode books take the position core.createPosition(0, 0, false) returns,
                // when non-null, before reopening; book type 5 is reloaded instead; any other type
                // only gets the click event.
                if (fragment.isSpecialBookType()) {
                    String position = core.createPosition(0, 0, false);
                    if (position != null) {
                        fragment.book.setPosition(position);
                    }
                    fragment.openBookAtPosition();
                } else if (fragment.book.getBookType() == 5) {
                    fragment.book.reload(true);
                }
                // Returning here keeps the same event 13 from also reaching the VIP branch below.
                return;
            }
        }

        if (what == 13) {
            ArrayMap<String, String> params25 = new ArrayMap<>();
            params25.put("page_type", "reading");
            params25.put("page_key", fragment.getBookIdString());
            params25.put("page_name", fragment.getPageName());
            params25.put("cli_res_type", "buy_vip");
            params25.put("cli_res_id", String.valueOf(drmInfo.msgType));
            params25.put("cli_res_name", "drm弹窗");
            BEvent.clickEvent(params25, true, null);
            // openedVipPage and, in chapter mode, pendingChapterId are recorded on the fragment
            // before leaving for the VIP page.
            fragment.openedVipPage = true;
            if (fragment.isSpecialBookType()) {
                fragment.pendingChapterId = drmInfo.chapterId;
            }
            // The URL is the configured VIP page plus the app's unsigned common parameters, then
            // the fixed pk and pca entry parameters for the reading entry.
            String vipUrl = VipPageConfig.vipPageUrl;
            vipUrl = URL.appendURLParamNoSign(vipUrl);
            String vipEntryParams = "pk=CLI_my_vip&pca=reading";
            vipUrl = Util.pinUrlParam(vipUrl, vipEntryParams);
            EntranceJumper.jump(vipUrl, null);
            return;
        }

        // Only event 11 counts as buy; with alreadyKnown true it is logged as "know" and then
        // handled exactly like cancel.
        Boolean buy = what == 11;
        if (buy && !fragment.alreadyKnown) {
            ArrayMap<String, String> params24 = new ArrayMap<>();
            params24.put("page_type", "reading");
            params24.put("page_key", fragment.getBookIdString());
            params24.put("page_name", fragment.getPageName());
            params24.put("cli_res_type", "buy");
            params24.put("cli_res_id", String.valueOf(drmInfo.msgType));
            params24.put("cli_res_name", "drm弹窗");
            BEvent.clickEvent(params24, true, null);

            // When the net type is -1 the fragment finishes with failure code 10 and no order is
            // started.
            if (Device.getNetType() == -1) {
                fragment.finishWithFailure(10, null);
                // In chapter mode with autoOrderFlag, the fragment stays open.
                if (!fragment.isSpecialBookType() || !fragment.autoOrderFlag) {
                    fragment.finish();
                }
                return;
            }

            // buyClicked is set before either purchase path starts, so it is true even if the book
            // or its item turns out null.
            fragment.buyClicked = true;
            if (fragment.isSpecialBookType()) {
                fragment.pendingChapterId = drmInfo.chapterId;
                // Chapter mode shows a cancellable progress dialog, checks the chapter's local
                // permission so the requester knows whether a cache exists, then requests the fee;
                // DrmOrderUpdateListener hides the dialog when the result arrives.
                APP.showProgressDialog(APP.getString(R.string.loading_order),
                        new DrmOrderCancelCallback(this), null);
                Logger2.getInstance().d("chapFee,handleDrmErrorNeedBuy,showDialog,bookId=" + drmInfo.bookId + ",chapter=" + drmInfo.chapterId);
                boolean hasCache = fragment.checkBookPermission(drmInfo.chapterId, fragment.getCurrentBookItem(), false);

                ChapterFeeRequester requester = ChapterFeeRequester.getInstance();
                requester.requestChapterFee(drmInfo.bookId, drmInfo.chapterId,
                        new DrmOrderUpdateListener(this),
                        fragment.isBeanFlagSetOrNull(), hasCache);
            } else {
                fragment.pendingBookOpen = true;
                if (fragment.book != null && fragment.book.getBookItem() != null) {
                    String uri = "iReaderEpub://book?bookid=" + fragment.book.getBookItem().mBookID;
                    fragment.bookSession.openBook(fragment.getActivity(), fragment.book, uri);
                }
            }
        } else {
            if (buy && fragment.alreadyKnown) {
                ArrayMap<String, String> params23 = new ArrayMap<>();
                params23.put("page_type", "reading");
                params23.put("page_key", fragment.getBookIdString());
                params23.put("page_name", fragment.getPageName());
                params23.put("cli_res_type", "know");
                params23.put("cli_res_id", String.valueOf(drmInfo.msgType));
                params23.put("cli_res_name", "drm弹窗");
                BEvent.clickEvent(params23, true, null);
            } else {
                ArrayMap<String, String> params22 = new ArrayMap<>();
                params22.put("page_type", "reading");
                params22.put("page_key", fragment.getBookIdString());
                params22.put("page_name", fragment.getPageName());
                params22.put("cli_res_type", "cancel");
                params22.put("cli_res_id", String.valueOf(drmInfo.msgType));
                params22.put("cli_res_name", "drm弹窗");
                BEvent.clickEvent(params22, true, null);
            }

            // Cancel closes the reader unless it is in chapter mode with autoOrderFlag; TTS stops
            // either way.
            if (!fragment.isSpecialBookType() || !fragment.autoOrderFlag) {
                fragment.finish();
            }
            TTSEntryUtils.stopTTS(BID.TTSStopBy.fee);

            // The chapter UI of the menu bar is refreshed only when the bar exists and is shown.
            if (fragment.readMenuBar != null && fragment.readMenuBar.isShown()) {
                fragment.readMenuBar.refreshChapUI();
            }
        }
    }
}
