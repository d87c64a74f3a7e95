package com.peldedex.adcode;

import android.util.SparseArray;

public abstract class BindingNode<T> {
    public BindingNode<T> parent;
    public int id;

    public BindingNode() {
        init();
    }

    public abstract void init();

    public abstract T createValue();

    public void bindSparse(SparseArray<T> values) {
        if (parent != null) {
            parent.bindSparse(values);
        }
        ValueHolderBase holder = (ValueHolderBase) this;
        if (values != null) {
            holder.data = (AdResult2) values.get(holder.id);
        }
    }
}
