/*
 * Renders bookmark rows for a ListView. getView inflates a new row or reuses a recycled one, then
 * fills the title, date and percent from the BookMark at that position. It tints the texts and the
 * divider from the defaultColor inherited from ChapterBaseAdapter. The holder is stored as the
 * row's tag, so a recycled row skips the findViewById lookups.
 */
package com.torbedor.iReader.read.ui.chap;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.Date;
import java.util.List;

public class BookmarkListAdapter extends ChapterBaseAdapter {

    public BookmarkListAdapter(List items, int defaultColor) {
        super(items, defaultColor);
    }

    /**
     * Caches a row's child views so a recycled convertView can be rebound without looking them up
     * again; the divider image is kept as backgroundView.
     */
    class BookmarkHolder {
        TextView titleView;
        TextView dateView;
        TextView percentView;
        ImageView backgroundView;
    }

    @Override
    @SuppressLint({"DefaultLocale", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // View holder pattern
        BookmarkHolder itemHolder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder built; otherwise the holder is read back from the tag set at the end of an
        // earlier call.
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.pop_read_mark_item, null);

            TextView title = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView date = (TextView) convertView.findViewById(R.id.item_content_date_id);
            TextView percent = (TextView) convertView.findViewById(R.id.item_content_p_id);
            ImageView split_line = (ImageView) convertView.findViewById(R.id.item_div);
            itemHolder = new BookmarkHolder();
            itemHolder.titleView = title;
            itemHolder.dateView = date;
            itemHolder.percentView = percent;
            itemHolder.backgroundView = split_line;
        } else {

            itemHolder = (BookmarkHolder) convertView.getTag();
        }

        BookMark bookmark = (BookMark) getItem(position);
        if (bookmark != null) {

            // Util.mDate is a single Date reached through the class and overwritten here with each
            // bookmark's timestamp, so its value is only good until the next row is bound.
            Date jdDate = Util.mDate;
            jdDate.setTime(bookmark.mDate);

            CharSequence strDate = Util.mDateFormatter.format(jdDate);
            String text = bookmark.mSummary;

            // When the reading config's mLanguage flag is set, the summary passes through the
            // native converter with mode 1 before it is shown.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage)// 繁转简
            {
                String temp = text;
                temp = core.convertStrFanJian(temp, 1);
                itemHolder.titleView.setText(temp);
            } else {
                itemHolder.titleView.setText(text);
            }
            itemHolder.dateView.setText(strDate);
            itemHolder.percentView.setText(String.format("", bookmark.mPercent * 100));
        }

        // A zero defaultColor leaves the colors from the layout untouched.
        if (0 != defaultColor) {
            // Only the alpha byte is scaled and the RGB bits are kept: for 0xFF336699, 255 * 0.5 =
            // 127.5 truncates to 127 (0x7F), giving 0x7F336699, and 255 * 0.1 = 25.5 truncates to
            // 25 (0x19), giving 0x19336699.
            int alpha25Color = ((int) ((float) (defaultColor >>> 24) * 0.5F) << 24) + (defaultColor & 16777215);
            int alpha10Color = ((int) ((float) (defaultColor >>> 24) * 0.1F) << 24) + (defaultColor & 16777215);
            itemHolder.backgroundView.setBackgroundColor(alpha10Color);
            itemHolder.titleView.setTextColor(defaultColor);
            itemHolder.dateView.setTextColor(alpha25Color);
            itemHolder.percentView.setTextColor(alpha25Color);
        }

        // The tag is set on every call, which is also how a freshly inflated row first gets its
        // holder.
        convertView.setTag(itemHolder);

        return convertView;
    }

}
