package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.vellelor.iReaderFree.R;

import java.util.Map;

/**
 * A dialog at the bottom listing choices (the map's texts by position); the picked one is marked
 * (updateView) and the item listener hears the pick.
 */
public class ListDialogHelper {
    private final Activity activity;
    private final Map<Integer, String> items;
    private int selected = -1;
    private BaseAdapter adapter;

    public ListDialogHelper(Activity activity, Map<Integer, String> items) {
        this.activity = activity;
        this.items = items;
    }

    /** Marks the choice at the position. */
    public void updateView(int position) {
        selected = position;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public ZYDialog buildDialogSys(Activity context, OnZYItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        ListView list = new ListView(context);
        list.setBackgroundResource(R.color.white);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
                int padding = Util.dipToPixel2(14);
                row.setPadding(padding, padding, padding, padding);
                row.setText(items.get(position));
                row.setSelected(position == selected);
                row.setTextColor(position == selected ? 0xFFE8554D : 0xFF333333);
                return row;
            }
        };
        list.setAdapter(adapter);
        ZYDialog.setTagOnZYItemClick(list);
        ZYDialog dialog = ZYDialog.newDialog(context)
                .setGravity(Gravity.BOTTOM)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContent(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setOnZYItemClickListener(listener)
                .setOnDismissListener(dismissListener)
                .create();
        return dialog;
    }
}
