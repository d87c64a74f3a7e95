package com.torbedor.iReader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.bookLibrary.model.Channel;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;

/**
 * The channel manager's "more" grid: channels the user may add to theirs; activity channels carry a tag.
 * The list is the channel manager's own, changed in place as tiles move between the grids.
 */
public class MoreChannelAdapter extends BaseAdapter {
    protected final ArrayList<Channel> channels;

    public MoreChannelAdapter(ArrayList<Channel> channels) {
        this.channels = channels == null ? new ArrayList<Channel>() : channels;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    public void removeChannel(int position) {
        if (position >= 0 && position < channels.size()) {
            channels.remove(position);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.booklibrary_channel_item, parent, false);
        }
        Channel channel = getItem(position);
        // A tile that flew here keeps its animation's offset until it is bound again.
        convertView.setTranslationX(0f);
        convertView.setTranslationY(0f);
        TextView name = convertView.findViewById(R.id.tv_channel);
        name.setText(channel.name);
        bindState(convertView, name, position, channel);
        return convertView;
    }

    protected void bindState(View item, TextView name, int position, Channel channel) {
        name.setTextColor(parentColor(item, R.color.color_common_text_primary));
        item.findViewById(R.id.iv_editing).setVisibility(View.INVISIBLE);
        item.findViewById(R.id.iv_tag).setVisibility(channel.type == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    protected static int parentColor(View item, int colorId) {
        return item.getResources().getColor(colorId);
    }
}
