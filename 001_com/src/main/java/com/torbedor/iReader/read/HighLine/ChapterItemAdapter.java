/*
 * Base for the reader's chapter, bookmark and highlight list adapters. Each subclass sets type to
 * one of the three constants so callers can tell lists apart through getType, and implements
 * remove and release on its own list.
 */
package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

public abstract class ChapterItemAdapter extends BaseAdapter {
    public static final byte TYPE_CHAPTER = 1;
    public static final byte TYPE_BOOKMARK = 2;
    public static final byte TYPE_HIGHLIGHT = 3;

    protected Context context;
    protected LayoutInflater inflater;

    protected ArrayList<ChapterItem> items;
    /**
     * Stays -1 until a subclass or setType assigns one of the constants.
     */
    protected byte type = -1;

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public abstract void remove(Object o);

    public abstract void release();

    @Override
    public long getItemId(int position) {
        return position;
    }
}
