package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.adapter.MyChannelAdapter;

/**
 * The channel manager's "my" grid. A long press turns on edit mode and picks up an editable tile, which moves
 * through the grid under the finger; the listeners hear the mode and each move. While tiles animate between the
 * grids (setAnimating) or a tile is leaving (prepareRemove) the grid takes no touch.
 */
public class DraggableGridView extends MoreChannelGridView {
    public interface OnEditModeChangeListener {
        void onEditModeChanged(boolean newState);
    }

    public interface OnDragStateListener {
        void onChannelsChanged(boolean statusChanged);

        void onItemMoved(int id);
    }

    private boolean editMode;
    private boolean dragging;
    private boolean animating;
    private int dragPosition = INVALID_POSITION;
    private int removingPosition = INVALID_POSITION;
    private OnEditModeChangeListener editModeChangeListener;
    private OnDragStateListener dragStateListener;

    public DraggableGridView(Context context) {
        super(context);
        init();
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (animating) {
                    return true;
                }
                if (!editMode) {
                    setEditMode(true);
                }
                if (adapter() != null && adapter().isEditable(position)) {
                    dragging = true;
                    dragPosition = position;
                }
                return true;
            }
        });
    }

    private MyChannelAdapter adapter() {
        return getAdapter() instanceof MyChannelAdapter ? (MyChannelAdapter) getAdapter() : null;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        if (editModeChangeListener != null) {
            editModeChangeListener.onEditModeChanged(editMode);
        }
    }

    /** Binds the tiles again after the adapter's edit mode changed. */
    public void refreshEditState() {
        invalidateViews();
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
        if (!animating) {
            removingPosition = INVALID_POSITION;
        }
    }

    /** The tile at position is flying to the other grid: it takes no touch until the move ends. */
    public void prepareRemove(int position) {
        removingPosition = position;
    }

    public void setOnEditModeChangeListener(OnEditModeChangeListener listener) {
        editModeChangeListener = listener;
    }

    public void setOnDragStateListener(OnDragStateListener listener) {
        dragStateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (animating || removingPosition != INVALID_POSITION) {
            return true;
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition && adapter().isEditable(position)) {
                    adapter().moveChannel(dragPosition, position);
                    dragPosition = position;
                    if (dragStateListener != null) {
                        dragStateListener.onItemMoved(position);
                        dragStateListener.onChannelsChanged(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragPosition = INVALID_POSITION;
                return super.onTouchEvent(ev);
            default:
                break;
        }
        return true;
    }
}
