/*
 * Encodes the current connection as one integer for the p21 URL parameter. getNetworkType
 * multiplies a radio code, built from the telephony network type, by 100 and adds a connection
 * code from ConnectivityManager. The connection code is 1 when collection is not allowed, 3 for
 * Wi-Fi, a table value for mobile links keyed by extraInfo, and 99 when nothing is connected.
 */
package com.torbedor.app.provider.device

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.vellelor.iReader.ui.activity.ActivityConfigHelper
import com.hjq.permissions.v_2
import java.util.Locale

internal object NetworkType {

    private const val NET_CODE_UNKNOWN = 99
    private const val NET_CODE_NONE = 0
    /**
     * Shares the value 0 with NET_CODE_NONE.
     */
    private const val NET_CODE_0 = 0
    private const val NET_CODE_1 = 1
    private const val NET_CODE_2 = 2
    private const val NET_CODE_3 = 3
    private const val NET_CODE_4 = 4
    private const val NET_CODE_5 = 5
    private const val NET_CODE_6 = 6
    private const val NET_CODE_7 = 7
    private const val NET_CODE_8 = 8
    private const val NET_CODE_9 = 9
    private const val NET_CODE_10 = 10
    private const val NET_CODE_11 = 11

    private fun isFeatureEnabled(): Boolean {
        return ActivityConfigHelper.canCollectDeviceInfo()
    }

    private fun resolveNetworkCode(context: Context, info: NetworkInfo?): Int {
        if (!isFeatureEnabled()) {
            return NET_CODE_1
        }

        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        var activeNetwork = info
        if (activeNetwork == null) {
            if (manager == null) {
                return NET_CODE_UNKNOWN
            }
            try {
                // A null active network gives 99, but an exception here gives 1.
                activeNetwork = manager.activeNetworkInfo ?: return NET_CODE_UNKNOWN
            } catch (ex: Exception) {
                return NET_CODE_1
            }
        }

        if (activeNetwork!!.state != NetworkInfo.State.CONNECTED) {
            // When the given network is not connected, the last connected mobile network in the
            // full list replaces it; if none is found, the check below returns 99.
            val allNetworks = if (manager == null) null else manager.allNetworkInfo
            if (allNetworks == null) {
                return NET_CODE_UNKNOWN
            }
            allNetworks.forEach { networkInfo ->
                if (networkInfo.state == NetworkInfo.State.CONNECTED
                    && networkInfo.type == ConnectivityManager.TYPE_MOBILE
                ) {
                    activeNetwork = networkInfo
                }
            }
        }

        if (activeNetwork == null || activeNetwork!!.state != NetworkInfo.State.CONNECTED) {
            return NET_CODE_UNKNOWN
        }

        if (activeNetwork!!.type == ConnectivityManager.TYPE_WIFI) {
            return NET_CODE_3
        }

        if (activeNetwork!!.type == ConnectivityManager.TYPE_MOBILE) {
            // extraInfo is lowercased with Locale.ROOT so matching ignores case; null or unlisted
            // values give 1.
            val extraInfo = activeNetwork!!.extraInfo?.lowercase(Locale.ROOT) ?: ""
            return when (extraInfo) {
                "ctnet" -> NET_CODE_10
                "uniwap" -> NET_CODE_2
                "#777" -> NET_CODE_10
                "ctlte" -> NET_CODE_11
                "cmwap" -> NET_CODE_0
                "uninet" -> NET_CODE_8
                "3gnet" -> NET_CODE_5
                "3gwap" -> NET_CODE_4
                "ctwap" -> NET_CODE_9
                else -> NET_CODE_1
            }
        }

        return NET_CODE_1
    }

    private fun getRadioType(context: Context): Int {
        // Returns 0 when v_2.j is false for READ_PHONE_STATE, when there is no TelephonyManager,
        // or when the network type is unknown.
        if (!v_2.j(context, Manifest.permission.READ_PHONE_STATE)) {
            return NET_CODE_NONE
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return NET_CODE_NONE
        val networkType = telephonyManager.networkType
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return NET_CODE_NONE
        }
        // getNetworkClass is looked up by reflection; if that fails, the class is 0 and the result
        // is the raw network type.
        val networkClass = try {
            val method = telephonyManager.javaClass.getDeclaredMethod(
                "getNetworkClass",
                Int::class.javaPrimitiveType
            )
            method.invoke(telephonyManager, networkType) as Int
        } catch (ex: Exception) {
            NET_CODE_NONE
        }
        // Example: class 3 and type 13 give 313.
        return (networkClass * 100) + networkType
    }

    fun getNetworkType(context: Context): Int {
        return try {
            val radioType = getRadioType(context)
            val code = resolveNetworkCode(context, null)
            // Example: radio 313 and code 3 give 31303. Any throwable from either step yields 99
            // on its own.
            radioType * 100 + code
        } catch (e: Throwable) {
            NET_CODE_UNKNOWN
        }
    }
}
