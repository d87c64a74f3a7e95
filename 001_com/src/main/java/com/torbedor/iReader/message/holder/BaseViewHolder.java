package com.torbedor.iReader.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.message.data.BaseHolderBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class BaseViewHolder<V extends View, P extends BasePresenter,
        T extends BaseHolderBean> extends RecyclerView.ViewHolder {

    protected V contentView;
    protected P presenter;

    public BaseViewHolder(V contentView, P presenter) {
        super(contentView);
        this.contentView = contentView;
        this.presenter = presenter;
        createHolder(contentView);
    }

    public void createHolder(V view) {

    }

    public void bind(T item, int position) {

    }

    public void bindWithPayloads(T item, int position, List<Object> payloads) {

    }

    public void recycle() {

    }
}
