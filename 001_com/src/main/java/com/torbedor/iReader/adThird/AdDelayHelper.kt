/*
 * Decides whether ad SDK setup should be delayed from a version string kept only in memory;
 * setLastVersion must run first, or every launch counts as a first install.
 */
package com.torbedor.iReader.adThird

import com.torbedor.iReader.tools.LOG

object AdDelayHelper {
    private var lastVersion: String? = null

    fun getLastVersion(): String? {
        return lastVersion
    }

    fun isDelayedInitAdSDK(): Boolean {
        LOG.I(
            LOG.DJ_APM_INIT_AD_SDK, "AdDelayHelper: isDelayedInitAdSDK：" +
                    "lastVersion $lastVersion"
        )
        if (lastVersion.isNullOrEmpty()) {
            LOG.I(LOG.DJ_APM_INIT_AD_SDK, "AdDelayHelper: 首次安装启动，延迟初始化")
            return true
        }
        LOG.I(LOG.DJ_APM_INIT_AD_SDK, "AdDelayHelper: 非首次安装启动，初始化")
        return false
    }

    fun setLastVersion(lastVersion: String?){
        // A null version is stored as empty, which isDelayedInitAdSDK still treats as a first
        // install.
        AdDelayHelper.lastVersion = lastVersion ?: ""
        LOG.I(LOG.DJ_APM_INIT_AD_SDK, "AdDelayHelper: lastVersion: ${AdDelayHelper.lastVersion}")
    }
}
