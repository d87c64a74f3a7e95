package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.idea.bean.IdeaBean;

import noteaction.NoteActionListener;

/**
 * A row of the catalogue's notes list (NotesAdapter): the subclass finds its views in createHolder (run by this
 * constructor, before the subclass's own fields are set) and shows a note in bind; a tap the row reports with
 * listener.onClick(position) goes to the list's NoteActionListener with the row's note.
 */
public abstract class BaseHolder<T extends IdeaBean> extends RecyclerView.ViewHolder {

    /** A tap on the row (or on its control) at the position. */
    public interface ClickListener {
        void onClick(int position);
    }

    protected final Context context;
    protected T data;
    protected int position;
    protected ClickListener listener;

    public BaseHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        createHolder(rootView);
    }

    protected abstract void createHolder(View rootView);

    public void bind(T item, int position) {
        data = item;
        this.position = position;
    }

    /** The adapter binds the row's note. */
    public void bindData(T item, int position) {
        bind(item, position);
    }

    public void setActionListener(final NoteActionListener actionListener) {
        listener = actionListener == null ? null : p -> actionListener.onItemClick(data, p);
    }

    /** Rows that follow the reading theme colour their views here; the others keep the layout's colours. */
    protected void applyThemeColors() {
    }
}
