package com.galtedor.adsdk.ext.feed;

import java.util.List;

/**
 * The outcome of a feed load: the ads, or an error code.
 */
public interface AdLoadListener {

    void onADLoaded(List<FeedAdItem> ads);

    void onADError(int code);
}
