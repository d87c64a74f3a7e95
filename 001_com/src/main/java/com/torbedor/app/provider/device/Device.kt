package com.torbedor.app.provider.device

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.vellelor.iReader.ui.activity.ActivityConfigHelper
import com.torbedor.app.device.api.IDevice
import com.torbedor.app.identity.oaid.OAIDHelper
import com.torbedor.app.net.removeSpaces
import com.torbedor.app.net.toStringOrEmpty
import com.torbedor.mmkvstore.KVStorage
import com.torbedor.utils.ContextUtils
import deviceid.DeviceIdCache
import extra.ExtraStore
import java.net.URLEncoder
import java.util.Random
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

internal object Device : IDevice {

    private const val PREF_NAME = "device_config"
    private const val P1_KEY = "p1"
    private const val ID_PREFIX = "__"
    private const val SIM_CODE_ZERO = "0"
    private const val SIM_CODE_ONE = "1"
    private const val SIM_CODE_TWO = "2"
    private const val SIM_CODE_THREE = "3"

    /**
     * Wraps the device_config store. getOrPut runs the supplier only when nothing is stored yet,
     * commits the result, and returns that same value on every later call, even after a restart.
     */
    private object DeviceConfigStorage : KVStorage() {

        fun getString(key: String): String? = obtainSP(PREF_NAME).getString(key, null)

        fun putString(key: String, value: String) {
            val editor = obtainEditor(PREF_NAME)
            editor.putString(key, value)
            doCommit(editor)
        }

        fun getOrPut(key: String, defValue: () -> String): String {
            var value = getString(key)
            if (value != null) {
                return value
            }
            value = defValue()
            putString(key, value)
            return value
        }
    }

    /**
     * Holds the Android ID after the first successful read; it stays null when reading fails or is
     * not allowed, so a later call tries again.
     */
    private var cachedAndroidId: String? = null

    @SuppressLint("HardwareIds")
    private fun readAndroidId(context: Context): String? {
        if (!isFeatureEnabled()) {
            return null
        }
        if (cachedAndroidId == null) {
            try {
                cachedAndroidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Throwable) {
            }
        }
        return cachedAndroidId
    }

    private fun readP1(): String {
        // Generates p1 only on the first call on this install; the random parts of getP1 are then
        // frozen in storage.
        return DeviceConfigStorage.getOrPut(P1_KEY, ::getP1)
    }

    /**
     * Each of the three characters has code 3×(digit char) + (digit char), so with digit codes
     * 48..57 it lies between 192 and 228. For example, '7' and '0' give 3×55+48 = 213. The first
     * two letters of Build.BRAND follow, lowercased.
     */
    private fun getP1(): String {
        val sdkInt = Build.VERSION.SDK_INT
        return "" + (3 * correctS(android.os.Build.VERSION.SDK_INT, 'p').toInt() + correctS(
            sdkInt, 'o'
        ).toInt()).toChar() + "" + (3 * correctS(
            sdkInt, 'c'
        ).toInt() + correctS(sdkInt, 's').toInt()).toChar() + "" + (3 * correctS(
            sdkInt, 's'
        ).toInt() + correctS(sdkInt, 's').toInt()).toChar() + "" + Build.BRAND.substring(
            0, 2
        ).lowercase()
    }

    private fun correctS(p1: Int, customer: Char): Char {
        val eMin = 48
        val eMax = 57
        // Makes zero to nine random draws between 48 and 57. A draw replaces max only when its
        // distance from p1 exceeds the current max, which starts at (code+1)/3.
        val iterations = floor(Random().nextDouble() * 10).toInt()
        var e = (customer.code + 1) / 3
        var max = e
        for (i in 0 until iterations) {
            e = Random().nextInt((eMax - eMin + 1)) + eMin
            if (abs(e - p1) > max) max = e
        }
        // Example: SDK 33 with 'p' (code 112) starts max at 37. Every draw is 15 to 24 away from
        // 33, so max stays 37 and the result is (37×112+33) % 10 = 7, i.e. '7'.
        return ((max * customer.toInt() + p1) % 10).toString().first()
    }

    @SuppressLint("MissingPermission,HardwareIds")
    private fun getSimId(tm: TelephonyManager): String? {
        return try {
            // A missing permission or any other failure yields null instead of throwing;
            // characters up to and including space are trimmed from both ends.
            tm.simSerialNumber?.trim { it <= ' ' }
        } catch (t: Throwable) {
            null
        }
    }

