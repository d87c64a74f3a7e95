/*
 * Reward-video entry point that supplies an entrance view for an ad position.
 */
package com.torbedor.ad.api

import android.os.Bundle
import android.view.View
import com.torbedor.iReader.module.idriver.Callback

interface IRewardVideoEntrance {
    fun getEntranceView(adPos: String): View
    fun transact(bundle: Bundle?, callback: Callback?): Bundle?
    fun isShow(bundle: Bundle?): Boolean
}
