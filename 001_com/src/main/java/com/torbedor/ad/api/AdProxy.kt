/*
 * Forwards every IAdProvider call to one implementation that it looks up from the router on the
 * path built by IAdProvider.getPath(). The lookup runs once, when the object is first touched, so
 * IAdProvider.init must already have been called by then. Every method passes its arguments
 * through unchanged and returns the implementation's result. Where the return type is Boolean, a
 * missing value falls back to false.
 */
package com.torbedor.ad.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.iReader.module.idriver.Callback

object AdProxy : IAdProvider {
    const val TAG = "AdProxy"
    /**
     * Assigned once during object initialization and never reassigned. A later change to the
     * plugin name does not change which implementation receives the calls.
     */
    private var mRealService: IAdProvider = getProvider()
    /**
     * 获取 IProvider 实现类
     */
    private fun getProvider(): IAdProvider {
        // A router lookup that yields null or an object of another type fails this cast, which
        // fails initialization of the whole object.
        return com.torbedor.router.api.Router.getInstance().getProvider(IAdProvider.getPath()) as IAdProvider
    }

    override fun loadAdStrategy(from: String?) {
        mRealService?.loadAdStrategy(from)
    }

    override fun loadAdStrategyExtra(from: String?, bundle: Bundle?) {
        mRealService?.loadAdStrategyExtra(from, bundle)
    }


    override fun isShowAd(bundle: Bundle?): Boolean {
        return mRealService?.isShowAd(bundle) ?: false
    }

    override fun transactObject(action: Int, `in`: Any?, callback: Callback?): Any? {
        return mRealService?.transactObject(action, `in`, callback)
    }

    override fun getAdPosManager(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?
    ): IAdPosManager? {
        return mRealService?.getAdPosManager(activity, container, bundle, callback)
    }

    override fun getFeedsVideoManager(activity: Activity?, bundle: Bundle?): IAdPosManager? {
        return mRealService?.getFeedsVideoManager(activity, bundle)
    }

    override fun getRewardManager(
        activity: Activity?,
        bundle: Bundle?,
        callback: Callback?
    ): IRewardVideoEntrance? {
        return mRealService?.getRewardManager(activity, bundle, callback)
    }

    override fun showUnlockChapterWindow(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?
    ): IRewardVideoManager? {
        return mRealService?.showUnlockChapterWindow(activity, container, bundle, callback)
    }

    override fun onDestroy() {
        // Returns Unit explicitly so the safe-call expression still type-checks against the
        // Unit-returning override.
        return mRealService?.onDestroy() ?: Unit
    }

    override fun getSplashView(context: Context, handler: Handler): ISplashView? {
        return mRealService?.getSplashView(context, handler)
    }

    override fun initSdk(from: String?): Boolean {
        return mRealService?.initSdk(from) ?: false
    }

    /**
     * The spread operator re-expands args, so the implementation receives the same separate
     * arguments and not a single array argument.
     */
    override fun transact(functionKey: String?, vararg args: Any?): Any? {
        return mRealService?.transact(functionKey, *args)
    }

    override fun transact(`in`: Bundle, callback: Callback?): Bundle? {
        return mRealService?.transact(`in`, callback)
    }

    override fun queryFunction(functionKey: String?): Boolean {
        // Returns false when no answer comes back, so callers treat the function key as
        // unsupported.
        return  mRealService?.queryFunction(functionKey)?:false
    }

    override fun setOaid(oaid: String?) {
        return mRealService?.setOaid(oaid)?:Unit
    }
}