    private fun getSimType(manager: TelephonyManager): String {
        // Only a ready SIM with a non-empty operator is mapped. Listed operator codes collapse to
        // one SIM_CODE value, any other operator string is returned as is, and every other case
        // gives SIM_CODE_TWO.
        if (TelephonyManager.SIM_STATE_READY == manager.simState) {
            val simOperator = manager.simOperator
            if (!TextUtils.isEmpty(simOperator)) {
                return when (simOperator) {
                    "46000", "46002", "46007" -> SIM_CODE_ZERO
                    "46003", "46005", "46011" -> SIM_CODE_THREE
                    "46001" -> SIM_CODE_ONE
                    else -> simOperator
                }
            }
        }
        return SIM_CODE_TWO
    }

    private fun getTelephonyManager(): TelephonyManager? {
        val service = Context.TELEPHONY_SERVICE
        // Returns null instead of throwing when the service is not a TelephonyManager.
        return requireApplication().getSystemService(service) as? TelephonyManager
    }

    /**
     * Each lazy holder computes its value once per process on first access, and later calls reuse
     * it even if the underlying state changes.
     */
    private val p1Lazy: Lazy<String> = lazy { Device.readP1() }

    private val simIdLazy: Lazy<String> = lazy {
        val manager = getTelephonyManager()
        // Empty string when the telephony service or the serial is unavailable.
        if (manager == null) "" else (getSimId(manager) ?: "")
    }

    private val simTypeLazy: Lazy<String> = lazy {
        val manager = getTelephonyManager()
        if (manager == null) SIM_CODE_TWO else getSimType(manager)
    }

    private fun requireApplication(): Application {
        // Throws when ContextUtils has no context yet, so every lazy value and identifier that
        // needs it fails on first access.
        return ContextUtils.getContext()
            ?: throw Exception("检查是否执行 ContextUtils.init")
    }

    private fun isFeatureEnabled(): Boolean {
        return ActivityConfigHelper.canCollectDeviceInfo()
    }


