/*
 * RecyclerView adapter for the notes list in the chapter panel. setData hands over the IdeaBean
 * list, which the adapter then shares with its caller. Each entry's getUIType picks the view type,
 * and createViewHolder turns that type into a local-note, wonderful-note or switch holder wired to
 * the ChapterContext callback and the action listener. The add, clear and remove helpers change
 * the shared list directly, do nothing before setData, and never notify the RecyclerView.
 */
package com.torbedor.iReader.read.ui.chap;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.idea.bean.IdeaBean;
import com.torbedor.iReader.idea.bean.Note;
import com.torbedor.iReader.read.ui.chap.holder.BaseHolder;
import com.torbedor.iReader.read.ui.chap.holder.LocalNoteHolder;
import com.torbedor.iReader.read.ui.chap.holder.WonderfulNoteHolder;
import com.torbedor.iReader.read.ui.chap.holder.WonderfulNoteSwitchHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * 功能: chap列表notes适配器
 */
public class NotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes as returned by IdeaBean.getUIType; local notes may use either 2 or 3, and
     * both are bound by the same holder.
     */
    public static final int TYPE_WONDERFUL_NOTE = 5;
    public static final int TYPE_LOCAL_NOTE_A = 2;
    public static final int TYPE_LOCAL_NOTE_B = 3;
    public static final int TYPE_WONDERFUL_SWITCH = 6;

    public static final int TYPE_RESERVED = 4;
    public static final int TYPE_NONE = -1;

    private Context context;
    private List<IdeaBean> notes;
    /**
     * Handed to each holder only when it is created, so a listener set later does not reach
     * holders that already exist.
     */
    private noteaction.NoteActionListener itemListener;

    private ChapterContext holderCallback;

    public NotesAdapter(Context context, ChapterContext callback) {
        this.context = context;
        this.holderCallback = callback;
    }

    /**
     * Type 4, TYPE_NONE and any other code produce a null holder, which RecyclerView cannot use,
     * so every note's getUIType has to be 2, 3, 5 or 6.
     */
    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        BaseHolder<IdeaBean> res = null;
        switch (viewType) {
            case TYPE_LOCAL_NOTE_A:
            case TYPE_LOCAL_NOTE_B:
                res = new LocalNoteHolder(context, holderCallback);
                break;
            case TYPE_WONDERFUL_NOTE:
                res = new WonderfulNoteHolder(context, holderCallback);
                break;
            case TYPE_WONDERFUL_SWITCH:
                res = new WonderfulNoteSwitchHolder(context, holderCallback);
                break;
            default:
                break;
        }
        if (res != null)
            res.setActionListener(itemListener);
        return res;
    }

    /**
     * Compiles only because Note is a subtype of IdeaBean; the call does nothing until setData has
     * supplied a list.
     */
    public void addNotes(LinkedList<Note> list) {
        if (notes == null) {
            return;
        }
        notes.addAll(list);
    }

    public void clearNotes() {
        if (notes == null) {
            return;
        }
        notes.clear();
    }

    /**
     * Unlike getItemViewType and onBindViewHolder, there is no bounds check here, so a position
     * outside the list throws.
     */
    public IdeaBean getNote(int position) {
        if (notes == null) return null;
        return notes.get(position);
    }

    public List<IdeaBean> getNotes() {
        return notes;
    }

    public void removeNote(IdeaBean note) {
        if (notes == null) return;
        notes.remove(note);
    }

    public void removeNotes(List<IdeaBean> notes) {
        if (this.notes == null) return;
        this.notes.removeAll(notes);
    }

    @Override
    public int getItemCount() {
        return notes == null ? 0 : notes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end answers TYPE_NONE instead of throwing.
        if (notes == null || position >= notes.size()) {
            return TYPE_NONE;
        }
        return notes.get(position).getUIType();
    }

    public void setListener(noteaction.NoteActionListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to BaseHolder relies on every holder coming from createViewHolder.
        if (holder != null && notes != null && position < notes.size()) {
            ((BaseHolder) holder).bindData(notes.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(viewType);
    }

    /**
     * Stores the caller's list itself rather than a copy, so later outside changes show up at the
     * next bind.
     */
    public void setData(List<IdeaBean> allNotes) {
        notes = allNotes;
    }
}
