/*
 * Presenter for the tools bookshelf fragment. It ties fragment lifecycle callbacks to shelf-wide
 * managers and routes button clicks to the view. In onCreate it creates the cloud-book downloader
 * and registers a receiver that starts an account sync when a network-change broadcast arrives
 * with a network present; onDestroy unregisters that receiver. Its analytics helpers build a JSON
 * "click_Item" event, adding optional fields only when they are non-empty.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.manager.BookshelfStateManager;
import com.torbedor.iReader.bookshelf.manager.CloudBookDownloader;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import org.json.JSONObject;

import pagetrack.PageTracker;

public class ToolsShelfPresenter extends FragmentPresenter<ToolsShelfFragment> implements View.OnClickListener {

    /**
     * Created in onCreate, so downloadBook must not be called before then.
     */
    private CloudBookDownloader shelfItemManager;
    private BroadcastReceiver netChangeReceiver;

    public ToolsShelfPresenter(ToolsShelfFragment view) {
        super(view);
    }

    private boolean hasNetwork() {
        // The last known network type is -1 when there is no connection.
        return DeviceInfor.getLastNetType(APP.getAppContext()) != -1;
    }

    private void syncAccount() {
        AccountSigner.onNetworkAvailable();
    }

    private void registerNetReceiver(Context context) {
        netChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Reacts only to the app's own network-change action, and syncs only once a
                // connection is actually present.
                if ("com.torbedor.iReader.net.change".equals(action)) {
                    if (hasNetwork()) {
                        syncAccount();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torbedor.iReader.net.change");
        context.registerReceiver(netChangeReceiver, filter);
    }

    private void unregisterNetReceiver(Context context) {
        if (netChangeReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; this catch keeps
            // onDestroy from failing because of that.
            try {
                context.unregisterReceiver(netChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trackClick(String itemType, String position, String button, String action) {
        try {
            JSONObject object = new JSONObject();
            object.put("item_type", itemType);
            object.put("position", position);
            if (!TextUtils.isEmpty(button)) {
                object.put("button", button);
            }
            if (!TextUtils.isEmpty(action)) {
                object.put("action", action);
            }
            // Any JSON or tracking exception is swallowed, so an analytics failure never reaches
            // the caller.
            MineRely.sensorsTrack("click_Item", object);
        } catch (Exception e) {
        }
    }

    public void onClickEvent(String e) {
        // The event label goes into the "position" field, with no button or action.
        this.trackClick("button", e, null, null);
    }

    public void trackMoreClick(String bookId, String action) {
        // The book id is sent in the "button" field, under the fixed position "更多".
        this.trackClick("button", "更多", bookId, action);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shelfItemManager = new CloudBookDownloader();
        registerNetReceiver(mView.getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterNetReceiver(mView.getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        BookshelfManager.getInstance().onPause();
        // Pauses the shared shelf managers; onResume resumes the state manager after refreshing
        // the view and page tracking.
        BookshelfStateManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().refreshOnResume();
        PageTracker.getInstance().refresh();
        BookshelfStateManager.getInstance().resume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_select) {
            mView.onSelectClick();
        } else if (id == R.id.delete_view) {
            // The delete and move-folder buttons share one handler and must carry an Integer tag
            // (the item position). Any other tag type fails the cast, and a null tag fails on
            // unboxing.
            mView.onEditItemClick((Integer) v.getTag());
        } else if (id == R.id.Id_edit_move_folder) {
            mView.onEditItemClick((Integer) v.getTag());
        }
        // Every click is reported to analytics, including clicks whose id matched no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void downloadBook(BookShelfItem bookShelfItem) {
        shelfItemManager.downloadBook(bookShelfItem);
    }
}
