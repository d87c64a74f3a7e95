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
    private BaseFragment currentFragment;
    private OnItemReadyListener onItemReadyListener;

    public ChannelPagerAdapter(BaseFragment container, ArrayList<Channel> channels) {
        super(container.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.channels = channels == null ? null : new ArrayList<>(channels);
    }

    public ArrayList<Channel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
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

    /** A channel is the same pager item wherever it moves; a replaced page is a new one. */
    @Override
    public long getItemId(int position) {
        Channel channel = channels.get(position);
        long page = channel.mFragmentClient == null ? 0 : System.identityHashCode(channel.mFragmentClient.getFragment());
        return ((long) channel.id.hashCode() << 32) ^ page;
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
