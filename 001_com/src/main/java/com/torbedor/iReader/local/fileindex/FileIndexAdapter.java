package com.torbedor.iReader.local.fileindex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.local.filelocal.FileLocalUtils;
import com.vellelor.iReaderFree.R;

import java.util.List;

/**
 * The rows of the file index list (FileIndexListView): title rows (mUIType 1: a letter, or a time range 1 to 4 as
 * FileLocalUtils names it) heading the file rows under them. Each row's view is tagged with its holder, so the list
 * tells title rows (TitleHolder) from file rows.
 */
public class FileIndexAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<FileIndexItem> items;

    public FileIndexAdapter(Context context, List<FileIndexItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** The text of a title: the range's name for the time ranges, else the letter. */
    static String titleText(char title) {
        return title >= '\u0001' && title <= '\u0004' ? FileLocalUtils.getRangeLabel(title) : String.valueOf(title);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FileIndexItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isTitle() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileIndexItem item = getItem(position);
        if (item.isTitle()) {
            TitleHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.file_browser_label_layout_index, parent, false);
                holder = new TitleHolder((TextView) convertView.findViewById(R.id.file_list_label_text));
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            holder.text.setText(titleText(item.mTitle));
        } else {
            FileHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.file_index_item, parent, false);
                holder = new FileHolder((TextView) convertView.findViewById(R.id.file_index_name));
                convertView.setTag(holder);
            } else {
                holder = (FileHolder) convertView.getTag();
            }
            holder.name.setText(item.mFileName);
        }
        return convertView;
    }

    public static class TitleHolder {
        final TextView text;

        TitleHolder(TextView text) {
            this.text = text;
        }
    }

    static class FileHolder {
        final TextView name;

        FileHolder(TextView name) {
            this.name = name;
        }
    }
}
