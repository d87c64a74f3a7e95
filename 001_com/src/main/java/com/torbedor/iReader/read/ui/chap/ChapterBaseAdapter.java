/*
 * Shared base for the chapter-panel list adapters. It keeps its own ArrayList copy of the items, a
 * LayoutInflater taken from the application context, and a default text color. It answers count,
 * item and id from that list, and subclasses supply getView.
 */
package com.torbedor.iReader.read.ui.chap;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录ui基类
 */
public abstract class ChapterBaseAdapter extends BaseAdapter {
    protected int defaultColor;
    protected List items;
    protected LayoutInflater inflater;

    /**
     * The items are copied into a new list, so later changes to the caller's list do not reach the
     * adapter; a null list leaves the adapter empty.
     */
    public ChapterBaseAdapter(List items, int defaultColor) {
        this.items = new ArrayList();
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
        this.inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.defaultColor = defaultColor;
    }

    public void clearItems() {
        if (null != items) {
            items.clear();
        }
    }

    public List getItems() {
        return this.items;
    }

    public boolean removeItem(Object item) {
        return this.items.remove(item);
    }

    /**
     * A null argument is ignored and the current items stay; neither this method nor clearItems or
     * removeItem calls notifyDataSetChanged.
     */
    public void replaceItems(List items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null == items ? null : items.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot and not the item when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
