/*
 * Stores text lines for AutoScrollView and renders each one in an inflated TextView with the given
 * size, color and vertical padding. Once the line count reaches maxCount, it reports
 * Integer.MAX_VALUE items and maps each position back onto the lines with a modulo, so the list
 * can scroll on without end. Below that count it reports the real number of lines, and
 * getLineCount always gives the true size for callers that decide whether to scroll.
 */
package com.galtedor.adsdk.view.scroll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtedor.adsdk.R;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextAdapter extends BaseAdapter {
    private Context context;
    private int padding;
    private int textColor;
    private int maxCount;
    private LayoutInflater inflater;
    /**
     * Public, and replaced only through setLines and clear, which notify the list of the change.
     */
    public List<String> lines;
    private float textSize;

    public ScrollTextAdapter(
            Context ctx,
            float textSize,
            int padding,
            int textColor,
            int maxCount) {
        inflater = LayoutInflater.from(ctx);
        lines = new ArrayList<>();
        this.context = ctx;
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        this.maxCount = maxCount;
    }

    public String getItem(int position) {
        return lines.get(position);
    }

    public void clear() {
        lines.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list.
     */
    public void setLines(List<String> lines) {
        this.lines.clear();
        this.lines.addAll(lines);
        notifyDataSetChanged();
    }

    public int getLineCount() {
        return lines.size();
    }

    @Override
    public int getCount() {
        // With maxCount 2, three lines give Integer.MAX_VALUE, one line gives 1, and an empty list
        // gives 0, so getView is never called with no lines.
        return lines.size() >= maxCount ? Integer.MAX_VALUE : lines.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mh_auto_scroll_text_item, null);
            holder.textView = convertView.findViewById(R.ViewIds.mh_auto_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The float overload is in sp, matching the measurement in AutoScrollView.
        holder.textView.setTextSize(textSize);
        holder.textView.setTextColor(textColor);
        int left = holder.textView.getPaddingLeft();
        int right = holder.textView.getPaddingRight();
        // A lone row doubles both its top and bottom padding. The first row doubles its top and
        // the last row doubles its bottom. Under the endless count the last position is
        // practically never reached.
        if (position == 0 && position == (getCount() - 1)) {
            holder.textView.setPadding(left, padding * 2, right, padding * 2);
        } else if (position == 0) {
            holder.textView.setPadding(left, padding * 2, right, padding);
        } else if (position == (getCount() - 1)) {
            holder.textView.setPadding(left, padding, right, padding * 2);
        } else {
            holder.textView.setPadding(left, padding, right, padding);
        }

        // Wraps positions onto the stored lines. With three lines, position 4 shows the second
        // line.
        String line = lines.get(position % lines.size());
        holder.textView.setText(line);
        return convertView;
    }

    class ViewHolder {
        public TextView textView;
    }
}
