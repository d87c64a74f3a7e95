package com.torbedor.iReader.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.batch.ui.view.UploadStatusView;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.ui.presenter.BookShelfAdapterHelper;
import com.vellelor.iReaderFree.R;

import java.util.List;

/**
 * The rows of the Wi-Fi send list (WifiSendlistFragment): a book's name, its sending mark and how far it went. Each
 * row's view is tagged with its item, so the page finds the row of an item to update it; a long press takes the book
 * off the list.
 */
public class WifiSendlistAdapter extends RecyclerView.Adapter<WifiSendlistAdapter.Holder> {
    private final Activity activity;
    private final BookShelfAdapterHelper helper;
    private List<FileIndexItem> items;

    public WifiSendlistAdapter(Activity activity, BookShelfAdapterHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    public void setData(List<FileIndexItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.wifi_sendlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FileIndexItem item = items.get(position);
        holder.itemView.setTag(item);
        holder.name.setText(item.mFileName);
        holder.status.setStatus(item.mUploadStatus);
        holder.progress.setText(item.mUploadStatus == 4 ? "传输失败" : item.mUploadStatus == 5 ? "传输成功" : "等待传输");
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                helper.removeItem(item);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView progress;
        final UploadStatusView status;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.wifi_send_name);
            progress = itemView.findViewById(R.id.progress);
            status = itemView.findViewById(R.id.status);
        }
    }
}
