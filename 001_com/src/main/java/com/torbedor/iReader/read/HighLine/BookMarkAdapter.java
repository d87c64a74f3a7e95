/*
 * Supplies list rows for a book's bookmarks, each showing a summary, a formatted date and a
 * reading percentage. The bookmark list from the constructor is used directly, so remove edits the
 * caller's list, and release nulls it so getCount drops to zero. getView inflates a row once,
 * keeps its three text fields in a ViewHolder stored as the view tag, and refills them for each
 * position.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Date;

public class BookMarkAdapter extends ChapterItemAdapter {
    private ArrayList<BookMark> bookMarks;

    public BookMarkAdapter(Context ctx, ArrayList<BookMark> bms) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        type = TYPE_BOOKMARK;
        bookMarks = bms;
    }

    class ViewHolder {
        TextView summary;
        TextView date;
        TextView percent;
    }

    @Override
    public void remove(Object o) {
        bookMarks.remove(o);
    }

    @Override
    public void release() {
        bookMarks = null;
    }

    @Override
    public int getCount() {
        return bookMarks == null ? 0 : bookMarks.size();
    }

    @Override
    public Object getItem(int position) {
        // Null for positions past the end, or after release.
        return (bookMarks != null && bookMarks.size() > position) ? bookMarks.get(position) : null;
    }

    @SuppressLint({"DefaultLocale", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder vh = null;
        if (view == null) {
            view = inflater.inflate(R.layout.pop_read_mark_item, null);
            TextView summary = (TextView) view.findViewById(R.id.item_content_id);
            TextView date = (TextView) view.findViewById(R.id.item_content_date_id);
            TextView percent = (TextView) view.findViewById(R.id.item_content_p_id);

            vh = new ViewHolder();
            vh.summary = summary;
            vh.date = date;
            vh.percent = percent;
        } else {
            vh = (ViewHolder) view.getTag();
        }

        BookMark bm = (BookMark) getItem(position);
        if (bm != null) {
            // Reuses the shared Util.mDate, overwriting its time with the bookmark's timestamp
            // instead of allocating a Date per row.
            Date time = Util.mDate;
            time.setTime(bm.mDate);
            String text = Util.mDateFormatter.format(time);
            vh.summary.setText(bm.mSummary);
            vh.date.setText((text));
            // mPercent is a fraction: 0.4567 becomes 45.67 and prints as "45.67%", because %%
            // gives the literal percent sign.
            vh.percent.setText(String.format("%.2f%%", bm.mPercent * 100));
        }
        view.setTag(vh);
        return view;
    }


}