    /**
     * Width is the smaller side and height the larger, so both stay the same in portrait and
     * landscape; 2400×1080 gives width 1080 and height 2400.
     */
    private val displayWidthLazy = lazy {
        val resources = requireApplication().resources
        val displayMetrics = resources?.displayMetrics
        if (displayMetrics == null) 0 else min(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    private val displayHeightLazy = lazy {
        val resources = requireApplication().resources
        val displayMetrics = resources?.displayMetrics
        if (displayMetrics == null) 0 else max(displayMetrics.widthPixels, displayMetrics.heightPixels)
    }

    private val displayTypeLazy = lazy {
        classifyDisplayType(getDisplayWidth(), getDisplayHeight())
    }

    // 加前缀 "__"，数字按 9-d 反转后乘 3 取个位，其他字符原样保留
    private fun obfuscateId(value: String?): String {
        // Null gives an empty string, but an empty string gives just the prefix, which is why
        // callers treat the bare prefix as empty. For example, "a123" reverses to 9,8,7, times 3
        // gives 27,24,21, so the result is "__a741".
        if (value == null) return ""
        val sb = StringBuilder(value.length)
        sb.append(ID_PREFIX)
        for (char in value) {
            if (char in '0'..'9') {
                val digit = reverseDigit(char - '0')
                val transformed = ((digit * 3) % 10).toString()
                sb.append(transformed)
            } else {
                sb.append(char)
            }
        }
        return sb.toString()
    }

    override fun getAndroidId(plaintext: Boolean): String {
        // A null cache falls through to a fresh read, and a disallowed or failed read ends as an
        // empty string.
        val androidId = cachedAndroidId ?: readAndroidId(requireApplication()) ?: ""
        return if (plaintext) androidId else obfuscateId(androidId)
    }

    override fun getDeviceId(plaintext: Boolean): String {
        val cachedDeviceId = DeviceIdCache.getId()
        val deviceId = if (TextUtils.isEmpty(cachedDeviceId)) {
            getOaId(plaintext).let { oaid ->
                if (TextUtils.isEmpty(oaid)
                    || ID_PREFIX == oaid
                ) getAndroidId(plaintext).let { androidId ->
                    if (TextUtils.isEmpty(androidId)
                        || ID_PREFIX == androidId
                    ) "ffffffffffffffffffffffff" else androidId
                }
                else oaid
            }
        } else {
            if (plaintext) cachedDeviceId ?: "" else obfuscateId(cachedDeviceId)
        }
        return deviceId
    }

    override fun getDisplayHeight(): Int = displayHeightLazy.value

    override fun getDisplayWidth(): Int = displayWidthLazy.value

    override fun getOaId(plaintext: Boolean): String {
        // Returns an empty string in plain mode and the bare prefix otherwise, so getDeviceId
        // always moves on to the Android ID.
        return if (plaintext) "" else obfuscateId("")
    }

    private fun reverseDigit(digit: Int): Int {
        // Maps d to 10-d for 1..9 and 0 to 0, so 0 and 5 map to themselves.
        return when (digit) {
            1 -> 9
            2 -> 8
            3 -> 7
            4 -> 6
            5 -> 5
            6 -> 4
            7 -> 3
            8 -> 2
            9 -> 1
            else -> 0
        }
    }

    fun getNavigationBarKey(): String? {
        val brand = Build.BRAND
        // Brand matching ignores case. Empty brands, HUAWEI and unlisted brands all get this
        // default, so the result is never null.
        var key = "navigationbar_is_min"
        if (TextUtils.isEmpty(brand)) {
            return key
        }
        if (brand.equals("HUAWEI", ignoreCase = true)) {
            return key
        }
        if (brand.equals("XIAOMI", ignoreCase = true)
            || brand.equals("Redmi", ignoreCase = true)
            || brand.equals("Meitu", ignoreCase = true)
        ) {
            return "force_fsg_nav_bar"
        }
        if (brand.equals("VIVO", ignoreCase = true)
            || brand.equals("OPPO", ignoreCase = true)
        ) {
            return "navigation_gesture_on"
        }
        if (brand.equals("GIONEE", ignoreCase = true)) {
            return "gesture_replace_navigation_bar"
        }
        if (brand.equals("OnePlus", ignoreCase = true)) {
            return "oneplus_fullscreen_gesture_type"
        }
        return key
    }

    fun getDisplayType(): String = displayTypeLazy.value

    private fun classifyDisplayType(width: Int, height: Int): String {
        // Thresholds on pixel area: 640×480 = 307200 gives "10", 1280×720 = 921600 gives "16",
        // 2400×1080 = 2592000 gives "19".
        val area = width * height
        return if (area <= 307200) {
            "10"
        } else if (area <= 518400) {
            "12"
        } else if (area <= 1024000) {
            "16"
        } else {
            "19"
        }
    }

    override fun updateUrlParams(params: MutableMap<String, String>) {
        with(params) {
            // put overwrites any value already under these keys, and the entries before the check
            // are always written.
            put("p1", (p1Lazy.value).removeSpaces)
            put("p5", "16") // 操作系统类型
            put("p9", (simTypeLazy.value).removeSpaces)
            // The model is URL-encoded before removeSpaces, while the release string below goes
            // through removeSpaces first.
            put("p16", Build.MODEL.urlEncode().removeSpaces)
            put("p21", (NetworkType.getNetworkType(requireApplication())).toStringOrEmpty())
            put("p22", Build.VERSION.RELEASE.removeSpaces.urlEncode())

            // p31, p28, p30 and p35 are added only when collection is allowed. p7 and p34 below
            // are written either way, with p7 following getDeviceId's fallback chain.
            if (isFeatureEnabled()) {
                put("p31", getAndroidId(true).removeSpaces)
                put("p28", OAIDHelper.getOaid().removeSpaces)
                put("p30", DeviceIdCache.getId().removeSpaces)
                val extra = ExtraStore.readExtra()
                // p35 is added only when the stored extra is shorter than 100 characters.
                if ((extra?.length ?: 0) < 100) {
                    put("p35", extra)
                }
            }
            put("p7", getDeviceId(true).removeSpaces)

            put("p34", getNavigationBarKey().removeSpaces)
        }
    }

    fun String.urlEncode(): String {
        // Spaces are removed before encoding, an empty receiver is replaced by "fff", and any
        // encoding failure returns the receiver unchanged.
        try {
            return URLEncoder.encode(
                if (!TextUtils.isEmpty(this)) this.replace(Regex(" ")
                    , "") else "fff", "utf-8"
            )
        } catch (e: Throwable) {
            return this
        }
    }
}
