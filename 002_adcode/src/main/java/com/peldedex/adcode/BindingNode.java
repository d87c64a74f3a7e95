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

    /** Where the node stands in its chain (set by init): 1 waits on its own result, 2 picks the best, 4 keeps its own. */
    public int state;
}
