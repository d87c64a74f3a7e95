/*
 * Supplies list rows for a book's highlights. The adapter keeps the list passed to its
 * constructor, not a copy, so remove changes the caller's list too. getCount and getItem read that
 * list. getView inflates a row once, keeps its two text fields in a ViewHolder set as the view
 * tag, and fills them from the entry at each position. After release the list is null and the
 * adapter reports no rows.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;

import java.util.ArrayList;

public class BookHighLightAdapter extends ChapterItemAdapter {
    private ArrayList<BookHighLight> highLights;

    public BookHighLightAdapter(Context ctx, ArrayList<BookHighLight> hls) {
        type = TYPE_HIGHLIGHT;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        highLights = hls;
    }

    class ViewHolder {
        TextView summary;
        TextView remark;
    }

    @Override
    public void remove(Object o) {
        highLights.remove(o);
    }

    @Override
    public void release() {
        highLights = null;
    }

    @Override
    public int getCount() {
        return highLights == null ? 0 : highLights.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when position is at or past the end, e.g. 3 on a three-entry list, or after
        // release.
        return (highLights != null && highLights.size() > position) ? highLights.get(position) : null;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.pop_read_high_lighter_item, null);
            TextView summary = (TextView) view.findViewById(R.id.item_content_id);
            TextView remark = (TextView) view.findViewById(R.id.read_note);
            TextView desc = (TextView) view.findViewById(R.id.item_content_p_id);
            // The label text never changes, so it is set only when a row is first inflated, and
            // recycled rows keep it.
            String res = view.getResources().getString(R.string.read_bz) + " :";
            desc.setText(res);
            vh = new ViewHolder();
            vh.summary = summary;
            vh.remark = remark;
        } else {
            vh = (ViewHolder) view.getTag();
        }

        LocalIdeaBean hl = (BookHighLight) getItem(position);
        if (hl != null) {
            vh.summary.setText(hl.summary);
            vh.remark.setText(hl.remark);
        }
        // Set on every call so that a freshly inflated row carries its holder when it is recycled.
        view.setTag(vh);
        return view;
    }
}
