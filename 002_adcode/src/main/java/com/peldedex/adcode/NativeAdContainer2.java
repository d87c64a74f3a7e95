/*
 * Native ad contract that joins NativeAdData3 and AdnData and adds click registration for views, a
 * listener setter, price, media info and title.
 */
package com.peldedex.adcode;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface NativeAdContainer2 extends NativeAdData3, AdnData {

    void registerViewForInteraction(ViewGroup container, List<View> clickableViews) ;
    void registerViewForInteraction(ViewGroup container, List<View> clickableViews, List<View> creativeViews);

    void setAdListener(StateCheck dislikeListener);

    double getPrice();

    AdData2 getMediaInfo();

   void setTitle(String text);

}
