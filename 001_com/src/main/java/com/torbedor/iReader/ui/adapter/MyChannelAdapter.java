package com.torbedor.iReader.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.bookLibrary.model.Channel;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The channel manager's "my" grid: the store's tabs in order. It shows the selected channel in the accent colour,
 * the remove badge on editable channels in edit mode, and remembers whether the list changed.
 */
public class MyChannelAdapter extends MoreChannelAdapter {
    private boolean editMode;
    private boolean changed;
    private int selectedIndex;

    public MyChannelAdapter(ArrayList<Channel> channels) {
        super(channels);
    }

    @Override
    public void addChannel(Channel channel) {
        super.addChannel(channel);
        changed = true;
    }

    @Override
    public void removeChannel(int position) {
        super.removeChannel(position);
        changed = true;
        // The selection follows its channel; a removed selection goes back to the first tab.
        if (position < selectedIndex) {
            selectedIndex--;
        } else if (position == selectedIndex) {
            selectedIndex = 0;
        }
    }

    /** Moves the channel at from to to (a drag in edit mode); the selection follows its channel. */
    public void moveChannel(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= channels.size() || to >= channels.size()) {
            return;
        }
        channels.add(to, channels.remove(from));
        changed = true;
        if (selectedIndex == from) {
            selectedIndex = to;
        } else if (from < selectedIndex && to >= selectedIndex) {
            selectedIndex--;
        } else if (from > selectedIndex && to <= selectedIndex) {
            selectedIndex++;
        }
        notifyDataSetChanged();
    }

    public boolean isEditable(int position) {
        return position >= 0 && position < channels.size() && channels.get(position).isEditable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void bindState(View item, TextView name, int position, Channel channel) {
        name.setTextColor(parentColor(item, position == selectedIndex ? R.color.color_common_accent
                : R.color.color_common_text_primary));
        item.findViewById(R.id.iv_editing).setVisibility(editMode && channel.isEditable ? View.VISIBLE : View.INVISIBLE);
        item.findViewById(R.id.iv_tag).setVisibility(View.INVISIBLE);
    }
}
