package com.torbedor.iReader.bookLibrary.model;

import com.torbedor.iReader.ui.fragment.base.FragmentClient;

/**
 * A channel of the book store: its id, its title on the tab strip and the page it shows. Two channels with one id
 * are the same channel (the manager moves them between lists). mFragmentClient holds the page once the pager made it.
 */
public class Channel {
    public String id;
    public String name;
    public String url;
    /** 0 my channels, 1 more channels, 2 activity channels. */
    public int type;
    public FragmentClient mFragmentClient;

    public Channel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && id != null && id.equals(((Channel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
