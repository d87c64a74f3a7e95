/*
 * Runs the bookshelf fragment's logic. onCreate registers for account changes and the app's
 * network-change broadcast, creates the cloud downloader, the remind loader and the recommend
 * fetcher, and starts loading header data. onDestroy removes the receiver and the account
 * callback. Header data is loaded on a pool thread and handed to the fragment on the main handler,
 * and it is reloaded when the network comes back or the account changes. The presenter also
 * forwards clicks on the select, delete and move views to the fragment, reports a one-time
 * exposure event for books whose source is 2, and sends click analytics.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.manager.BookshelfStateManager;
import com.torbedor.iReader.bookshelf.manager.CloudBookDownloader;
import com.torbedor.iReader.bookshelf.manager.FreeBookManager;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sign.ReadTimeHelper;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.ArrayList;

import pagetrack.PageTracker;
import model.PromotionInfo;
import remind.RemindLoader;
import lc.RemindResult;

import org.json.JSONObject;

/**
 * Description: 书架界面逻辑
 */
public class BookShelfPresenter extends FragmentPresenter<BookShelfFragment> implements View.OnClickListener, IAccountChangeCallback, listener.PromotionListener {

    /**
     * Downloads a shelf item when the user taps it.
     */
    private CloudBookDownloader bookShelfManager;
    private ShelfRecommendFetcher headerController;
    private BroadcastReceiver netChangeReceiver;
    private RemindLoader remindLoader;
    /**
     * Makes reportExposure take effect only once for each presenter instance.
     */
    private boolean promotionReported = false;

    public BookShelfPresenter(BookShelfFragment fragment) {
        super(fragment);
    }

    private boolean isNetworkAvailable() {
        // A last network type of -1 is treated as no network.
        return DeviceInfor.getLastNetType(APP.getAppContext()) != -1;
    }

    /**
     * Loads header data only when the remind loader has no cache, but always asks for new
     * recommendations. AccountSigner.refresh runs even when the view is detached.
     */
    private void refreshData() {
        if (isViewAttached()) {
            if (remindLoader.getCache() == null) {
                //没缓存数据时，加载数据
                loadHeaderData();
            }
            refreshHeader();
        }
        AccountSigner.refresh();
    }

    /**
     * 注册网络变化广播
     */
    private void registerNetReceiver(Context context) {
        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the app's own network-change action is handled, and only when a network is
                // present, so losing the network does nothing here.
                if (TextUtils.equals("com.torbedor.iReader.net.change", action)) {
                    if (isNetworkAvailable()) {
                        // 网络状态变化发生的事件

                        refreshData();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.net.change");
        // Registered with the view's context in onCreate; onDestroy unregisters it with the same
        // context.
        context.registerReceiver(netChangeReceiver, filter);
    }

    private void unregisterNetReceiver(Context context) {
        if (netChangeReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the failure is caught and logged.
            try {
                context.unregisterReceiver(netChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 停止头问候
     */
    public void stopHeader() {
        if (headerController != null) {
            headerController.stop();
        }
    }

    public void reportExposure() {
        if (promotionReported) {
            return;
        }
        // The flag is set before the query, so an empty shelf also blocks any later report.
        promotionReported = true;
        ArrayList<BookItem> netBooks = DBAdapter.getInstance().queryALLBook();
        if (netBooks == null || netBooks.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int lastBookID = 0;
        boolean hasSupportTTSBook = false;
        for (int i = 0; i < netBooks.size(); i++) {
            BookItem bookItem = netBooks.get(i);
            // Collects the ids of books whose source is 2 as a comma list, for example ids 7 and 9
            // give "7,9". lastBookID keeps the last one.
            if (bookItem.mBookSrc == 2) {
                sb.append(hasSupportTTSBook ? "," : "").append(bookItem.mBookID);
                lastBookID = bookItem.mBookID;
                hasSupportTTSBook = true;
            }
        }
        if (hasSupportTTSBook) {
            EventMapData map = new EventMapData();
            map.page_type = "bookshelf";
            map.page_name = "书架页";
            map.cli_res_type = "expose";
            map.cli_res_id = sb.toString();
            ArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("book_type", "1");
            // The limited-free check uses only the last matching book's id.
            ext.put("activity_type", FreeBookManager.getInstance().isFreeBook(String.valueOf(lastBookID)) ? "限免" : "");
            map.ext = ext;
            Util.showEvent(map);
        }
    }


    public void onBookClick(BookShelfItem mHolder) {
        bookShelfManager.downloadBook(mHolder);
    }


    public void trackButtonClick(String position, String button) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", "button");
            // The "position" key always holds the fixed label. The position argument is sent as
            // "button" and the button argument as "action".
            jsonObject.put("position", "更多");
            jsonObject.put("button", position);
            jsonObject.put("action", button);
            MineRely.sensorsTrack("click_Item", jsonObject);

        } catch (Exception e) {
        }
    }

    public void refreshHeader() {
        if (headerController != null) {
            headerController.fetchRecommend();
        }
    }


    public void loadHeaderData() {
        // The load runs on a pool thread, and its callback posts the result to the application's
        // main handler, so the fragment is updated on the UI thread.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // remindLoader is null until onCreate, so an early call does nothing.
                if (remindLoader != null) {
                    remindLoader.load((result -> {
                        IreaderApplication.getInstance().getHandler().post(() -> {
                            showResult(result);
                        });
                    }), false);
                }
            }

            private void showResult(RemindResult result) {
                // The fragment may have detached before the result arrives.
                if (mView != null) {
                    mView.onHeaderDataLoaded(result);
                }
            }
        });
    }

    @Override
    public void showPromotion(PromotionInfo p) {
        getView().showPromotionView(p);
    }

    @Override
    public boolean onBeforeAccountChange(String userName, String userID) {
        return false;
    }

    @Override
    public boolean onAfterAccountChange(String userName, String userID) {
        // 登录定时器
        ReadTimeHelper.getInstance().sendTimeChangedBroadcast();
        loadHeaderData();
        refreshHeader();
        // Returns true when userName is not empty and equals userID. Otherwise it returns true
        // only if no account is logged in.
        return TextUtils.isEmpty(userName) || !userName.equals(userID) ? !Account
                .getInstance().isLoggedIn() : true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.ResourceIds.btn_select) {
            mView.onSelectClick();
        } else if (id == R.ResourceIds.delete_view || id ==
                R.ResourceIds.Id_edit_move_folder) {
            // The delete and move views must carry an Integer tag, or this cast fails.
            mView.onEditAction((Integer) v.getTag());
        }
        // Analytics tracking runs after dispatch for every click, including ids that match no
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onClickEvent(String position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", "button");
            jsonObject.put("position", position);
            MineRely.sensorsTrack("click_Item", jsonObject);

        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here has a matching removal in onDestroy. headerController holds this
        // presenter.
        Account.getInstance().addAccountChangeCallback(this);
        bookShelfManager = new CloudBookDownloader();
        remindLoader = new RemindLoader();
        headerController = new ShelfRecommendFetcher(this);
        // mView must already be set here, because its context is used for the receiver.
        registerNetReceiver(mView.getContext());
        loadHeaderData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver(mView.getContext());
        Account.getInstance().removeAccountChangeCallback(this);

    }

    @Override
    public void onLoading() {
        if (isViewAttached()) {
            getView().showLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BookshelfManager.getInstance().onPause();
        BookshelfStateManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker.getInstance().refresh();
        BookshelfStateManager.getInstance().resume();
        getView().onShelfResume();
        // Called on every resume, but only the first call reports.
        reportExposure();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for recommendations again once the fragment's view exists.
        refreshHeader();
    }


}
