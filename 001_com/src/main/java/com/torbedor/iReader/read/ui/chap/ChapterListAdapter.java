/*
 * Renders the table of contents. Each row shows a chapter name, indented by its level, with a text
 * color that ChapterItemHolder.bindView picks from the chapter's state. Colors come from setColors
 * and the highlighted chapter from setCurrentChapter. Both are read only when a row is bound, so
 * rows already on screen change only after the list is refreshed.
 */
package com.torbedor.iReader.read.ui.chap;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.Ebk3Book;
import com.torbedor.iReader.read.Book.SubscribeBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class ChapterListAdapter extends ChapterBaseAdapter {
    private ChapterItem currentChapter;
    /**
     * 15dp converted to pixels once per adapter; each level below the first adds this much left
     * padding.
     */
    private int indentPx = Util.dipToPixel(APP.getAppContext(), 15);
    private BaseBook book;
    /**
     * missingColor and backgroundColor stay 0 until setColors is called.
     */
    private int missingColor;
    /**
     * Starts as the accent color passed through Util.getNightColor; setColors overwrites it.
     */
    private int currentChapterColor = Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_accent));
    private int backgroundColor;// 分隔线颜色

    public ChapterListAdapter(List items, ChapterItem current, int defaultColor, BaseBook book) {
        super(items, defaultColor);
        this.currentChapter = current;
        this.book = book;
    }

    class ChapterItemHolder {
        TextView titleView;
        ImageView dividerView;
        /**
         * The chapter last bound to this row, reassigned on every getView.
         */
        ChapterItem item;

        /**
         * The first matching case wins: the missing flag, then the current chapter matched by id,
         * then an Ebk3Book chapter that still needs downloading, then a SubscribeBook chapter that
         * needs caching, then defaultColor. When none applies and defaultColor is 0, the text
         * keeps its previous color, which on a recycled row is whatever the last chapter bound
         * there set.
         */
        public void bindView() {
            dividerView.setBackgroundColor(backgroundColor);
            if (this.item.mMissing) {
                this.titleView.setTextColor(missingColor);
            } else if (currentChapter != null && currentChapter.getId() == this.item.getId()) {
                this.titleView.setTextColor(currentChapterColor);
            } else if (book instanceof Ebk3Book
                    && Ebk3Book.needsDownload(book.getBookItem().mFile, this.item.getId())) {
                this.titleView.setTextColor(missingColor);
            } else if (book instanceof SubscribeBook && ((SubscribeBook) book).needsCache(this.item.getId())) {
                this.titleView.setTextColor(missingColor);
            } else if (0 != defaultColor) {
                this.titleView.setTextColor(defaultColor);
            }
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // View holder pattern
        ChapterItemHolder itemHolder = null;
        if (convertView == null) {

            convertView = this.inflater.inflate(R.layout.pop_read_chap_item_layout, null);

            TextView title = (TextView) convertView.findViewById(R.id.item_content_id);
            itemHolder = new ChapterItemHolder();
            itemHolder.titleView = title;
            itemHolder.dividerView = (ImageView) convertView.findViewById(R.id.item_div);
        } else {

            itemHolder = (ChapterItemHolder) convertView.getTag();
        }

        // The holder's item is assigned even when it is null, but bindView runs only for a
        // non-null chapter because it dereferences item.
        ChapterItem ci = (ChapterItem) getItem(position);
        itemHolder.item = ci;
        if (ci != null) {
            String cname = ci.mName;
            if (ConfigMgr.getInstance().getReadConfig().mLanguage)// 繁转简
            {
                String temp = cname;
                temp = core.convertStrFanJian(temp, 1);
                itemHolder.titleView.setText(temp);
            } else {
                itemHolder.titleView.setText(cname);
            }

            // A level-1 chapter sits flush left; a level-3 chapter gets 2 * indentPx, that is 30dp
            // in pixels.
            convertView.setPadding(indentPx * (ci.mLevel - 1), 0, 0, 0);
            itemHolder.bindView();
        }

        convertView.setTag(itemHolder);

        return convertView;
    }

    /**
     * @param defaultColor           目录文字默认颜色
     * @param miss                   目录缺失文字颜色
     * @param currentChapterColor    当前章节标题文字颜色
     * @param backgroundColor        分隔线颜色
     */
    public void setColors(int defaultColor, int miss, int currentChapterColor, int backgroundColor) {
        this.defaultColor = defaultColor;
        missingColor = miss;
        this.currentChapterColor = currentChapterColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Only changes which id bindView highlights; rows already shown keep their color until they
     * are bound again.
     */
    public void setCurrentChapter(ChapterItem current) {
        this.currentChapter = current;
    }
}
