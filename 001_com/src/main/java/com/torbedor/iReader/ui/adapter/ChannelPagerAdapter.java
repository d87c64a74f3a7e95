package com.torbedor.iReader.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookLibrary.model.Channel;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.FragmentClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The book store's channel pages, children of the store fragment: each channel shows its page in a WebFragment,
 * made when the pager first needs it and kept in the channel's FragmentClient.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    /** Told when the page at a position has become the primary item and has its view. */
    public interface OnItemReadyListener {
        void onItemReady(int position);
    }

    private ArrayList<Channel> channels;
    /** How often each channel's page was replaced: a replaced page is a new pager item. */
    private final Map<String, Integer> pageVersions = new HashMap<>();
    private BaseFragment currentFragment;
    private OnItemReadyListener onItemReadyListener;

    public ChannelPagerAdapter(BaseFragment container, ArrayList<Channel> channels) {
        super(container.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.channels = copy(channels);
    }

    /**
     * The adapter's own copies of the repository's channels (their pages belong to this pager), keeping the pages
     * it already made for channels that stay.
     */
    private ArrayList<Channel> copy(ArrayList<Channel> from) {
        if (from == null) return null;
        ArrayList<Channel> copies = new ArrayList<>();
        for (Channel channel : from) {
            Channel copy = new Channel(channel.id, channel.name, channel.url);
            copy.type = channel.type;
            if (channels != null) {
                int index = channels.indexOf(channel);
                if (index >= 0) copy.mFragmentClient = channels.get(index).mFragmentClient;
            }
            copies.add(copy);
        }
        return copies;
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = copy(channels);
        notifyDataSetChanged();
    }

    public void setOnItemReadyListener(OnItemReadyListener listener) {
        onItemReadyListener = listener;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /** A channel's page was replaced (e.g. by a plugin's): the channel holds the new one. */
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
        if (channels == null) return;
        for (Channel channel : channels) {
            if (channel.mFragmentClient != null && channel.mFragmentClient.getFragment() == oldFragment) {
                channel.mFragmentClient.setFragment(newFragment);
                Integer version = pageVersions.get(channel.id);
                pageVersions.put(channel.id, version == null ? 1 : version + 1);
                if (currentFragment == oldFragment) {
                    currentFragment = newFragment;
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Channel channel = channels.get(position);
        if (channel.mFragmentClient == null || channel.mFragmentClient.getFragment() == null) {
            Bundle args = new Bundle();
            args.putString("url", URL.appendURLParam(channel.url));
            args.putString("channelName", channel.name);
            args.putString("channelId", channel.id);
            channel.mFragmentClient = new FragmentClient(WebFragment.newInstance(args));
        }
        return channel.mFragmentClient.getFragment();
    }

    /** The pager may hand back a page it kept (by its item id) instead of asking getItem: the channel holds it too. */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object page = super.instantiateItem(container, position);
        Channel channel = channels.get(position);
        if (channel.mFragmentClient == null) {
            channel.mFragmentClient = new FragmentClient((BaseFragment) page);
        } else {
            channel.mFragmentClient.setFragment((BaseFragment) page);
        }
        return page;
    }

    /** A channel is the same pager item wherever it moves; a replaced page is a new one. */
    @Override
    public long getItemId(int position) {
        Channel channel = channels.get(position);
        Integer version = pageVersions.get(channel.id);
        return ((long) channel.id.hashCode() << 32) | (version == null ? 0 : version);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                FragmentClient client = channels.get(i).mFragmentClient;
                if (client != null && client.getFragment() == object) return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels == null || position < 0 || position >= channels.size() ? "" : channels.get(position).name;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (currentFragment != object) {
            currentFragment = (BaseFragment) object;
            if (onItemReadyListener != null && currentFragment.getView() != null) {
                onItemReadyListener.onItemReady(position);
            }
        }
    }
}
