/*
 * Base list adapter for cloud items that inflates and recycles rows, keeps selection counters, and
 * removes rows while telling a listener when the list becomes empty. getView hands each row to
 * getItemView, which reuses a view holder and leaves the content to the subclass's bindView. It
 * then tags the views with the item and its position for click handlers. The selection methods
 * keep each item's mSelect flag and the two counters in step and report them through
 * CloudAdapterListener. The hooks for the action button, deletion and download are empty here, and
 * showDeleteDialog calls deleteSelected only after the user confirms.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CloudItem;
import com.torbedor.iReader.cloud3.vo.ICloudBookStatus;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class CloudListAdapter<T extends CloudItem> extends BaseAdapter {
    public boolean isSelectMode;
    public boolean isManageMode;
    /**
     * Number of selected items and, among them, how many are already on the shelf. toggleSelect,
     * selectAll, clearSelection and selectBookShelfBooks keep both in step with each item's
     * mSelect flag.
     */
    public int selectedCount;
    public int selectedInBookShelfCount;
    /**
     * The list passed to setBooks is held directly, so removals here also change the caller's
     * list.
     */
    protected List<T> books;
    protected Context context;
    protected ICloudBookStatus statusCallback;
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * One Date and one formatter are shared by all rows; subclasses set the time and format it
     * during a bind.
     */
    protected Date date = new Date();
    protected DisplayMetrics metrics = new DisplayMetrics();

    private int itemPadding;
    private View.OnLongClickListener longClickListener;
    public CloudAdapterListener listener;

    public CloudListAdapter(Context c) {
        context = c;
        itemPadding = Util.dipToPixel2(c, 20);
        // Filled once with the display metrics; subclasses read the screen width from it.
        APP.getMetrics(metrics);
    }

    /**
     * Shared by every action button. The listener is told first. Then, for a tagged view, the
     * status callback runs and the button is redrawn for the tagged item. The tag must be a T, and
     * an untagged view gets only the listener call.
     */
    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClicked(v);
            }
            Object item = v.getTag();
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (statusCallback != null) {
                statusCallback.onEventChangeStatus(v);
            }
            updateActionButton((TextView) v, (T) item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    protected View getItemView(int pos, T book, View view) {
        CloudBookViewHolder h;
        // A new row is inflated with a default cover, and its holder is stored under R.id.tag_key
        // so the plain tag stays free for the bound item. A recycled row gets its holder back from
        // that key.
        if (view == null) {
            view = View.inflate(context, R.layout.cloud_store_item, null);
            h = new CloudBookViewHolder();
            h.itemView = view;
            h.authorView = (TextView) view.findViewById(R.id.cloudBookAuthor);
            h.nameView = (TextView) view.findViewById(R.id.cloudBookName);
            h.statusView = (TextView) view.findViewById(R.id.cloudBookStatus);
            h.timeView = (TextView) view.findViewById(R.id.cloudBookTime);
            h.coverView = (MultiShapeView) view.findViewById(R.id.cloudBookCover);
            h.selectedIcon = (ImageView) view.findViewById(R.id.Id_cloud_selected_status);
            h.shelfMark = view.findViewById(R.id.tvinclude);
            h.discountBuyView = (TextView) view.findViewById(R.id.cloud_discount_buy);
            h.arrowView = view.findViewById(R.id.cloud_arrow_next);
            h.voiceIconView = view.findViewById(R.id.cover_voice_icon);

            h.tipView = (TextView) view.findViewById(R.id.cloudBookTip);
            Bitmap bitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_default);
            DrawableCover dc = new DrawableCover(context, null, bitmap, null, -1);
            h.coverView.setDrawableCover(dc);
            view.setTag(R.id.tag_key, h);
        } else {
            h = (CloudBookViewHolder) view.getTag(R.id.tag_key);
        }

        // A null book returns the row unbound, so a recycled row keeps whatever it showed last.
        if (book == null) {
            return view;
        }
        bindView(h, book);
        view.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        // The plain tag holds the item, and R.id.cloud_item_position holds the position on the row
        // and on three child views, so click handlers can find both.
        view.setTag(book);
        view.setTag(R.id.cloud_item_position, pos);
        h.coverView.setTag(R.id.cloud_item_position, pos);
        h.statusView.setTag(R.id.cloud_item_position, pos);
        h.discountBuyView.setTag(R.id.cloud_item_position, pos);

        // Long-press works only outside manage mode. The listener is cleared in manage mode
        // because rows are reused across modes.
        if (!isManageMode) {
            view.setOnLongClickListener(longClickListener);
        } else {
            view.setOnLongClickListener(null);
        }
        return view;
    }

    protected void notifySelectionChanged() {
        if (listener == null) return;
        listener.onSelectionChanged(selectedCount, selectedInBookShelfCount);
    }

    /**
     * Clears every flag and both counters. The listener is notified with zeros even when the list
     * is empty.
     */
    public void clearSelection() {
        selectedCount = 0;
        selectedInBookShelfCount = 0;
        if (books != null && books.size() > 0) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                books.get(i).mSelect = false;
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    /**
     * Flips one item and moves both counters by one. Example: selecting an on-shelf book when the
     * counters are 2 and 1 gives 3 and 2, and deselecting it again restores 2 and 1.
     */
    public void toggleSelect(T i) {
        i.mSelect = !i.mSelect;
        if (i.mSelect) {
            selectedCount++;
            selectedInBookShelfCount += i.mIsInBookShelf ? 1 : 0;
        } else {
            selectedCount--;
            selectedInBookShelfCount -= i.mIsInBookShelf ? 1 : 0;
        }
        notifySelectionChanged();
    }

    public List<T> getBooks() {
        return books;
    }

    public void updateActionButton(TextView actionView, T book) {
    }

    protected void deleteSelected() {
    }

    protected void startDownload(CloudFragment.AddShelfListener callback) {

    }

    protected void showDeleteDialog() {
        APP.showDialog(APP.getString(R.string.remove_book),
                APP.getString(R.string.file_delete),
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int msgType, Object obj) {
                        // Only the confirm event deletes and logs tg=1. Dismissal and any other
                        // event log tg=2 without deleting.
                        if (msgType == IDefaultFooterListener.EVENT_OK) {
                            deleteSelected();
                            ArrayMap<String, String> args = new ArrayMap<>();
                            args.put("tg", String.valueOf(1));
                            BEvent.event("cldshel_bkDel", args);
                        } else if (msgType == IDefaultFooterListener.EVENT_DISMISS) {
                            ArrayMap<String, String> args = new ArrayMap<>();
                            args.put("tg", String.valueOf(2));
                            BEvent.event("cldshel_bkDel", args);
                        } else {
                            ArrayMap<String, String> args = new ArrayMap<>();
                            args.put("tg", String.valueOf(2));
                            BEvent.event("cldshel_bkDel", args);
                        }
                    }
                }, null);
    }

    public void removeByIds(String ids) {
        // ids is a comma-separated list of positions in ascending order, as built by
        // deleteSelected.
        if (StringUtil.isEmpty(ids)) return;
        String[] td = ids.split(",");
        if (td == null || td.length <= 0 || books == null) {
            return;
        }
        try {
            // Positions are removed from last to first so earlier removals do not shift the ones
            // still to go: "0,3" removes index 3 and then index 0. A bad entry or index stops the
            // loop there and keeps the removals already made. notifyDataSetChanged runs either
            // way.
            for (int i = td.length - 1; i >= 0; i--) {
                books.remove(Integer.parseInt(td[i]));
            }
            if (listener != null) {
                listener.onEmptyChanged(books.size() == 0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            notifyDataSetChanged();
        }
    }

    public void removeBook(T book) {
        if (books != null && books.size() > 0) {
            // Removal is by equals. The listener call and the refresh happen only when something
            // was actually removed.
            if (books.remove(book)) {
                if (listener != null) {
                    listener.onEmptyChanged(books.size() == 0);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Selects every item and counts from zero, so the counters end up equal to the list size and
     * the number of on-shelf items.
     */
    public void selectAll() {
        selectedCount = 0;
        selectedInBookShelfCount = 0;
        if (books != null && books.size() > 0) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                T b = books.get(i);
                b.mSelect = true;
                selectedCount++;
                selectedInBookShelfCount += b.mIsInBookShelf ? 1 : 0;
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    public void setListener(CloudAdapterListener l) {
        listener = l;
    }

    public void setBooks(List l) {
        books = l;
        notifyDataSetChanged();
    }

    public void setStatusCallback(ICloudBookStatus l) {
        statusCallback = l;
    }

    public void setLongClickListener(View.OnLongClickListener l) {
        longClickListener = l;
    }

    /**
     * Changes no flag. It counts both counters again from the items' current mSelect flags and
     * refreshes the list.
     */
    public void selectBookShelfBooks() {
        selectedCount = 0;
        selectedInBookShelfCount = 0;
        if (books != null && books.size() > 0) {
            int size = books.size();
            for (int i = 0; i < size; i++) {
                T b = books.get(i);
                if (b.mSelect) {
                    selectedCount++;
                    selectedInBookShelfCount += b.mIsInBookShelf ? 1 : 0;
                }
            }
            notifyDataSetChanged();
        }
        notifySelectionChanged();
    }

    protected abstract void bindView(CloudListAdapter<T>.CloudBookViewHolder holder, T book);

    @Override
    public T getItem(int position) {
        // Any position out of range gives null, and so does every position when the list is null.
        if (position < 0 || position >= getCount()) return null;
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T book = books.get(position);
        return getItemView(position, book, convertView);
    }

    public class CloudBookViewHolder {
        public MultiShapeView coverView;
        public TextView authorView;
        public TextView nameView;
        public TextView timeView;

        public TextView discountBuyView;
        public TextView statusView;
        public TextView tipView;
        public ImageView selectedIcon;  // 选中标记
        public View itemView;
        public View arrowView;   // 向右箭头
        public View voiceIconView;    // 有声样式
        public View shelfMark;  // 是否在书架中

        /**
         * The path the row's cover is cached under. Image callbacks compare their cache key with
         * it to tell whether the row still shows the same book.
         */
        public String coverPath;

        public void setAuthor(String text, String key) {
            if (authorView == null) return;
            if (TextUtils.isEmpty(text)) {
                authorView.setText("");
            } else if (TextUtils.isEmpty(key)) {
                authorView.setText(text);
            } else {
                // Every exact, case-sensitive occurrence of key is replaced by the
                // cloud_search_text template filled with key, and the result is rendered as HTML.
                // Example: text "Ann Lee" with key "Ann" renders the template output for "Ann"
                // followed by " Lee".
                String newText = text.replace(key, String.format(APP.getString(R.string.cloud_search_text), key));
                authorView.setText(Html.fromHtml(newText));
            }
        }

        /**
         * Follows the same rules as setAuthor, applied to the name view.
         */
        public void setName(String text, String key) {
            if (authorView == null) return;
            if (TextUtils.isEmpty(text)) {
                nameView.setText("");
            } else if (TextUtils.isEmpty(key)) {
                nameView.setText(text);
            } else {
                String newText = text.replace(key, String.format(APP.getString(R.string.cloud_search_text), key));
                nameView.setText(Html.fromHtml(newText));
            }
        }
    }

    public interface CloudAdapterListener {
        /**
         * 点击事件回调
         */
        void onItemClicked(View v);

        /**
         * 选中个数回调
         */
        void onSelectionChanged(int selectedCount, int inBookShelfCount);

        /**
         * 列表是否为空
         */
        void onEmptyChanged(boolean empty);
    }

}
