/*
 * Builds the rows of the text-to-speech player screen from HolderBean items, turning each bean's
 * holder-type string into a view type and each view type into a holder class. A bean reports its
 * type through getHolderType, and mHolderMap turns that string into an int. onCreateViewHolder
 * then builds the matching holder with the shared context and presenter, and binding hands the
 * bean at that position to its holder. Holders are cleared when recycled, and partial updates that
 * carry payloads go to the holder's payload-aware bind.
 */
package com.torbedor.iReader.read.TtsNew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.holder.BaseHolder;
import com.torbedor.iReader.read.TtsNew.holder.ChannelCardHolderNew;
import com.torbedor.iReader.read.TtsNew.holder.PlayerControlHolder;
import com.torbedor.iReader.read.TtsNew.holder.PlayerHeaderHolder;
import com.torbedor.iReader.read.TtsNew.holder.PlayerRecommendHolder;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerRecyclerAdapter extends AbsAdapter<HolderBean> {

    public static final String STR_TYPE_PLAYER_HEADER = "type_player_header";
    public static final String STR_TYPE_PLAYER_RECOMMEND = "type_player_recommend";
    public static final String STR_TYPE_PLAYER_CONTROL = "type_player_control";
    public static final String STR_TYPE_PLAYER_FEED_AD = "type_player_feed_ad";
    public static final int TYPE_PLAYER_HEADER = 1;
    public static final int TYPE_PLAYER_RECOMMEND = 2;
    public static final int TYPE_PLAYER_CONTROL = 3;
    public static final int TYPE_PLAYER_FEED_AD = 4;
    private Context mContext;
    private List<HolderBean> mData;
    /**
     * Keys are the STR_TYPE_* strings that the TTSPlayPage beans return from getHolderType, and
     * values are the matching TYPE_* view types.
     */
    private Map<String, Integer> mHolderMap;
    private BasePresenter mPresenter;

    public PlayerRecyclerAdapter(Context context, BasePresenter presenter) {
        mContext = context;
        mPresenter = presenter;
        initHolderMap();
    }

    private void initHolderMap() {
        mHolderMap = new HashMap<>();
        mHolderMap.put(STR_TYPE_PLAYER_HEADER, TYPE_PLAYER_HEADER);
        mHolderMap.put(STR_TYPE_PLAYER_RECOMMEND, TYPE_PLAYER_RECOMMEND);
        mHolderMap.put(STR_TYPE_PLAYER_CONTROL, TYPE_PLAYER_CONTROL);
        mHolderMap.put(STR_TYPE_PLAYER_FEED_AD, TYPE_PLAYER_FEED_AD);
    }

    /**
     * Appends to the current list, creating it on first use; neither this nor setData notifies the
     * adapter, so the caller must request a refresh.
     */
    public void addData(List<HolderBean> items) {
        if (null == mData)
            mData = new ArrayList<>();
        mData.addAll(items);
    }

    public List<HolderBean> getData() {
        return mData;
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes the caller makes to it
     * show up here.
     */
    @Override
    public void setData(List<HolderBean> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Runs only for positions below getItemCount, which reports 0 while mData is null.
        HolderBean bean = mData.get(position);
        // A null bean or an empty type falls back to the base adapter's view type instead of a map
        // lookup.
        if (null == bean || TextUtils.isEmpty(bean.getHolderType())) {
            return super.getItemViewType(position);
        }
        // Example: a ControlBean reports "type_player_control", which maps to 3, and
        // onCreateViewHolder then yields a PlayerControlHolder.
        return mHolderMap.get(bean.getHolderType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (null != holder && null != holder && holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindHolder(mData.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PLAYER_HEADER:
                return new PlayerHeaderHolder(mContext, mPresenter);
            case TYPE_PLAYER_RECOMMEND:
                return new PlayerRecommendHolder(mContext, mPresenter);
            case TYPE_PLAYER_CONTROL:
                return new PlayerControlHolder(mContext, mPresenter);
            case TYPE_PLAYER_FEED_AD:
                return new ChannelCardHolderNew(mContext, mPresenter);
        }
        // Any view type without a case gets a BaseHolder around an empty View, so an unknown type
        // still produces a holder instead of null.
        return new BaseHolder<>(new View(parent.getContext()));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing drops the data bound to a holder before the holder is reused for another
        // position.
        if (null != holder && holder instanceof BaseHolder) {
            ((BaseHolder) holder).clearData();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Non-empty payloads mean a partial change and go to the holder's payload bind; a null or
        // empty list falls back to a full bind.
        if (null != payloads && !payloads.isEmpty()) {
            if (holder instanceof BaseHolder) {
                ((BaseHolder) holder).bindHolder(mData.get(position), position, payloads);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

}
