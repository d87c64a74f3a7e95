package com.torbedor.iReader.read.TtsNew.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list adapter over rows of one bean type, handed over whole with setData. */
public abstract class AbsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setData(List<T> data);
}
