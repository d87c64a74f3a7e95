/*
 * Per-position ad handle, as returned by AdProxy.getAdPosManager and getFeedsVideoManager. Its
 * load, show, hide, dismiss and resume hooks all take an Activity and a Bundle of parameters and
 * mostly return a Bundle.
 */
package com.torbedor.ad.api

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.torbedor.iReader.module.idriver.Callback

interface IAdPosManager {
    fun getAdView(activity: Activity?, param: Bundle?): View?
    fun loadAd(ac: Activity?, bundle: Bundle?)
    /**
     * Unlike the two-argument loadAd, this form accepts a callback and returns a Bundle result.
     */
    fun loadAd(ac: Activity?, bundle: Bundle?, callback: Callback?): Bundle?
    fun setExtras(param: Bundle?)
    fun onAdShow(activity: Activity?, param: Bundle?): Bundle?
    fun onAdHide(activity: Activity?, param: Bundle?): Bundle?
    fun onAdDismiss(activity: Activity?, param: Bundle?): Bundle?
    fun transactObject(action: Int, `in`: Any?, callback: Callback?): Any?
    fun onAdResume(activity: Activity?, param: Bundle?): Bundle?
    fun onDestroy()
    fun transact(param: Bundle?, callback: Callback?): Bundle?
}
