/*
 * Binds cloud-stored books into list rows and handles their per-row actions: adding books to the
 * shelf, deleting them from the cloud, and showing download state. bindView first refreshes each
 * book's shelf flag and file path from the local database. It then fills the text and either the
 * selection state or the action button, depending on manage mode, and loads the cover from cache
 * or by a network request keyed to the holder's cover path. updateActionButton works out a
 * download status from the file system and the download manager, caches it on the book, and picks
 * the label, color and background from it. deleteSelected builds matching id and position lists
 * and runs a delete task behind a cancellable progress dialog; the task's callback then removes
 * those positions from the adapter's list.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.CloudDownloadManager;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudSearchPresenter;

import java.lang.ref.WeakReference;

import cloudtask.CloudBookDeleteTask;
import cloudtask.CloudBookDownloadTask;
import cloudtask.CloudBookManager;

public class CloudBookAdapter extends CloudListAdapter<CloudBook> {
    /**
     * Held in a field so the progress dialog's cancel listener can stop whichever download task is
     * current when the user cancels.
     */
    private CloudBookDownloadTask downloadTask;
    private CloudBookDeleteTask deleteTask;
    /**
     * Kept as a weak reference, so the adapter does not by itself keep the fragment alive.
     */
    private WeakReference<CloudFragment> fragmentRef;

    public CloudBookAdapter(Context c, CloudFragment f) {
        super(c);
        fragmentRef = new WeakReference<>(f);
    }

    @Override
    protected void startDownload(CloudFragment.AddShelfListener callback) {
        // The dialog is shown before the task is created. Its cancel listener reads downloadTask
        // only at cancel time, so it reaches the task built just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf), new APP.OnProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {
                if (downloadTask != null) downloadTask.cancel();
            }
        }, null);
        // The whole list is passed, selection flags included, together with the fragment's
        // callback for the result.
        downloadTask = new CloudBookDownloadTask(callback, books);
        downloadTask.start();
    }

    @Override
    protected void deleteSelected() {
        // With net type -1 a network error toast is shown and nothing is deleted or counted.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        StringBuilder ids = new StringBuilder();
        StringBuilder indexes = new StringBuilder();
        boolean down = false;
        if (books != null && books.size() > 0) {
            int size = books.size();
            // Example: books A (selected), B, C (selected, still downloading) and D (selected)
            // give ids "idA,idD", indexes "0,3" and down = true. The delete runs and the tip toast
            // is also shown.
            for (int i = 0; i < size; i++) {
                CloudBook b = books.get(i);
                if (b.mSelect) {
                    // A book with a download entry for its path, or with a serialized-EPUB
                    // download in progress, is skipped and only reported through down.
                    if (CloudDownloadManager.getInstance().getDownloadInfo(b.getFilePath()) == null
                            && !SerializedEpubManager.isDownloading(b.mBookId)) {
                        ids.append(String.valueOf(b.mBookId));
                        ids.append(",");
                        indexes.append(String.valueOf(i));
                        indexes.append(",");
                    } else {
                        down = true;
                    }
                }
            }
            // Every value was followed by a comma, so the trailing comma is cut from both
            // builders. Ids and indexes stay in step because they are appended together.
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
                indexes.deleteCharAt(indexes.length() - 1);
            }
        }
        // Nothing is sent when no book was selected or every selected book was skipped; the tip
        // toast below may still appear.
        if (ids.length() > 0) {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.OnProgressCancelListener() {
                @Override
                public void onCancel(Object obj) {
                    if (deleteTask != null) deleteTask.cancel();
                }
            }, null);
            deleteTask = new CloudBookDeleteTask(ids.toString(), indexes.toString());
            // The indexes string travels through the task and comes back as positions in
            // deleteCallback, where removeByIds drops those rows.
            deleteTask.execute(deleteCallback);
        }
        if (down) {
            APP.showToast(R.string.cloud_book_delete_tips);
        }
    }

    private CloudBookDeleteTask.DeleteTaskCallback deleteCallback = new CloudBookDeleteTask.DeleteTaskCallback() {
        @Override
        public void onResult(int result, String bookIds, final String positions) {
            // The progress dialog is hidden for every result. Only 5 is treated as success and
            // removes the books; 0 shows a network error, and any other value shows nothing and
            // leaves the list unchanged.
            APP.hideProgressDialog();
            if (result != 0) {
                if (result == 5) {
                    APP.showToast(R.string.cloud_book_delete_success);
                    CloudBookManager.getInstance().removeBooks(bookIds);
                    // The list removal is posted through the application handler instead of
                    // running inline in the callback. The positions were captured when the request
                    // was built, so the list must not be reordered in between.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            removeByIds(positions);
                        }
                    });
                }
            } else {
                APP.showToast(R.string.tip_net_error);
            }
        }
    };

    /**
     * Counts books whose shelf flag is false and returns 0 when there is no list. bindView may
     * already have set that flag to true for rows that have been shown.
     */
    public int countNotInBookShelf() {
        if (books == null) return 0;
        int total = 0;
        int size = books.size();
        for (int i = 0; i < size; i++) {
            CloudBook b = books.get(i);
            if (!b.mIsInBookShelf) total++;
        }
        return total;
    }

    /**
     * Linear search through getItem that returns the first book whose file path equals path, or
     * null when none match.
     */
    public CloudBook findByFilePath(String path) {
        int size = getCount();
        for (int i = 0; i < size; i++) {
            CloudBook b = getItem(i);
            if (b.getFilePath().equals(path)) {
                return b;
            }
        }
        return null;
    }

    @Override
    public void updateActionButton(TextView actionView, CloudBook book) {
        String path = null;
        int bg = 0;
        String text = null;
        int color = 0;
        // The status starts from the book's cached download status. Only 0 is worked out again,
        // and the result is written back so later calls skip the file and download-manager checks.
        int status = book.mDownStatus;
        if (status == 0) {
            path = book.getFilePath();
            // An existing file under the book directory becomes 4. An existing file elsewhere
            // stays 0 and is checked again on the next call. A missing file takes the status of
            // any download entry for that path.
            if (FILE.isExist(path)) {
                if (path.startsWith(PATH.getBookDir())) {
                    status = 4;
                } else {
                    status = 0;
                }
            } else {
                DOWNLOAD_INFO info = CloudDownloadManager.getInstance().getDownloadInfo(path);
                if (info != null) {
                    status = info.downloadStatus;
                }
            }
            book.mDownStatus = status;
        }
        // Cartoons ignore the download status: they show open when on the shelf and add-to-shelf
        // otherwise.
        if (CartoonFileUtil.isCartoon(book.mResType)) {
            if (book.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_open);
                color = context.getResources().getColor(R.color.font_color_open_action);
                bg = R.drawable.shape_item_action_bg_blue;
            } else {
                text = APP.getString(R.string.add_to_bookshelf);
                color = context.getResources().getColor(R.color.common_selected_red_color);
                bg = R.drawable.shape_item_action_bg_red;
            }
        } else if (status == 1 || status == 3) {
            // Statuses 1 and 3 both show the in-progress label on a transparent background,
            // whatever the shelf flag.
            text = context.getString(R.string.cloud_down_ing);
            color = context.getResources().getColor(R.color.common_selected_red_color);
            bg = R.color.transparent;
        } else if (status == 4) {
            if (book.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_open);
                color = context.getResources().getColor(R.color.font_color_open_action);
                bg = R.drawable.shape_item_action_bg_blue;
            } else {
                text = context.getString(R.string.add_to_bookshelf);
                color = context.getResources().getColor(R.color.common_selected_red_color);
                bg = R.drawable.shape_item_action_bg_red;
            }
        } else {
            if (book.mIsInBookShelf) {
                text = APP.getString(R.string.plugin_down);
                color = context.getResources().getColor(R.color.font_color_open_action);
                bg = R.drawable.shape_item_action_bg_blue;
            } else {
                text = context.getString(R.string.add_to_bookshelf);
                color = context.getResources().getColor(R.color.common_selected_red_color);
                bg = R.drawable.shape_item_action_bg_red;
            }
        }

        actionView.setBackgroundResource(bg);
        actionView.setText(text);
        actionView.setTextColor(color);
    }

    @Override
    protected void bindView(final CloudListAdapter<CloudBook>.CloudBookViewHolder holder, final CloudBook item) {
        // The shelf flag is checked against the database only while it is false, so a true flag is
        // never reset here. When the book is found and its stored file contains a dot and lies in
        // the book directory, the item's path is redirected to that local file, which the cover
        // and status checks below then use.
        if (!item.mIsInBookShelf) {
            BookItem qb = DBAdapter.getInstance().queryBookID(item.mBookId);
            if (qb != null) {
                item.mIsInBookShelf = true;
                if (qb.mFile != null && qb.mFile.contains(".") && qb.mFile.startsWith(PATH.getBookDir())) {
                    item.setFilePath(qb.mFile);
                }
            } else {
                item.mIsInBookShelf = false;
            }
        }
        if (CartoonFileUtil.isCartoon(item.mResType)) {
            Drawable cartoon = APP.getResources().getDrawable(R.drawable.ic_cartoon);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, cartoon, null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Both texts highlight the current cloud search keyword, if there is one.
        holder.setAuthor(item.mAuthor, CloudSearchPresenter.keyword);
        holder.setName(PATH.getBookNameNoQuotation(item.getBookName()), CloudSearchPresenter.keyword);

        // date and dateFormat are shared by all rows, so the string is taken at once, before the
        // next bind overwrites date.
        date.setTime(item.mUpdateTime);
        final String time = dateFormat.format(date);
        // Manage mode shows the selection icon and the shelf mark and hides the action button. A
        // tap toggles selection instead of reaching the item listener.
        if (isManageMode) {
            holder.timeView.setText(time);
            if (item.mIsInBookShelf) {
                holder.shelfMark.setVisibility(View.VISIBLE);
            } else {
                holder.shelfMark.setVisibility(View.INVISIBLE);
            }

            // 选择区域
            holder.selectedIcon.setSelected(item.mSelect);
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // toggleSelect updates the counters and notifies the listener. The icon is set
                    // directly because no data-set change is fired.
                    toggleSelect(item);
                    holder.selectedIcon.setSelected(item.mSelect);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            String show = time;
            // Screens at least 720 pixels wide wrap the date in the purchase-time format string;
            // narrower screens show the bare date.
            if (metrics.widthPixels >= 720) {
                show = String.format(context.getResources().getString(R.string.cloud_buyBookTime), time);
            }
            holder.timeView.setText(show);
            holder.statusView.setVisibility(View.VISIBLE);
            updateActionButton(holder.statusView, item);

            holder.shelfMark.setVisibility(View.INVISIBLE);
            holder.selectedIcon.setVisibility(View.INVISIBLE);

            // 操作按钮
            holder.selectedIcon.setSelected(false);
            // The tag tells the shared onItemClickListener which book to redraw after the status
            // callback runs.
            holder.statusView.setTag(item);
            holder.statusView.setOnClickListener(onItemClickListener);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 封面
        if (FILE.isExist(item.getFilePath())) {
            // The cover path comes from the local file when it exists and otherwise from the book
            // id.
            holder.coverPath = PATH.getBookCoverPath(item.getFilePath());
        } else {
            holder.coverPath = BookshelfManager.getCoverPathById(9, item.mBookId);
        }
        // These values feed the cover view's exposure event, which is set up just below.
        item.setItemId(item.getBookId());
        item.setResId("\u4e66\u7c4d");
        item.setResStyle("cloud_new");
        holder.coverView.setmEventExposeFixY(Util.dipToPixel2(10));
        holder.coverView.setEventListItemWidth(PluginRely.getDisplayWidth());
        holder.coverView.setExposeEvent(item);
        // A valid cached bitmap is used directly. Otherwise the cover is requested by book id and
        // cached under holder.coverPath.
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(holder.coverPath);
        if (!BitmapUtil.isInvalid(bitmap)) {
            holder.coverView.setImageBitmap(bitmap);
        } else {
            String id = String.valueOf(item.mBookId);
            if (!StringUtil.isNullOrEmpty(id)) {
                String url = URL.URL_COVER_DOWNLOAD + id;
                url = URL.appendURLParam(url);
                VolleyLoader.getInstance().get(url, holder.coverPath, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley volleyError) {
                        // By the time an error arrives the holder may have been rebound to another
                        // book. The default cover is therefore set only when the error's cache key
                        // still matches this holder's cover path.
                        if (volleyError != null && volleyError.mCacheKey.equals(holder.coverPath)) {
                            Bitmap bitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_default);
                            holder.coverView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean immediate) {
                        // A valid bitmap is shown only if its key still matches. An invalid bitmap
                        // sets the default cover without checking the key, and a valid bitmap for
                        // a key that no longer matches is ignored.
                        if (!BitmapUtil.isInvalid(response.mBitmap) &&
                            response.mCacheKey.equals(holder.coverPath)) {
                            holder.coverView.setImageBitmap(response.mBitmap);
                        } else if (BitmapUtil.isInvalid(response.mBitmap)) {
                            Bitmap bitmap = VolleyLoader.getInstance().get(context, R.drawable.cover_default);
                            holder.coverView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

}
