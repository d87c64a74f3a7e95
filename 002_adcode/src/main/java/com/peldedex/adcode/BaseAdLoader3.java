package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * The manager of a request for a list of ads (native, native express): the loaded holder's items
 * go to the listener together (deliver), at most the page size asked for.
 */
public abstract class BaseAdLoader3<C extends AdCallback, H extends ListAdBase<?, D>, D> extends BaseAdManager<C, H> {
    public final int pageSize;

    public BaseAdLoader3(Context context, C listener, int pageSize) {
        super(context, listener);
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public abstract void deliver(List<D> items);

    @Override
    public void dispatchAd(H holder) {
        if (holder != null) {
            deliver(holder.getItems());
        }
    }
}
