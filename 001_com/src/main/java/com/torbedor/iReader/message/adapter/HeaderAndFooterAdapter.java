/*
 * Wraps another adapter and adds at most one header view at position 0 and at most one footer view
 * at the last position. Positions in between lose the header offset and go to the inner adapter,
 * and so do view types and lifecycle callbacks. Header and footer rows use the fixed types 101 and
 * 102 and are never bound, since their views are supplied already built. Those two numbers must
 * not clash with the inner adapter's own view types. The wrapper registers no observer on the
 * inner adapter, so inner data changes must be reported through this adapter.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 101;
    private static final int TYPE_FOOTER = 102;

    private View headerView;
    private View footerView;

    private RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    private boolean isFooterPosition(int position) {
        // With a header, a footer and 3 inner items the count is 5. The footer sits at position 4
        // and the inner items at 1 to 3.
        return hasFooter() && (position == getItemCount() - 1);
    }

    private boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    /**
     * 添加底部View
     */
    public void addFooter(View footer) {
        // Only one footer is allowed. A second add throws instead of replacing the first.
        if (hasFooter()) {
            throw new IllegalStateException("footerview has already exists");
        }
        this.footerView = footer;
        // The field is set before notifying so getItemCount already includes the footer and the
        // insert is reported at the new last position.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * 添加顶部View
     */
    public void addHeader(View header) {
        // Only one header is allowed. A second add throws instead of replacing the first.
        if (hasHeader()) {
            throw new IllegalStateException("headview has already exists");
        }
        this.headerView = header;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return footerView;
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public int getItemCount() {
        // A null inner adapter contributes no rows, leaving only the header and footer.
        int count = (innerAdapter == null ? 0 : innerAdapter.getItemCount());
        if (hasHeader()) {
            count += 1;
        }
        if (hasFooter()) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        // The header offset is removed so the inner adapter sees its own positions. For example,
        // position 1 with a header becomes inner position 0.
        return innerAdapter.getItemViewType(hasHeader() ? position - 1 : position);
    }

    /**
     * 移除header
     */
    public void removeHeader() {
        if (hasHeader()) {
            headerView = null;
            // Clearing the field first means the removal notice already matches the smaller count.
            notifyItemRemoved(0);
        }
    }

    public void setFooterHeight(int footerHeight) {
        // The change goes through only when both the measured height and the layout parameter
        // differ from the target. A relayout and a full rebind then follow.
        if (footerView != null && footerView.getHeight() != footerHeight) {
            if (footerView.getLayoutParams().height != footerHeight) {
                footerView.getLayoutParams().height = footerHeight;
                footerView.requestLayout();
                notifyDataSetChanged();
            }
        }
    }

    public void setHeaderHeight(int headerHeight) {
        // Same rule as setFooterHeight: the layout parameter is changed only when both the
        // measured height and the current parameter differ.
        if (headerView != null && headerView.getHeight() != headerHeight) {
            if (headerView.getLayoutParams().height != headerHeight) {
                headerView.getLayoutParams().height = headerHeight;
                headerView.requestLayout();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        if (innerAdapter != null) {
            int adjPosition = hasHeader() ? position - 1 : position;
            innerAdapter.onBindViewHolder(holder, adjPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new ViewHolder(footerView);
        }
        if (innerAdapter != null) {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Attach, detach and recycle callbacks are forwarded for every holder, including the header
     * and footer holders the inner adapter did not create.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Same header and footer skip and the same position shift as the plain bind, with payloads
        // passed through.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }
        if (innerAdapter != null) {
            int adjPosition = hasHeader() ? position - 1 : position;
            innerAdapter.onBindViewHolder(holder, adjPosition, payloads);
        }
    }

    /**
     * Plain holder used only to wrap the header and footer views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
