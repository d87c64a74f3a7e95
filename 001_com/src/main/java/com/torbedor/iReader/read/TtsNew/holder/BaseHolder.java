package com.torbedor.iReader.read.TtsNew.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

/**
 * A row of the listen-mode player list (PlayerRecyclerAdapter): its view and the page's presenter;
 * a bare BaseHolder is the blank row of an unknown type.
 */
public class BaseHolder<V extends View> extends RecyclerView.ViewHolder {
    protected V view;
    protected BasePresenter presenter;

    public BaseHolder(V view) {
        this(view, null);
    }

    public BaseHolder(V view, BasePresenter presenter) {
        super(view);
        this.view = view;
        this.presenter = presenter;
        createHolder(view);
    }

    /** Finds the row's views; runs in the constructor, before the subclass's fields are set. */
    protected void createHolder(View view) {
    }

    public void bindHolder(HolderBean holderBean, int position) {
    }

    /** A partial update: each payload names what changed; the default binds the whole row. */
    public void bindHolder(HolderBean holderBean, int position, List<Object> payloads) {
        bindHolder(holderBean, position);
    }

    /** The row is recycled: it lets go of what it showed. */
    public void clearData() {
    }
}
