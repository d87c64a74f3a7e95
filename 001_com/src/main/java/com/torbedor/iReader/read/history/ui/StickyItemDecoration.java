/*
 * Draws a pinned copy of a section header over the top of a list laid out by a
 * LinearLayoutManager. onDrawOver scans the visible children for one whose adapter position is
 * listed in stickyPositions and that passes the sticky check, lazily creates one extra holder from
 * the list's own adapter, rebinds it to the header that should be pinned, and draws it shifted up
 * by stickyOffset so the next header pushes it out. The code treats stickyPositions as ascending:
 * the entry before a header is taken as the previous header and the last entry as the final one.
 */
package com.torbedor.iReader.read.history.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;

    /**
     * Taken from the list on the first sticky hit and then kept; once non-null it also marks that
     * stickyHolder exists.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Extra holder never attached to the list; it is rebound to whichever header is pinned.
     */
    private RecyclerView.ViewHolder stickyHolder;
    private View stickyView;
    /**
     * Height of the pinned view after its last measure; drives the push-out offset.
     */
    private int stickyHeight;
    private List<Integer> stickyPositions = new ArrayList<>();
    /**
     * Header position the pinned holder was last bound to; -1 before any bind.
     */
    private int currentPosition = -1;
    private LinearLayoutManager layoutManager;
    private boolean hasStickyItem;
    /**
     * Pixels the pinned view is moved up while the next header overlaps it.
     */
    private int stickyOffset;
    /**
     * The default check unboxes each child's tag as a Boolean, so every scanned child has to carry
     * one.
     */
    private StickyCheck stickyCheck = new DefaultStickyCheck();

    public StickyItemDecoration() {
        initPaint();
    }

    /**
     * Rebinds the pinned holder to the given position; only on a position change does it also
     * measure at the list width and refresh stickyHeight from the laid-out bounds. Does nothing
     * before the holder exists.
     */
    private void updateStickyHeader(int position, int width) {
        if (stickyHolder == null) {
            return;
        }

        if (currentPosition == position) {
            currentPosition = position;
            adapter.onBindViewHolder(stickyHolder, position);
        } else {
            currentPosition = position;
            adapter.onBindViewHolder(stickyHolder, position);
            measureStickyView(width);
            stickyHeight = stickyHolder.itemView.getBottom() - stickyHolder.itemView.getTop();
        }
    }

    /**
     * Draws at the canvas origin, the list's top-left, moved up by stickyOffset; restoreToCount
     * keeps the translation out of later drawing.
     */
    private void drawSticky(Canvas canvas) {
        if (stickyView == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(0, -stickyOffset);
        stickyView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Returns the second sticky child in child order, or null when fewer than two are visible.
     * Example: children tagged false, true, false, true return the fourth.
     */
    private View findNextStickyView(RecyclerView parent) {
        View result = null;
        int count = parent.getChildCount();
        int index = 0;
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (stickyCheck.isSticky(view)) {
                index++;
                result = view;
            }
            if (index == 2) {
                break;
            }
        }
        if (index < 2) {
            result = null;
        }

        return result;
    }

    /**
     * Runs once; creating the holder through the list's adapter with the sticky view type makes
     * the pinned view look like a real header row.
     */
    private void createStickyHolder(RecyclerView parent) {
        if (adapter != null) {
            return;
        }
        adapter = parent.getAdapter();
        stickyHolder = adapter.onCreateViewHolder(parent, stickyCheck.getStickyViewType());
        stickyView = stickyHolder.itemView;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Width is exactly the list width; height is exact when the layout params give a positive
     * pixel height, otherwise unspecified so content decides. Skips when no layout is requested,
     * keeping the previous size.
     */
    private void measureStickyView(int parentWidth) {
        if (stickyView == null || !stickyView.isLayoutRequested()) {
            return;
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams layoutParams = stickyView.getLayoutParams();
        int heightMeasureSpec;
        if (layoutParams != null && layoutParams.height > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        stickyView.measure(widthMeasureSpec, heightMeasureSpec);
        stickyView.layout(0, 0, stickyView.getMeasuredWidth(), stickyView.getMeasuredHeight());
    }

    /**
     * addAll copies the elements, so later changes to the caller's list do not reach this
     * decoration.
     */
    public void setStickyPositions(List<Integer> positions) {
        if (!stickyPositions.isEmpty()) {
            stickyPositions.clear();
        }
        stickyPositions.addAll(positions);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (parent.getAdapter().getItemCount() <= 0) {
            return;
        }
        // The cast requires the list to use a LinearLayoutManager or a subclass.
        layoutManager = (LinearLayoutManager) parent.getLayoutManager();

        hasStickyItem = false;
        int childCount = parent.getChildCount();
        // Handles only the first child that is both a listed header and sticky; the break stops
        // the scan after it.
        for (int i = 0; i < childCount; i++) {
            View sticky = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(sticky);
            if (stickyPositions.contains(position)) {
                if (stickyCheck.isSticky(sticky)) {
                    hasStickyItem = true;
                    createStickyHolder(parent);

                    // The header straddles the top edge (top <= 0 < bottom), so it is the one
                    // pinned.
                    if (sticky.getTop() <= 0 && sticky.getBottom() > 0) {
                        updateStickyHeader(position, parent.getMeasuredWidth());
                    } else if (stickyPositions.size() == 1) {
                        updateStickyHeader(stickyPositions.get(0), parent.getMeasuredWidth());
                    } else {
                        // The header is lower on screen, so the listed header before it is pinned
                        // once it is at or above the first visible item. Example: positions [0, 5,
                        // 12], header 12 visible, first visible item 8: index 2, previous index 1,
                        // and 5 <= 8 pins header 5.
                        int topPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastPosition = stickyPositions.lastIndexOf(position);
                        int next = Math.max(0, lastPosition - 1);
                        Integer nextSticky = stickyPositions.get(next);

                        if (nextSticky <= topPosition) {
                            updateStickyHeader(nextSticky, parent.getMeasuredWidth());
                        }
                    }


                    // Push-out: when this header's top lies within the pinned height, shift by the
                    // overlap. Example: height 40 and top 15 give offset 25, leaving the bottom 15
                    // px visible.
                    if (sticky.getTop() > 0 && sticky.getTop() <= stickyHeight) {
                        stickyOffset = stickyHeight - sticky.getTop();
                    } else {
                        // Otherwise the second visible header can push the pinned one, typically
                        // when the first listed header is the one straddling the top.
                        stickyOffset = 0;
                        View nextSticky = findNextStickyView(parent);
                        if (nextSticky != null && nextSticky.getTop() <= stickyHeight) {
                            stickyOffset = stickyHeight - nextSticky.getTop();
                        }
                    }
                    drawSticky(c);
                    break;
                }
            }
        }

        // No listed header is visible: the last pinned view is drawn again, and when the last item
        // is on screen it is rebound to the last listed header. Example: first visible 90 plus 10
        // children equals 100 items.
        if (!hasStickyItem) {
            stickyOffset = 0;
            int lastPosition = layoutManager.findFirstVisibleItemPosition() + parent.getChildCount();
            int totalPosition = parent.getAdapter().getItemCount();
            if (lastPosition == totalPosition && stickyPositions.size() > 0) {
                updateStickyHeader(stickyPositions.get(stickyPositions.size() - 1), parent.getMeasuredWidth());
            }
            drawSticky(c);
        }
    }
}
