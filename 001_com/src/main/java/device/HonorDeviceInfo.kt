/*
 * Detects devices whose manufacturer matches HONOR_BRAND but that report no EMUI_KEY system
 * property, which is read by reflection on SystemProperties.
 */
package device

import android.os.Build
import android.text.TextUtils

import com.torbedor.iReader.tools.LOG

object HonorDeviceInfo {
    private const val SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties"
    private const val GET_METHOD = "get"
    private const val EMUI_KEY = "ro.build.version.emui"
    private const val HONOR_BRAND = "HONOR"

    private fun isHonor(): Boolean =
        Build.MANUFACTURER.equals(HONOR_BRAND, ignoreCase = true)

    private fun hasEmuiVersion(): Boolean {
        val emuiVersion = getEmuiVersion()
        return isHonor() && !TextUtils.isEmpty(emuiVersion)
    }

    /**
     * Calls the static SystemProperties.get(String) through reflection; any failure, including a
     * null result failing the String cast, is logged and returns an empty string.
     */
    fun getEmuiVersion(): String {
        return try {
            val systemPropertiesClass = Class.forName(SYSTEM_PROPERTIES_CLASS)
            val getMethod = systemPropertiesClass.getDeclaredMethod(GET_METHOD, String::class.java)
            getMethod.invoke(systemPropertiesClass, EMUI_KEY) as String
        } catch (t: Throwable) {
            LOG.e(t)
            ""
        }
    }

    /**
     * True only when the manufacturer matches and the property is empty or unreadable.
     */
    fun isHonorWithoutEmui(): Boolean = isHonor() && !hasEmuiVersion()
}
