/*
 * Shows the Wi-Fi upload list as a RecyclerView of FileIndexItem rows, with an empty view when
 * there is nothing to show, backed by a BookShelfAdapterHelper presenter. Public methods push
 * state in: updateList swaps between list and empty view and toggles the clear menu item.
 * updateProgressText and updateStatusView patch single rows in place. showSyncDialog asks for
 * confirmation and calls confirmSync on OK. The toolbar clear item logs a click event and opens a
 * dialog whose OK calls clearAll.
 */
package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.batch.ui.view.EmptyView;
import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.WifiSendlistAdapter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.BookShelfAdapterHelper;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

public class WifiSendlistFragment extends BaseFragment<BookShelfAdapterHelper> {
    private WifiSendlistAdapter adapter;
    private RecyclerView        recyclerView;
    private EmptyView           emptyView;

    public WifiSendlistFragment() {
        super();
        setPresenter(new BookShelfAdapterHelper(this));
    }

    /**
     * Scans only the rows currently attached and matches by reference on the view tag, so the item
     * must be the same object stored as the row's tag. Rows scrolled off screen return null and
     * their updates are skipped.
     */
    private View findItemView(FileIndexItem item) {
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View iv = recyclerView.getChildAt(i);
                if (iv.getTag() == item) {
                    return iv;
                }
            }
        }

        return null;
    }

    /**
     * Only EVENT_OK triggers clearAll; any other button id does nothing here.
     */
    private void showClearDialog() {
        String title = getResources().getString(R.string.wifi_client_upload_clear_title);
        String content = getResources().getString(R.string.wifi_client_upload_clear_content);
        APP.showDialog(title, content, R.array.alert_btn_d, new IDefaultFooterListener() {
            @Override
            public void onEvent(int id, Object data) {
                switch (id) {
                    case IDefaultFooterListener.EVENT_OK:
                        ((BookShelfAdapterHelper) mPresenter).clearAll();
                        break;
                }
            }
        }, null);
    }

    @Override
    protected void initToolbar(View root) {
        super.initToolbar(root);
        mToolbar.setTitle("传输列表");

        mToolbar.inflateMenu(R.menu.menu_wifi_sendlist);
        Menu menu = mToolbar.getMenu();
        MenuItem clearMenu = menu.findItem(R.id.menu_wifisend_id);
        clearMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The analytics click event is sent before the dialog opens. Returning true marks
                // the menu click as handled.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("page_type", "upload_list");
                map.put("page_name", "上传列表");
                map.put("cli_res_type", "clear");
                BEvent.clickEvent(map, true, null);
                showClearDialog();
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the inflater applies no layout params from the
        // XML root.
        View view = inflater.inflate(R.layout.wifi_sendlist, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.wifi_send_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = (EmptyView) view.findViewById(R.id.wifi_send_empty);
        emptyView.setEmptyText("暂无上传内容");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initToolbar(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Enables the clear item only when there are items. The adapter is created with the first
     * non-empty list; later calls only notify, so the adapter keeps the list it got from its first
     * setData.
     */
    public void updateList(List<FileIndexItem> items) {
        if (mToolbar.getMenu() != null) {
            if (mToolbar.getMenu().findItem(R.id.menu_wifisend_id) != null)
                mToolbar.getMenu().findItem(R.id.menu_wifisend_id).setEnabled(items != null && items.size() > 0);
        }

        // A null or empty list hides the RecyclerView and shows the empty view; an existing
        // adapter is still notified.
        if (items == null || items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new WifiSendlistAdapter(getActivity(), mPresenter);
                adapter.setData(items);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs a host activity of type ActivityBase. When it has no dialog controller, no dialog is
     * shown and sync is never confirmed.
     */
    public void showSyncDialog(String content) {
        String title = getResources().getString(R.string.ask_tital);
        AlertDialogController adc = ((ActivityBase) getActivity()).getAlertDialogController();
        if (adc != null) {
            adc.showDialog(getActivity(), content, title, R.array.shelf_sync_tip, false);
            adc.setListenerResult(new IDefaultFooterListener() {

                @Override
                public void onEvent(int id, Object data) {
                    switch (id) {
                        case IDefaultFooterListener.EVENT_OK:
                            ((BookShelfAdapterHelper) mPresenter).confirmSync();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Writes the formatted uploaded and total sizes as "uploaded/total" into the row's progress
     * text, if that row is visible.
     */
    public void updateProgressText(FileIndexItem item) {
        String sizeString;
        View v = findItemView(item);
        if (v != null && v.findViewById(R.id.progress) != null) {
            sizeString = String.format("%s/%s", Util.getFileSizeFormatStr(item.mUploadSize), Util.getFileSizeFormatStr(item.mTotalSize));
            ((TextView) v.findViewById(R.id.progress)).setText(sizeString);
        }
    }

    /**
     * Sets the status view from mUploadStatus, then the progress text: 4 shows "传输失败" (failed), 5
     * shows "传输成功" (succeeded), and any other value shows "等待传输" (waiting).
     */
    public void updateStatusView(FileIndexItem item) {
        View view = findItemView(item);

        if (view != null && view.findViewById(R.id.status) != null) {
            UploadStatusView statusView = (UploadStatusView) view.findViewById(R.id.status);
            statusView.setStatus(item.mUploadStatus);
        }
        if (view != null && view.findViewById(R.id.progress) != null) {
            TextView text = (TextView) view.findViewById(R.id.progress);

            switch (item.mUploadStatus) {
                case 4:
                    text.setText("传输失败");
                    break;
                case 5:
                    text.setText("传输成功");
                    break;
                default:
                    text.setText("等待传输");
                    break;
            }
        }
    }

}
