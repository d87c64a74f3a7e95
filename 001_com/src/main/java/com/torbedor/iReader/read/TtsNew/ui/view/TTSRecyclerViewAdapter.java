/*
 * Wraps another RecyclerView.Adapter and forwards view-holder creation, both bind variants, the
 * item count and the view type to it. getInnerAdapter exposes the wrapped adapter. With a null
 * inner adapter it reports zero items and creates no holders.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TTSRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RecyclerView.Adapter mInnerAdapter;

    public TTSRecyclerViewAdapter(RecyclerView.Adapter mInnerAdapter) {
        this.mInnerAdapter = mInnerAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(null != mInnerAdapter){
            // Holders come straight from the inner adapter, so its own holder types pass through
            // unchanged.
            return mInnerAdapter.onCreateViewHolder(parent,viewType);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if(null != mInnerAdapter){
            mInnerAdapter.onBindViewHolder(holder,position,payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(null != mInnerAdapter){
            mInnerAdapter.onBindViewHolder(holder,position);
        }

    }

    @Override
    public int getItemCount() {
        // Zero items when there is no inner adapter, so RecyclerView never asks for holders, binds
        // or view types in that case.
        return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerAdapter.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
