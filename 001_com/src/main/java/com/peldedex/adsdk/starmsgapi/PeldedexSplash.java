/*
 * Loaded splash ad shown into a ViewGroup container rather than an Activity; besides show, click
 * and close, its listener adds onAdExposure.
 */
package com.peldedex.adsdk.starmsgapi;

import android.view.ViewGroup;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexSplash extends BaseAd, IAdBidding {

    int getInteractionType();

    int getUnionType();

    @Override
    Map<String, Object> getExtraInfo();

    boolean isValid();

    void showAd(ViewGroup container);

    void destroy();

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        void onAdExposure();
    }
}
