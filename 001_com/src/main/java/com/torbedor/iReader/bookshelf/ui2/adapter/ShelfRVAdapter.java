/*
 * RecyclerView adapter for the bookshelf preview, read live from the BookshelfManager singleton.
 * In normal mode it shows a grid of at most six shelf entries; in edit mode it shows a list of at
 * most three cells, books plus an add cell. getItemCount and getItemViewType derive the cells from
 * the manager's current counts and the isEditMode flag. onCreateViewHolder builds a holder for
 * each view type, and onBindViewHolder fetches the clamped entry for the position and hands it to
 * the holder with the callbacks from setCallbacks. An empty shelf shows a single empty cell, and
 * setEditMode only flips the flag, so the cells change when the RecyclerView next queries the
 * adapter.
 */
package com.torbedor.iReader.bookshelf.ui2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.bookshelf.item.BookShelfItem;
import com.torbedor.iReader.bookshelf.manager.BookshelfManager;
import com.torbedor.iReader.bookshelf.ui2.BookImageView;
import com.torbedor.iReader.bookshelf.ui2.ShelfItemListener;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfEmptyHolder;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfGridHolder;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfListAddHolder;
import com.torbedor.iReader.bookshelf.ui2.holder.ShelfListBookHolder;

import listener.ShelfActionCallback;

public class ShelfRVAdapter extends RecyclerView.Adapter {

    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_LIST_BOOK = 3;
    private static final int TYPE_LIST_ADD = 4;
    /**
     * Caps on the cells shown; in list mode the add cell counts within the three.
     */
    public static final int MAX_LIST_SHOWN = 3;
    public static final int MAX_GRID_SHOWN = 6;
    public static final int MIN_LIST_SHOWN = 3;

    public static final int GRID_COLUMN_TYPE = 1;
    public static final int LIST_COLUMN_TYPE = 1;

    private ShelfActionCallback callback;
    private ShelfItemListener itemClickListener;

    private boolean isEditMode;

    public ShelfRVAdapter(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    /**
     * Returns the shelf entry for a grid cell. It clamps the position into 0..5 and then to the
     * last entry, so an out-of-range position repeats the last entry. In edit mode it returns null
     * without asking the manager. An empty shelf would clamp to -1, but that case is bound as the
     * empty cell instead.
     */
    private BookshelfManager.ShelfEntry getGridItem(int position) {
        BookshelfManager.ShelfEntry bookshelfEntry = null;


        int gridColumn = MAX_GRID_SHOWN;
        if (!isEditMode) {
            if (position >= gridColumn) {
                position = gridColumn - 1;//最多显示6个
            }
            if (position < 0) {
                position = 0;
            }

            if (position >= BookshelfManager.getInstance().getShelfItemCount()) {
                position = BookshelfManager.getInstance().getShelfItemCount() - 1;
            }
            bookshelfEntry = BookshelfManager.getInstance().getShelfItem(position);

        }
        return bookshelfEntry;
    }

    /**
     * List counterpart of getGridItem: it clamps into 0..2 and then to the last shelf book, reads
     * the manager only in edit mode and returns null otherwise; the element is cast to
     * BookShelfItem.
     */
    private BookShelfItem getListItem(int position) {
        BookShelfItem item = null;


        int listColumn = MAX_LIST_SHOWN;
        if (isEditMode) {
            if (position >= listColumn) {
                position = listColumn - 1;//最多显示3个
            }
            if (position < 0) {
                position = 0;
            }

            if (position >= BookshelfManager.getInstance().getShelfBooks().size()) {
                position = BookshelfManager.getInstance().getShelfBooks().size() - 1;
            }
            item = (BookShelfItem) BookshelfManager.getInstance().getShelfBooks().get(position);

        }
        return item;
    }


    public void setCallbacks(ShelfActionCallback callback, ShelfItemListener itemClickListener) {
        this.callback = callback;
        this.itemClickListener = itemClickListener;
    }

    public void setEditMode(boolean value) {
        this.isEditMode = value;
    }

    @Override
    public int getItemCount() {
        // Example of the counting in edit mode: two books give 3, shown as two book rows and the
        // add cell; five books give 6, which is capped to 3, so only book rows show and the add
        // cell drops out.
        int count = !isEditMode ? BookshelfManager.getInstance().getShelfItemCount() : (BookshelfManager.getInstance().getShelfBooks().size() + 1);//加号

        // A count of 0 or 1 becomes one cell. In edit mode with no books the count is 1, and
        // getItemViewType makes that cell the empty cell rather than the add cell.
        if (count <= 1) {
            return 1;
        }

        int gridColumn = MAX_GRID_SHOWN;
        int listColumn = MAX_LIST_SHOWN;

        if (!isEditMode) {
            if (count >= gridColumn) {
                count = gridColumn;
            }

        } else {
            if (count >= listColumn) {
                count = listColumn;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the empty cell, and only when the source for the current mode
        // holds nothing.
        if (position == 0 && (isEditMode ? BookshelfManager.getInstance().getShelfBooks().isEmpty() : BookshelfManager.getInstance().getShelfItemCount() == 0)) {
            return TYPE_EMPTY;
        }

        if (!isEditMode) {
            return TYPE_GRID;
        } else {
            // The add cell sits right after the last book; with three or more books that position
            // lies past the capped count and is never requested.
            if (position == BookshelfManager.getInstance().getShelfBooks().size()) {
                return TYPE_LIST_ADD;
            } else {
                return TYPE_LIST_BOOK;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class, so each branch relies on onCreateViewHolder having built
        // the right holder type for its view type.
        if (holder instanceof ShelfEmptyHolder) {
            ShelfEmptyHolder shelfEmptyHolder = (ShelfEmptyHolder) holder;
            shelfEmptyHolder.bind();
        } else if (holder instanceof ShelfListAddHolder) {
            // The click listener is replaced on every bind of the add cell.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener receives a non-editable BookImageView carrying a new
                        // BookShelfItem whose filePath is the fixed Net_Book_Path string, with
                        // action 0; no shelf book is involved.
                        BookImageView img = new BookImageView(v.getContext());
                        img.setEditable(false);
                        BookShelfItem mNetEntry = new BookShelfItem();
                        mNetEntry.filePath = "Net_Book_Path";
                        img.setBookItem(mNetEntry);
                        itemClickListener.onItemAction(img, 0);
                    }
                    // Click tracking runs whether or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (holder instanceof ShelfListBookHolder) {
            ShelfListBookHolder shelfListBookHolder = (ShelfListBookHolder) holder;
            // Listeners are set before each bind, so a reused holder carries the adapter's current
            // callbacks.
            shelfListBookHolder.setListeners(callback, itemClickListener);
            shelfListBookHolder.bind(getListItem(position), position);
        } else if (holder instanceof ShelfGridHolder) {
            ShelfGridHolder shelfGridHolder = (ShelfGridHolder) holder;
            shelfGridHolder.setListeners(callback, itemClickListener);
            shelfGridHolder.bind(getGridItem(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        // TYPE_GRID and any view type not listed fall through to the default branch and get the
        // grid holder.
        switch (viewType) {
            case TYPE_LIST_BOOK:
                {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookself_recycler_new, parent, false);
                    holder = new ShelfListBookHolder(itemView);
                }
                break;
            case TYPE_LIST_ADD:
                holder = new ShelfListAddHolder(parent.getContext());
                break;
            case TYPE_EMPTY:
                holder = new ShelfEmptyHolder(parent.getContext());
                break;
            default:
                {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_grid_item_layout, parent, false);
                    holder = new ShelfGridHolder(itemView);
                }
                break;
        }
        return holder;
    }
}
